/*
 * Stand-in for the Samsung Pass SDK, which can't be had here: a plain stand-in of the device's
 * fingerprint reader (see README). Only the members the app calls are here.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * The SDK's entry point. The stand-in device has a fingerprint reader, so every feature is on.
 */
public class Spass {

    public void initialize(Context context) throws SsdkUnsupportedException {
    }

    public boolean isFeatureEnabled(int type) {
        return true;
    }
}
