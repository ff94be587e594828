package com.briverex.dev20.app20.ads;

/**
 * The places in the app where a banner is shown.
 */
public enum AdPlacements {
    CONTENT
}
