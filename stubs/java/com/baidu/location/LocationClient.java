// Stand-in for the Baidu location SDK's LocationClient (the app only declares a field of this type; the location service is not present).
package com.baidu.location;

/**
 * This stub has no constructor or methods, unlike the SDK class, which has start, stop and
 * registerLocationListener.
 */
public final class LocationClient {
}
