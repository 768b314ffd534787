/*
 * Prepares directories on external storage: a fresh, emptied "images" folder in the app's external
 * cache, and folders under the external storage root.
 */
package app.gallery;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import kotlin.io.FilesKt;

public final class StorageDirectories {
    public static final StorageDirectories INSTANCE = new StorageDirectories();

    /**
     * Any exception from the recursive delete is ignored and mkdir runs regardless; mkdir creates
     * only the last path segment.
     */
    public final void recreateDirectory(File dir) {
        try {
            if (dir.exists()) {
                FilesKt.deleteRecursively(dir);
            }
        } catch (Exception unused) {
        }
        dir.mkdir();
    }

    public final File getImagesDirectory(Context context) {
        File file = new File(context.getExternalCacheDir(), "images");
        // Every call wipes the folder, so files written by an earlier call are gone.
        recreateDirectory(file);
        return file;
    }

    public final File getExternalDirectory(String relativePath) {
        File file;
        // A null or empty path returns the storage root itself; a missing folder is created
        // together with all its parents.
        if (relativePath != null && relativePath.length() != 0) {
            file = new File(Environment.getExternalStorageDirectory(), relativePath);
        } else {
            file = Environment.getExternalStorageDirectory();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
