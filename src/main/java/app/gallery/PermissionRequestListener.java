/*
 * Receives permission results from the Flutter plugin registry and passes one boolean to callback:
 * whether every permission in the request was granted.
 */
package app.gallery;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.flutter.plugin.common.PluginRegistry;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PermissionRequestListener implements PluginRegistry.RequestPermissionsResultListener {
    public final Activity activity;

    public Function1<Boolean, Unit> callback;

    public PermissionRequestListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 34264 is the request code of this plugin's permission request
        if (requestCode != 34264) {
            return false;
        }
        // An empty grantResults, as happens when the request is interrupted, counts as denied.
        // Otherwise a single denial makes the whole result false, so [granted, denied] gives
        // false.
        boolean granted = grantResults.length != 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Function1<Boolean, Unit> permissionCallback = this.callback;
        if (permissionCallback != null) {
            permissionCallback.invoke(granted);
        }
        // Returns true even when no callback is set, so the result is consumed either way.
        return true;
    }
}
