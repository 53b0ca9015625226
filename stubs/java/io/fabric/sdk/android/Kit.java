/* Part of the Fabric stand-in: the type of what Fabric.with is given. */
package io.fabric.sdk.android;

public abstract class Kit {
}
