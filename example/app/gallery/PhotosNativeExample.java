package app.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.gallery.host.MediaProvider;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

/**
 * The example: does the engine's part under Robolectric. It attaches PhotosNativePlugin to the
 * stand-in engine and an activity, adds the images named by -Dexample.images (comma-separated
 * paths) to the media stand-in in the album "Example", and prints the replies of a few calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosNativeExample {
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final PhotosNativePlugin plugin = new PhotosNativePlugin();
    public Activity activity;
    public ActivityPluginBinding activityBinding;

    @Before
    public void attach() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger, new TextureRegistry()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activityBinding = new ActivityPluginBinding(activity);
        plugin.onAttachedToActivity(activityBinding);
    }

    @Test
    public void run() throws Exception {
        for (String path : System.getProperty("example.images", "").split(",")) {
            if (!path.isEmpty()) {
                System.out.println(path + " added as id " + addImage("Pictures/Example", Files.readAllBytes(new File(path).toPath())));
            }
        }
        List<Map<String, Object>> albums = (List<Map<String, Object>>) call("queryAlbum", "title", "Example");
        System.out.println("queryAlbum: " + albums);
        for (Map<String, Object> album : albums) {
            for (Object id : (List<?>) album.get("items")) {
                Object thumbnail = call("getThumbnailById", "id", id, "size", 64);
                System.out.println("getThumbnailById " + id + ": " + (thumbnail instanceof Map
                        ? ((Map<?, ?>) thumbnail).get("width") + "x" + ((Map<?, ?>) thumbnail).get("height") : thumbnail));
                System.out.println("loadThumbnail " + id + ": texture " + call("loadThumbnail", "id", id, "width", 64, "height", 64));
            }
        }
    }

    /** Adds an image file to the media stand-in, as an app does through MediaStore; returns its id. */
    public String addImage(String relativePath, byte[] bytes) throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "image");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        Uri uri = resolver.insert(ImageStore.INSTANCE.getPrimaryContentUri(), values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri.getLastPathSegment();
    }

    /** Sends a call on the plug-in's channel as the engine does, and waits for its reply. */
    public Object call(String method, Object... keysAndValues) throws InterruptedException {
        return send(method, keysAndValues).await();
    }

    /** Sends a call on the plug-in's channel as the engine does; arguments go as key, value, key, value. */
    public Reply send(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Reply reply = new Reply();
        messenger.send("photos_native", new MethodCall(method, arguments), reply);
        return reply;
    }

    /**
     * The user's answer on the last consent screen that the activity started: on approval, a
     * delete request's images are deleted; then the activity gets the result.
     */
    public boolean answerConsent(boolean approve) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        request.send();
        ClipData uris = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getClipData();
        for (int i = 0; approve && uris != null && i < uris.getItemCount(); i++) {
            activity.getContentResolver().delete(uris.getItemAt(i).getUri(), null, null);
        }
        return activityBinding.onActivityResult(request.requestCode, approve ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    /** A call's reply: the value, an ErrorReply for an error reply, or "notImplemented". */
    public static final class Reply implements MethodChannel.Result {
        public Object value;
        public boolean answered;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            success(new ErrorReply(errorCode, errorMessage));
        }

        @Override
        public void notImplemented() {
            success("notImplemented");
        }

        /** Runs the main looper, where replies are posted, until the reply comes (30 s at most). */
        public Object await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 30_000;
            while (!answered) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("no reply");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return value;
        }
    }

    public record ErrorReply(String code, String message) {
    }
}
