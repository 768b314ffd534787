/*
 * Gets the RemoteAction whose intent asks the user to allow access after a
 * RecoverableSecurityException.
 */
package app.gallery;

import android.app.RecoverableSecurityException;
import android.app.RemoteAction;

public abstract class RecoverableActions {
    public static RemoteAction getUserAction(RecoverableSecurityException recoverableSecurityException) {
        return recoverableSecurityException.getUserAction();
    }
}
