/* Stand-in for the ad service library that no registry serves: an ad request that carries
 * nothing. */
package com.google.android.gms.ads;

/**
 * What AdView.loadAd takes; made by its Builder.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
