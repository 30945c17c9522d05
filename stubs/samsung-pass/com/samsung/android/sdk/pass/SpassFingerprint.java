/*
 * Stand-in for the Samsung Pass SDK, which can't be had here: a plain stand-in of the device's
 * fingerprint reader (see README). Only the members the app calls are here.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.util.SparseArray;

import java.util.UUID;

/**
 * The device's fingerprint reader. Enrolled fingers belong to the device, not to one instance:
 * each has an index and a unique id. Enrolment adds a finger at once; identification matches the
 * last enrolled finger, or fails when none is enrolled.
 */
public class SpassFingerprint {

    private static final int STATUS_IDENTIFIED = 0;
    private static final int STATUS_NO_FINGER_ENROLLED = 1;

    private static final SparseArray<String> enrolledFingers = new SparseArray<>();
    private static int identifiedIndex = -1;

    public interface RegisterListener {
        void onFinished();
    }

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    // a copy: index -> unique id of every enrolled finger
    public SparseArray getRegisteredFingerprintUniqueID() {
        return enrolledFingers.clone();
    }

    public void registerFinger(Context context, RegisterListener listener) {
        int index = enrolledFingers.size() == 0 ? 1 : enrolledFingers.keyAt(enrolledFingers.size() - 1) + 1;
        enrolledFingers.put(index, UUID.randomUUID().toString());
        listener.onFinished();
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean enablePassword) {
        listener.onReady();
        listener.onStarted();
        if (enrolledFingers.size() == 0) {
            identifiedIndex = -1;
            listener.onFinished(STATUS_NO_FINGER_ENROLLED);
        } else {
            identifiedIndex = enrolledFingers.keyAt(enrolledFingers.size() - 1);
            listener.onFinished(STATUS_IDENTIFIED);
        }
        listener.onCompleted();
    }

    public int getIdentifiedFingerprintIndex() {
        if (identifiedIndex == -1)
            throw new IllegalStateException("No finger identified");
        return identifiedIndex;
    }
}
