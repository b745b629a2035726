// Stand-in for the Audience Network ad SDK, which is not served here: only the members the app
// calls. It starts nothing and talks to no ad server.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * initialize does nothing in this stub, unlike the SDK, which initializes the ad network.
     */
    public static void initialize(Context context) {
    }
}
