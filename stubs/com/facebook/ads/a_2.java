// Stand-in for the ad SDK's ad, as its listener callbacks receive it.
package com.facebook.ads;

public interface a_2 {
}
