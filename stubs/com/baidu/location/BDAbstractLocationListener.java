// Stand-in for Baidu location SDK's BDAbstractLocationListener (the listener a LocationClient reports fixes to).
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
