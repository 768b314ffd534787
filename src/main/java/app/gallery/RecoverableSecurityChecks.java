/*
 * Returns true only when obj is a RecoverableSecurityException; null gives false.
 */
package app.gallery;

import android.app.RecoverableSecurityException;

public abstract class RecoverableSecurityChecks {
    public static boolean isRecoverableSecurityException(Object obj) {
        return obj instanceof RecoverableSecurityException;
    }
}
