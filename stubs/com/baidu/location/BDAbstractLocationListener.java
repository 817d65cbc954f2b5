/*
 * Stand-in for BDAbstractLocationListener of the Baidu location SDK (com.baidu.location), which no
 * registry serves.
 */
package com.baidu.location;

/** Receives the fixes of a {@link LocationClient}, on the main thread. */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
