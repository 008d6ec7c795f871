/*
 * Stand-in for Display.io's ad SDK (com.brandio.ads, which no registry here serves): the SDK's
 * controller, whose placements never hold an ad.
 */
package com.brandio.ads;

import placement.AdLoader;

public class Controller {
    private static final Controller INSTANCE = new Controller();

    /** The SDK's single controller. */
    public static Controller b() {
        return INSTANCE;
    }

    /** The placement with this id; here always one without an ad. */
    public AdLoader d(String placementId) {
        return new AdLoader();
    }
}
