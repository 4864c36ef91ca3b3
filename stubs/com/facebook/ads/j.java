// Stand-in for the ad SDK's interstitial listener: a(ad) when an ad has loaded, a(ad, error) when a
// load fails, b and c for the ad's other events.
package com.facebook.ads;

public interface j {
    void a(a_2 ad);

    void a(a_2 ad, b error);

    void b(a_2 ad);

    void c(a_2 ad);
}
