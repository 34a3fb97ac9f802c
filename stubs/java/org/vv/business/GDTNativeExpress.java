/*
 * Stand-in for the ad network's native express ad, whose SDK is not part of this build: the
 * container is left empty.
 */
package org.vv.business;

import android.app.Activity;
import android.view.ViewGroup;

public class GDTNativeExpress {

    public void refreshAd(Activity activity, ViewGroup container) {
    }
}
