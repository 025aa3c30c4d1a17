/*
 * Stand-in for the consent SDK (com.google.android.ump), which no registry here serves: only the
 * members the app calls. No consent form is ever available; see stubs/README.md.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
