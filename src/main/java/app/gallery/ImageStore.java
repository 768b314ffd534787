/*
 * Supplies the MediaStore image URIs and column names used by queries and deletions. From API 29
 * it names the external volumes explicitly; below that it falls back to EXTERNAL_CONTENT_URI.
 */
package app.gallery;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public final class ImageStore {
    public static final ImageStore INSTANCE = new ImageStore();
    /**
     * Built from INSTANCE's getters, so this field must stay declared after INSTANCE, which is
     * already set when this line runs.
     */
    public static final String[] PROJECTION = {INSTANCE.getBucketIdColumn(), INSTANCE.getBucketDisplayNameColumn(), "_id"};

    public final String[] getProjection() {
        return PROJECTION;
    }

    public final Uri getContentUri() {
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= 29) {
            contentUri = MediaStore.Images.Media.getContentUri("external");
        } else {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return contentUri;
    }

    public final Uri getPrimaryContentUri() {
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= 29) {
            // "external_primary" covers only the primary volume, while the "external" name in
            // getContentUri spans all external volumes. Below API 29 both methods return the same
            // URI.
            contentUri = MediaStore.Images.Media.getContentUri("external_primary");
        } else {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return contentUri;
    }

    public final String getBucketDisplayNameColumn() {
        return "bucket_display_name";
    }

    public final String getBucketIdColumn() {
        return "bucket_id";
    }

    public final Uri getImageUri(long id) {
        return ContentUris.withAppendedId(getContentUri(), id);
    }
}
