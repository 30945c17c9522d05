/*
 * Callback that receives the id of a newly registered fingerprint.
 */
package com.zalrovo.parkilinowe.interfaces;

public interface OnFingerprintRegisteredListener {
    void onFingerprintRegistered(String fingerprint_id);
}
