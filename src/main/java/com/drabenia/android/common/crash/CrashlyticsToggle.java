/*
 * Turns Firebase Crashlytics crash collection on or off: the public methods call private helpers
 * that set the collection flag on the shared FirebaseCrashlytics instance.
 */
package com.drabenia.android.common.crash;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsToggle {

    public void enable() {
        enableCrashlytics();
    }

    public void disable() {
        disableCrashlytics();
    }

    private void enableCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    private void disableCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
    }
}
