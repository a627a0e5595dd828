// Stand-in for the Fabric SDK: crash reporting start-up that does nothing.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Starting kits is a no-op; no reports are collected or sent.
 */
public class Fabric {

    private Fabric() {
    }

    /**
     * Does nothing with the kits and returns a new Fabric.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
