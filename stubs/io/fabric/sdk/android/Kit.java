// Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit): the type of a component handed to
// Fabric.with. Kits here do nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
