// Stand-in for the Google Mobile Ads SDK (not served here): an empty ad request.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
