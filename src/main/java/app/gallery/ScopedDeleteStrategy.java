/*
 * Deletes a batch of images on API 30 and later through one system confirmation dialog built by
 * MediaStore.createDeleteRequest. delete records the handler and the number of ids, then launches
 * the dialog with request code 30000. onActivityResult matches that code and finishes the handler.
 */
package app.gallery;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ScopedDeleteStrategy extends DeleteStrategy {
    public int pendingCount;

    public ScopedDeleteStrategy(Activity activity) {
        super(activity);
        setRequestCode(30000);
    }

    @Override
    public void delete(List ids, OneShotResult oneShotResult) throws IntentSender.SendIntentException {
        setResultHandler(oneShotResult);
        // Counts the ids as given, duplicates included, and success reports this count rather than
        // a count read back from MediaStore.
        this.pendingCount = ids.size();
        ArrayList<Uri> uris = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ids, 10));
        for (Object id : ids) {
            // Each id must parse as a long; a non-numeric id throws NumberFormatException out of
            // delete before any dialog appears.
            uris.add(ContentUris.withAppendedId(ImageStore.INSTANCE.getContentUri(), Long.parseLong((String) id)));
        }
        IntentSender intentSender = MediaStore.createDeleteRequest(getActivity().getContentResolver(), uris).getIntentSender();
        getActivity().startIntentSenderForResult(intentSender, getRequestCode(), null, 0, 0, 0);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode()) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            OneShotResult handler = getResultHandler();
            if (handler != null) {
                // Approval reports the whole requested count; for example, 3 for three ids.
                handler.finishWithSuccess(this.pendingCount);
            }
        } else {
            OneShotResult handler = getResultHandler();
            if (handler != null) {
                // Declining, or any result other than RESULT_OK, is reported as permission_denied.
                handler.finishWithError("permission_denied", null, null);
            }
        }
        return true;
    }
}
