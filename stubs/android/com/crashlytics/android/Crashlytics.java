// Stand-in for the Crashlytics SDK: a crash-report kit that does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Passed to Fabric.with; reports nothing.
 */
public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
