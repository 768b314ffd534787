/*
 * Deletes images one at a time through the content resolver on API 29. When a delete throws
 * RecoverableSecurityException, it asks the user for access and then retries the same id. State
 * carries across the system dialog: pendingIds holds the ids still to delete, pendingId the one
 * awaiting access, and deletedCount the successes so far. delete starts the chain and
 * onActivityResult resumes it; when legacy external storage is active, the base class's delete
 * does the work instead.
 */
package app.gallery;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Environment;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class LegacyDeleteStrategy extends DeleteStrategy {
    public int deletedCount;
    public final Set<String> pendingIds;
    public String pendingId;

    public LegacyDeleteStrategy(Activity activity) {
        super(activity);
        this.pendingIds = new LinkedHashSet<>();
        setRequestCode(29000);
    }

    /**
     * After each successful delete the method calls itself for the next id in insertion order, one
     * call deeper per id, and finishes with deletedCount. The count rises whenever the resolver
     * call returns, whatever row count it reports.
     */
    public final void deleteImage(String id, boolean isRetry) {
        try {
            Uri imageUri = ImageStore.INSTANCE.getImageUri(Long.parseLong(id));
            if (!isRetry) {
                this.pendingId = id;
            }
            getActivity().getContentResolver().delete(imageUri, "_id = ?", new String[]{id});
            this.pendingIds.remove(this.pendingId);
            this.deletedCount++;
            this.pendingId = null;
            if (this.pendingIds.isEmpty()) {
                OneShotResult handler = getResultHandler();
                if (handler != null) {
                    handler.finishWithSuccess(this.deletedCount);
                }
            } else {
                deleteImage(CollectionsKt.first(this.pendingIds), false);
            }
        } catch (RecoverableSecurityException e) {
            if (!RecoverableSecurityChecks.isRecoverableSecurityException(e)) {
                throw e;
            }
            // Asks the user for access; RESULT_OK in onActivityResult retries pendingId.
            try {
                // The request code is 29000, set in the constructor, and onActivityResult uses it
                // to recognise the reply.
                getActivity().startIntentSenderForResult(RecoverableActions.getUserAction(e).getActionIntent().getIntentSender(), getRequestCode(), null, 0, 0, 0);
            } catch (IntentSender.SendIntentException sendFailure) {
                throw new IllegalStateException(sendFailure);
            }
        }
    }

    public static void deleteImage$default(LegacyDeleteStrategy strategy, String id, boolean isRetry, int mask, Object marker) {
        // Bit 2 of the mask makes isRetry fall back to true
        if ((mask & 2) != 0) {
            isRetry = true;
        }
        strategy.deleteImage(id, isRetry);
    }

    @Override
    public void delete(List ids, OneShotResult oneShotResult) {
        setResultHandler(oneShotResult);
        this.deletedCount = 0;
        this.pendingIds.clear();
        // The LinkedHashSet drops repeated ids but keeps their order, so [5, 7, 5] deletes 5 and
        // then 7.
        this.pendingIds.addAll(ids);
        try {
            if (Environment.isExternalStorageLegacy()) {
                super.delete(ids, oneShotResult);
            } else {
                // An empty id list makes first throw, and the catch below reports that as
                // error_unknown, the same as a parse failure or a failed intent send.
                deleteImage(CollectionsKt.first(this.pendingIds), false);
            }
        } catch (Exception e) {
            OneShotResult.finishWithError$default(oneShotResult, "error_unknown", e.getLocalizedMessage(), null, 4, null);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode()) {
            return false;
        }
        // RESULT_OK: the user granted access, so the same id is tried again.
        if (resultCode == Activity.RESULT_OK) {
            String id = this.pendingId;
            if (id != null) {
                // Mask 2 turns isRetry to true, so pendingId is left as it is while the same
                // delete is tried again.
                deleteImage$default(this, id, false, 2, null);
            }
        } else {
            OneShotResult handler = getResultHandler();
            if (handler != null) {
                // Declining still reports success, with the count of images deleted before the
                // prompt; for example, 2 of 5.
                handler.finishWithSuccess(this.deletedCount);
            }
        }
        return true;
    }
}
