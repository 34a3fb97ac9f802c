package org.vv.business;

import android.app.Activity;

/**
 * Stand-in for the ad network's banner, whose SDK is not part of this build: it shows no ad.
 */
public class GDTBanner {

    public GDTBanner(Activity activity) {
    }
}
