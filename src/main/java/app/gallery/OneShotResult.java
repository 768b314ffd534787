/*
 * Wraps a Flutter MethodChannel.Result so that it is answered at most once, and each finish method
 * posts its reply to the main looper. The first call to finishWithSuccess or finishWithError sets
 * done and clears the stored result, so later calls return without effect. Any exception thrown
 * while replying is swallowed by replyError or replySuccess.
 */
package app.gallery;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

public final class OneShotResult {
    public MethodChannel.Result result;
    public boolean done;

    public OneShotResult(MethodChannel.Result result) {
        this.result = result;
    }

    public static void finishWithError$default(OneShotResult oneShotResult, String code, String message, Object details, int mask, Object marker) {
        // Bits 2 and 4 of the mask make the message and the details fall back to null
        if ((mask & 2) != 0) {
            message = null;
        }
        if ((mask & 4) != 0) {
            details = null;
        }
        oneShotResult.finishWithError(code, message, details);
    }

    public static final void replyError(MethodChannel.Result result, String code, String message, Object details) {
        try {
            if (result != null) {
                // Details reach Flutter as their toString text, or as null. A null result makes
                // the reply do nothing.
                result.error(code, message, details != null ? details.toString() : null);
            }
        } catch (Exception e) {
        }
    }

    public static final void replySuccess(MethodChannel.Result result, Object value) {
        try {
            if (result != null) {
                result.success(value);
            }
        } catch (Exception e) {
        }
    }

    public final void finishWithError(final String code, final String message, final Object details) {
        if (this.done) {
            return;
        }
        this.done = true;
        final MethodChannel.Result result = this.result;
        // Clearing the field before posting leaves the posted task holding the only reference to
        // the result.
        this.result = null;
        new Handler(Looper.getMainLooper()).post(() -> replyError(result, code, message, details));
    }

    public final void finishWithSuccess(final Object value) {
        if (this.done) {
            return;
        }
        this.done = true;
        final MethodChannel.Result result = this.result;
        this.result = null;
        new Handler(Looper.getMainLooper()).post(() -> replySuccess(result, value));
    }
}
