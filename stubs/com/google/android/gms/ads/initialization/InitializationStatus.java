// Stand-in for the AdMob SDK's InitializationStatus: an empty value handed to the listener.
package com.google.android.gms.ads.initialization;

/**
 * A class here; the SDK's InitializationStatus is an interface.
 */
public class InitializationStatus {
}
