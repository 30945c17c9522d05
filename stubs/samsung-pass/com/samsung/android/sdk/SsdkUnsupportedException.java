/*
 * Stand-in for the Samsung Pass SDK, which can't be had here: a plain stand-in of the device's
 * fingerprint reader (see README). Only the members the app calls are here.
 */
package com.samsung.android.sdk;

/**
 * Thrown by Spass.initialize on a device the SDK does not support. The stand-in device is
 * supported, so nothing throws it.
 */
public class SsdkUnsupportedException extends Exception {
}
