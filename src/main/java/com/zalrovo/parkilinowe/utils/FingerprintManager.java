/*
 * Wraps the Samsung Pass fingerprint SDK so the app can enroll a finger and identify a user,
 * reporting results through two listener interfaces. registerFingerprint starts enrollment. When
 * enrollment finishes, registerListener compares the new set of registered unique ids with the
 * cached one, passes the added id on and re-caches. authenticateUser opens the identify dialog,
 * and on success identifyListener turns the matched index into a unique id through
 * getRegisteredUniqueId. A listener set to null at the moment a result arrives means that result
 * is not reported.
 */
package com.zalrovo.parkilinowe.utils;

import android.content.Context;
import android.util.SparseArray;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.zalrovo.parkilinowe.interfaces.OnFingerprintIdentificationListener;
import com.zalrovo.parkilinowe.interfaces.OnFingerprintRegisteredListener;

/**
 * Singleton over the Samsung Pass fingerprint SDK. spassFingerprint and registeredUniqueIds are
 * set only when the feature is enabled at construction; without it register, authenticate and
 * refresh do nothing.
 */
public class FingerprintManager {
    private static FingerprintManager fingerprintManager;
    private Spass spass;
    private SpassFingerprint spassFingerprint;
    private boolean isFingerprintEnabled;
    private SparseArray registeredUniqueIds;
    private OnFingerprintRegisteredListener onFingerprintRegisteredListener;
    private OnFingerprintIdentificationListener onFingerprintIdentificationListener;

    /**
     * The Context from the first call is the one used to initialize the SDK; later calls return
     * the same instance and ignore their context.
     */
    public static FingerprintManager getInstance(Context context) {
        if (fingerprintManager == null)
            fingerprintManager = new FingerprintManager(context);
        return fingerprintManager;
    }

    private FingerprintManager(Context context) {
        spass = new Spass();
        try {
            spass.initialize(context);
        } catch (SsdkUnsupportedException e) {
        } catch (UnsupportedOperationException e) {

        }
        // 0 = fingerprint device feature
        isFingerprintEnabled = spass.isFeatureEnabled(0);
        if (isFingerprintEnabled) {
            spassFingerprint = new SpassFingerprint(context);
            registeredUniqueIds = spassFingerprint.getRegisteredFingerprintUniqueID();
        }

    }

    public void setOnFingerprintIdentificationListener(OnFingerprintIdentificationListener onFingerprintIdentificationListener) {
        this.onFingerprintIdentificationListener = onFingerprintIdentificationListener;
    }

    public void setOnFingerprintRegisteredListener(OnFingerprintRegisteredListener onFingerprintRegisteredListener) {
        this.onFingerprintRegisteredListener = onFingerprintRegisteredListener;
    }

    private SpassFingerprint.RegisterListener registerListener = new SpassFingerprint.RegisterListener() {
        @Override
        public void onFinished() {
            SparseArray newRegisteredUniqueIds = spassFingerprint.getRegisteredFingerprintUniqueID();
            // Stays empty if every new id is already cached. With no cached baseline at all, the
            // first id of the new set is taken instead.
            String registeredUniqueId = "";
            // the newly registered id is the one not known before registration
            if (registeredUniqueIds != null) {
                // Example: cached values {A, B} and new values {A, B, C}. A and B are both found
                // in the cache, C is not, so C becomes registeredUniqueId.
                for (int i = 0; i < newRegisteredUniqueIds.size(); i++) {
                    String uniqueIdToCheck = newRegisteredUniqueIds.valueAt(i).toString();
                    boolean got = false;
                    for (int j = 0; j < registeredUniqueIds.size(); j++) {
                        if(registeredUniqueIds.valueAt(j).toString().equals(uniqueIdToCheck))
                            got = true;
                    }
                    if(!got) {
                        registeredUniqueId = uniqueIdToCheck;
                        // Stops at the first unknown id, so if several ids were added only the one
                        // with the smallest SparseArray key is reported.
                        break;
                    }
                }
            } else if (newRegisteredUniqueIds != null && newRegisteredUniqueIds.size() > 0)
                registeredUniqueId = newRegisteredUniqueIds.valueAt(0).toString();

            if(onFingerprintRegisteredListener != null)
                onFingerprintRegisteredListener.onFingerprintRegistered(registeredUniqueId);

            // Re-caching after notifying makes the just-added id part of the baseline for the next
            // enrollment.
            refreshRegisteredUniqueIds();
        }
    };

    private SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {
        @Override
        public void onFinished(int eventStatus) {
            // The index stays -1 if the SDK throws IllegalStateException, and that value is still
            // passed to the lookup on success.
            int fingerprintIndex = -1;
            try {
                fingerprintIndex = spassFingerprint.getIdentifiedFingerprintIndex();
            } catch (IllegalStateException ise) {
            }
            // 0 = authentication success
            if (eventStatus == 0) {
                // The listener is called only for the success status; any other status produces no
                // callback.
                if (onFingerprintIdentificationListener != null)
                    onFingerprintIdentificationListener.onFingerprintIdentificationSuccedeed(getRegisteredUniqueId(fingerprintIndex));
            }
        }

        // The remaining SDK progress callbacks are left empty.
        @Override
        public void onReady() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onCompleted() {

        }
    };

    public void registerFingerprint(Context context) {
        if (!isFingerprintEnabled)
            return;
        // The enrollment result arrives later, through registerListener.onFinished.
        spassFingerprint.registerFinger(context, registerListener);
        LogUtils.log("Register fingerprint");
    }

    public void authenticateUser(Context context) {
        if (isFingerprintEnabled)
            spassFingerprint.startIdentifyWithDialog(context, identifyListener, false);
    }

    public void refreshRegisteredUniqueIds() {
        if (isFingerprintEnabled)
            registeredUniqueIds = spassFingerprint.getRegisteredFingerprintUniqueID();
    }

    /**
     * Re-reads the ids from the SDK, replacing the cache, then returns the value whose key equals
     * fingerprintIndex, or null if no key matches. Example: {1: X, 3: Y} with index 3 returns Y.
     */
    public String getRegisteredUniqueId(int fingerprintIndex) {
        registeredUniqueIds = spassFingerprint.getRegisteredFingerprintUniqueID();
        for(int i=0; i<registeredUniqueIds.size(); i++) {
            if(registeredUniqueIds.keyAt(i) == fingerprintIndex) {
                return registeredUniqueIds.valueAt(i).toString();
            }
        }
        return null;
    }

    /**
     * Returns the cached array itself, not a copy. It stays null while the feature is disabled.
     */
    public SparseArray getRegisteredUniqueIds() {
        return registeredUniqueIds;
    }
}
