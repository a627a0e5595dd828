// Stand-in for the Fabric SDK: the base type of the kits passed to Fabric.with.
package io.fabric.sdk.android;

/**
 * A kit started by Fabric.with. Carries nothing.
 */
public abstract class Kit {
}
