// Stand-in for Google Mobile Ads' AdRequest, which no registry serves: a request that carries
// nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
