/*
 * Builds a chooser intent that shares one JPEG image by URI with other apps. It lists each
 * activity that can handle an image/jpeg SEND, grants that activity's package read and write
 * access to the URI, and hides this app's own activities from the chooser. The chooser gets
 * FLAG_ACTIVITY_NEW_TASK so it can be started from a non-activity context.
 */
package app.gallery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

public final class ShareIntentFactory {
    public static final ShareIntentFactory INSTANCE = new ShareIntentFactory();

    public final Intent createShareIntent(Context context, Uri uri, String title) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/jpeg");
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the list to activities that accept the default category.
        List<ResolveInfo> resolveInfos = PackageManagerUtilsKt.queryIntentActivitiesCompat(packageManager, intent, PackageManager.MATCH_DEFAULT_ONLY);
        ArrayList<ComponentName> excludedComponents = new ArrayList<>();
        for (ResolveInfo info : resolveInfos) {
            String targetPackage = info.activityInfo.packageName;
            // Package names are compared ignoring case. Matching activities are hidden through
            // EXTRA_EXCLUDE_COMPONENTS but still receive the grant below.
            if (StringsKt.equals(targetPackage, packageName, true)) {
                excludedComponents.add(new ComponentName(targetPackage, info.activityInfo.name));
            }
            context.grantUriPermission(targetPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("android.intent.extra.STREAM", uri);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        chooser.putExtra("android.intent.extra.STREAM", uri);
        chooser.putExtra("android.intent.extra.EXCLUDE_COMPONENTS", (Parcelable[]) excludedComponents.toArray(new ComponentName[0]));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return chooser;
    }
}
