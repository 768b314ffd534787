/*
 * Drives the plug-in through PhotosNativeExample as the engine would: images go into the media
 * provider with addImage, calls go out by name with key-value arguments, and replies are awaited
 * on the main looper. The first group checks each channel method's reply against what can be
 * measured directly, such as sizes, bytes and rows in the media store. The last tests feed bad
 * input and check that errors, unknown methods and repeated answers reach the caller as an
 * ErrorReply, notImplemented or a single answer.
 */
package app.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.flutter.plugin.common.MethodChannel;

/** Each job through the plug-in's channel, then the error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PhotosNativePluginTest {
    private final PhotosNativeExample engine = new PhotosNativeExample();

    @Before
    public void attach() {
        engine.attach();
    }

    /**
     * A real PNG file, stored as a test image's contents.
     */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** width×height opaque ARGB_8888 pixels, each of its own colour. */
    private static byte[] pixels(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < width * height; i++) {
            // Row-major: i % width is the column and i / width the row, so 4×3 gives 12 pixels and
            // 48 bytes. Full alpha means premultiplied storage leaves the colour bytes unchanged,
            // which the exact round-trip checks rely on.
            bitmap.setPixel(i % width, i / width, 0xff000000 | (i * 0x10305));
        }
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        // The same layout that NativeImages reads back in encode.
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    private static Map<?, ?> map(Object reply) {
        return (Map<?, ?>) reply;
    }

    @Test
    public void loadThumbnailCachesTheTextureUntilReleased() throws Exception {
        String id = engine.addImage("Pictures/Test", png(40, 20));
        // Both requests are sent before either reply is awaited.
        PhotosNativeExample.Reply first = engine.send("loadThumbnail", "id", id, "width", 16, "height", 16);
        PhotosNativeExample.Reply second = engine.send("loadThumbnail", "id", id, "width", 16, "height", 16);
        Object texture = first.await();
        assertTrue(texture instanceof Long);
        // The second request gets the first one's texture id.
        assertEquals(texture, second.await());
        // While the texture is held, a later request returns the cached id.
        assertEquals(texture, engine.call("loadThumbnail", "id", id, "width", 16, "height", 16));
        assertEquals(null, engine.call("releaseThumbnail", "id", id));
        Object next = engine.call("loadThumbnail", "id", id, "width", 16, "height", 16);
        // After release a new texture is made, with a new id.
        assertNotEquals(texture, next);
        assertEquals(null, engine.call("clearCache"));
        // clearCache also drops the cached texture, so the next load gets yet another id.
        assertNotEquals(next, engine.call("loadThumbnail", "id", id, "width", 16, "height", 16));
    }

    @Test
    public void getThumbnailByIdFitsTheImageInSize() throws Exception {
        String id = engine.addImage("Pictures/Test", png(40, 20));
        // 40×20 fitted into 10 keeps the 2:1 ratio, giving 10×5 and 10×5×4 = 200 bytes of pixels.
        Map<?, ?> thumbnail = map(engine.call("getThumbnailById", "id", id, "size", 10));
        assertEquals(10, thumbnail.get("width"));
        assertEquals(5, thumbnail.get("height"));
        assertEquals(10 * 5 * 4, ((byte[]) thumbnail.get("data")).length);
    }

    @Test
    public void getResizedImageCropsToTheSize() throws Exception {
        String id = engine.addImage("Pictures/Test", png(40, 20));
        String uri = ImageStore.INSTANCE.getImageUri(Long.parseLong(id)).toString();
        // Requested by URI; the 2:1 source still comes back at exactly 8×8, 256 bytes.
        Map<?, ?> image = map(engine.call("getResizedImage", "uri", uri, "width", 8, "height", 8));
        assertEquals(8, image.get("width"));
        assertEquals(8, image.get("height"));
        assertEquals(8 * 8 * 4, ((byte[]) image.get("data")).length);
    }

    @Test
    public void readImageBytesByIdGivesTheFilesBytes() throws Exception {
        byte[] bytes = png(3, 2);
        String id = engine.addImage("Pictures/Test", bytes);
        // The stored PNG comes back byte for byte, not decoded.
        assertArrayEquals(bytes, (byte[]) engine.call("readImageBytesById", "id", id));
    }

    @Test
    public void compressImageToPngKeepsThePixels() throws Exception {
        byte[] data = pixels(4, 3);
        // PNG is lossless, so decoding the result must give back the input pixels exactly.
        byte[] encoded = (byte[]) engine.call("compressImage", "data", data, "width", 4, "height", 3, "mime", "image/png", "quality", 100);
        Bitmap decoded = BitmapFactory.decodeByteArray(encoded, 0, encoded.length);
        ByteBuffer buffer = ByteBuffer.allocate(decoded.getByteCount());
        decoded.copyPixelsToBuffer(buffer);
        assertArrayEquals(data, buffer.array());
    }

    @Test
    public void saveImageToGalleryAddsToTheAlbumThatQueryAlbumFinds() throws Exception {
        byte[] data = pixels(4, 3);
        for (int i = 0; i < 2; i++) {
            // Each save replies true, not the new URI.
            assertEquals(true, engine.call("saveImageToGallery", "data", data, "width", 4, "height", 3, "mime", "image/png", "title", "Notes", "quality", 100));
        }
        Set<String> ids = new HashSet<>();
        // Reads every id in the store directly, to compare with what queryAlbum reports.
        try (Cursor rows = engine.activity.getContentResolver().query(ImageStore.INSTANCE.getContentUri(), new String[]{"_id"}, null, null, null)) {
            while (rows.moveToNext()) {
                ids.add(rows.getString(0));
            }
        }
        List<?> albums = (List<?>) engine.call("queryAlbum", "title", "Notes");
        // Both saves land in one bucket, so one album holds both ids.
        assertEquals(1, albums.size());
        assertEquals("Notes", map(albums.get(0)).get("title"));
        assertEquals(ids, new HashSet<>((List<?>) map(albums.get(0)).get("items")));
        assertEquals(2, ids.size());
        // A title with no images gives an empty list, not an error.
        assertEquals(List.of(), engine.call("queryAlbum", "title", "Other"));
    }

    @Test
    public void saveImageToFileWritesTheEncodedImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        assertEquals(true, engine.call("saveImageToFile", "data", pixels(4, 3), "width", 4, "height", 3, "mime", "image/png", "quality", 100, "path", file.getPath()));
        byte[] png = (byte[]) engine.call("compressImage", "data", pixels(4, 3), "width", 4, "height", 3, "mime", "image/png", "quality", 100);
        // The file equals compressImage's bytes for the same pixels, since both go through the
        // same encoder.
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void shareImageStartsAChooserWithTheCachedJpeg() throws Exception {
        // FileProvider keeps its roots in a static cache, which outlives the test that filled it.
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Created from the manifest entry for app.gallery.fileprovider so getUriForFile can
        // resolve its roots.
        Robolectric.buildContentProvider(FileProvider.class).create(packageManager.resolveContentProvider("app.gallery.fileprovider", PackageManager.GET_META_DATA));
        ComponentName own = new ComponentName("app.gallery", "app.gallery.Share");
        ComponentName other = new ComponentName("org.example.viewer", "org.example.viewer.Share");
        ComponentName chooser = new ComponentName("android", "android.Chooser");
        for (ComponentName component : List.of(own, other, chooser)) {
            // Only the chooser's filter takes ACTION_CHOOSER; the two share targets take image
            // sends.
            IntentFilter filter = new IntentFilter(component == chooser ? Intent.ACTION_CHOOSER : Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (component != chooser) {
                filter.addDataType("image/*");
            }
            // Each activity is registered with its filter so intent resolution can find it.
            shadowOf(packageManager).addActivityIfNotPresent(component);
            shadowOf(packageManager).addIntentFilterForActivity(component, filter);
        }
        assertEquals(true, engine.call("shareImage", "data", pixels(4, 3), "width", 4, "height", 3, "title", "Share"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share goes through a chooser rather than straight to a target.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Uri stream = started.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a URI of the app's FileProvider authority, read here through the content
        // resolver.
        assertEquals("content://app.gallery.fileprovider", stream.getScheme() + "://" + stream.getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            byte[] jpeg = in.readAllBytes();
            // 0xFF 0xD8 is the JPEG start-of-image marker, showing the cached file is a JPEG.
            assertEquals((byte) 0xff, jpeg[0]);
            assertEquals((byte) 0xd8, jpeg[1]);
        }
        List<Parcelable> excluded = Arrays.asList(started.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS));
        // The app's own share activity is left out of the chooser, while another app's stays
        // offered.
        assertTrue(excluded.contains(own));
        assertFalse(excluded.contains(other));
    }

    @Test
    public void deleteImagesAsksTheUserFirst() throws Exception {
        List<String> ids = List.of(engine.addImage("Pictures/Test", png(2, 2)), engine.addImage("Pictures/Test", png(2, 2)));
        // At Robolectric's default level the plug-in asks for consent before deleting.
        PhotosNativeExample.Reply approved = engine.send("deleteImages", "ids", ids);
        assertTrue(engine.answerConsent(true));
        assertEquals(2, approved.await());
        // Both images are gone, so no album remains for the title.
        assertEquals(List.of(), engine.call("queryAlbum", "title", "Test"));

        String id = engine.addImage("Pictures/Test", png(2, 2));
        PhotosNativeExample.Reply declined = engine.send("deleteImages", "ids", List.of(id));
        engine.answerConsent(false);
        // At this level declining is an error with code permission_denied and no message, where
        // the API 29 strategy replies with the count so far.
        assertEquals(new PhotosNativeExample.ErrorReply("permission_denied", null), declined.await());
        // The declined image is still there.
        assertEquals(1, ((List<?>) map(((List<?>) engine.call("queryAlbum", "title", "Test")).get(0)).get("items")).size());
    }

    @Test
    public void requestPermissionAnswersWhetherAllWereGranted() throws Exception {
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED: the first case grants all, the second
        // denies one of two.
        for (int[] grants : new int[][]{{0}, {0, -1}}) {
            PhotosNativeExample.Reply reply = engine.send("requestPermission");
            ShadowActivity.PermissionsRequest request = shadowOf(engine.activity).getLastRequestedPermission();
            // READ_MEDIA_IMAGES is what the plug-in asks for from API 33, so the test's default
            // level is 33 or later.
            assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
            // Another request code is left to other listeners.
            assertFalse(engine.activityBinding.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions, grants));
            shadowOf(Looper.getMainLooper()).idle();
            // A result with another code must leave the reply pending.
            assertFalse(reply.answered);
            assertTrue(engine.activityBinding.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants));
            // True only when every grant is 0, so {0} gives true and {0, -1} false.
            assertEquals(grants.length == 1, reply.await());
        }
    }

    /**
     * The compressImage buffer needs 4×3×4 = 48 bytes, and only the error code is checked, not the
     * message.
     */
    @Test
    public void errorsReachTheCaller() throws Exception {
        // A pixel buffer shorter than width×height×4.
        assertEquals("error_unknown", ((PhotosNativeExample.ErrorReply) engine.call("compressImage", "data", new byte[8], "width", 4, "height", 3, "mime", "image/png", "quality", 100)).code());
        // Nothing can take a shared image.
        assertEquals(new PhotosNativeExample.ErrorReply("error_unknown", "Share image failed"), engine.call("shareImage", "data", pixels(4, 3), "width", 4, "height", 3, "title", "Share"));
        // An unknown method is answered notImplemented, which Reply records as that string.
        assertEquals("notImplemented", engine.call("rotateImage"));
    }

    @Test
    public void oneShotResultAnswersOnce() {
        List<Object> answers = new ArrayList<>();
        // A plain Result that records every answer it receives.
        OneShotResult result = new OneShotResult(new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                answers.add(value);
            }

            @Override
            public void error(String code, String message, Object details) {
                answers.add(code);
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        });
        result.finishWithSuccess(1);
        // The second success and the error after it are both dropped.
        result.finishWithSuccess(2);
        result.finishWithError("error_unknown", null, null);
        // Answers are delivered through the main looper, so it is run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first answer, 1, arrives.
        assertEquals(List.of(1), answers);
    }
}
