// Stand-in for the ad service's AdRequest: the ad SDK is not served and there is no ad network
// here. It carries nothing; only the members that MainActivity calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
