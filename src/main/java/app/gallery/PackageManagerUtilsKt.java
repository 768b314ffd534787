/*
 * Calls PackageManager lookups in the form each API level accepts. From API 33 the flags are
 * wrapped in PackageInfoFlags or ResolveInfoFlags; below 33 the int overloads are used, and both
 * paths take the same int flags.
 */
package app.gallery;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

public abstract class PackageManagerUtilsKt {
    /**
     * A NameNotFoundException for an unknown package passes straight to the caller.
     */
    public static final PackageInfo getPackageInfoCompat(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= 33) {
            return packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
        }
        return packageManager.getPackageInfo(packageName, flags);
    }

    public static final List<ResolveInfo> queryIntentActivitiesCompat(PackageManager packageManager, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= 33) {
            return packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags));
        }
        return packageManager.queryIntentActivities(intent, flags);
    }
}
