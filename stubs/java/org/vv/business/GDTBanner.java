/*
 * Stand-in for the ad network's banner, whose SDK is not part of this build: it shows no ad.
 */
package org.vv.business;

import android.app.Activity;

public class GDTBanner {

    public GDTBanner(Activity activity) {
    }
}
