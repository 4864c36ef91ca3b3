// Stand-in for the ad SDK's interstitial ad: a() loads one, show() shows a loaded one. No ad network
// is reached here, so every load answers through the listener's error callback and never brings an
// ad, and there is never one to show.
package com.facebook.ads;

import android.content.Context;

public class h implements a_2 {
    private j listener;

    public h(Context context, String placementId) {
    }

    public void a(j listener) {
        this.listener = listener;
    }

    public void a() {
        if (listener != null) {
            listener.a(this, new b());
        }
    }

    public void show() {
    }

    public void destroy() {
    }
}
