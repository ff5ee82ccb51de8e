/* Stand-in for the maker's ad network library that no registry serves: an interstitial that
 * shows nothing. */
package com.aes.aesadsnetwork;

import android.app.Activity;

/**
 * Plain stand-in: show() does nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Activity activity, boolean flag) {
    }

    public void show() {
    }
}
