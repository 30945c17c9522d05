/*
 * Callback pair that reports a fingerprint match with its id, or a failure.
 */
package com.zalrovo.parkilinowe.interfaces;

public interface OnFingerprintIdentificationListener {
    void onFingerprintIdentificationSuccedeed(String fingerprintId);
    void onFingerprintIdentificationFailed();
}
