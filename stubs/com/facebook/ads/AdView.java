// Stand-in for the Audience Network ad SDK, which is not served here: only the members the app
// calls. An empty view that loads and shows no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * loadAd does nothing in this stub, unlike the SDK, which requests and shows an ad.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
