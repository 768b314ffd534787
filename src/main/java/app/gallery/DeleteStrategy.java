package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import java.util.List;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Deletes images where no consent is needed, below API 29: each id is deleted at once and the
 * number deleted is reported. Subclasses ask the user first and take the answer in onActivityResult.
 */
public class DeleteStrategy implements PluginRegistry.ActivityResultListener {
    private final Activity activity;
    private int requestCode;
    private OneShotResult resultHandler;

    public DeleteStrategy(Activity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    public final void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public final OneShotResult getResultHandler() {
        return this.resultHandler;
    }

    public final void setResultHandler(OneShotResult resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void delete(List ids, OneShotResult oneShotResult) throws IntentSender.SendIntentException {
        setResultHandler(oneShotResult);
        int deletedCount = 0;
        for (Object id : ids) {
            deletedCount += this.activity.getContentResolver().delete(ImageStore.INSTANCE.getImageUri(Long.parseLong((String) id)), "_id = ?", new String[]{(String) id});
        }
        oneShotResult.finishWithSuccess(deletedCount);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is started here, so no result is ours.
        return false;
    }
}
