// Stand-in for the Audience Network ad SDK, which is not served here: only the members the app
// calls. The banner size the app asks for.
package com.facebook.ads;

public final class AdSize {

    /**
     * This holds no width or height in this stub, unlike the SDK, whose banner has height 50.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
