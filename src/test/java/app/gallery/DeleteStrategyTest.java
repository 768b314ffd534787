/*
 * Checks the delete strategies chosen below API 30 by rewriting Build.VERSION.SDK_INT and
 * reattaching the plug-in, so that the factory builds the strategy for that level. A media
 * provider that refuses a chosen delete with a RecoverableSecurityException drives the consent
 * path of the API 29 strategy, and counting the provider's own rows shows what was really deleted.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.gallery.host.MediaProvider;

/** The delete strategies below API 30, reached by setting Build.VERSION.SDK_INT. */
@RunWith(RobolectricTestRunner.class)
public class DeleteStrategyTest {
    private final PhotosNativeExample engine = new PhotosNativeExample();
    /**
     * Read when the test instance is created, before any test changes it, so restoreSdk can put it
     * back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private RefusingMediaProvider media;

    /** The media stand-in, refusing one delete, after `allowed` others, as the host does for another app's image. */
    public static class RefusingMediaProvider extends MediaProvider {
        /**
         * Starting at -1 it never reaches 0 on the way down, so by default no delete is refused.
         */
        int allowed = -1;

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Post-decrement: with allowed at 1 the first delete passes, the second is refused and
            // later ones pass again.
            if (allowed-- == 0) {
                PendingIntent grant = PendingIntent.getActivity(getContext(), 0, new Intent("grant"), PendingIntent.FLAG_IMMUTABLE);
                throw new RecoverableSecurityException(new SecurityException("not owned"), "Allow?",
                        new RemoteAction(Icon.createWithContentUri("content://icon"), "Allow", "Allow", grant));
            }
            return super.delete(uri, selection, selectionArgs);
        }
    }

    @Before
    public void attach() {
        engine.attach();
        // Registered after engine.attach so the media authority resolves to this refusing provider
        // for the plug-in as well.
        media = Robolectric.setupContentProvider(RefusingMediaProvider.class, "media");
    }

    @After
    public void restoreSdk() {
        // SDK_INT is static, so leaving it changed would affect later tests in the same run.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** Adds count images, then attaches the plug-in to the activity again as on API level sdk. */
    private List<String> imagesAtSdk(int count, int sdk) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Added at Robolectric's own level, before SDK_INT is changed.
            ids.add(engine.addImage("Pictures/Test", PhotosNativePluginTest.png(2, 2)));
        }
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // The strategy is created on attach, so only a reattach after setting SDK_INT picks up the
        // new level.
        engine.plugin.onDetachedFromActivity();
        engine.plugin.onAttachedToActivity(engine.activityBinding);
        return ids;
    }

    private int imagesLeft() {
        // Counts rows straight from the provider rather than through the plug-in.
        try (Cursor rows = media.query(ImageStore.INSTANCE.getContentUri(), null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void legacyStrategyAsksForAccessAndRetriesTheSameId() throws Exception {
        List<String> ids = imagesAtSdk(3, 29);
        // The very first delete is refused.
        media.allowed = 0;
        PhotosNativeExample.Reply reply = engine.send("deleteImages", "ids", ids);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply waits on the consent screen, so running the looper answers nothing yet.
        assertFalse(reply.answered);
        assertEquals(29000, shadowOf(engine.activity).getLastIntentSenderRequest().requestCode);
        // Approval retries the refused id and carries on, so all three images go.
        assertTrue(engine.answerConsent(true));
        assertEquals(3, reply.await());
        assertEquals(0, imagesLeft());
    }

    @Test
    public void legacyStrategyDeclinedPartWayGivesTheCountSoFar() throws Exception {
        List<String> ids = imagesAtSdk(3, 29);
        // The first of three is deleted and the second refused; declining ends the run with the
        // count so far, 1, leaving two images.
        media.allowed = 1;
        PhotosNativeExample.Reply reply = engine.send("deleteImages", "ids", ids);
        assertTrue(engine.answerConsent(false));
        assertEquals(1, reply.await());
        assertEquals(2, imagesLeft());
        // The declined image stays, and a later request for the third alone still deletes it.
        media.allowed = -1;
        assertEquals(1, engine.call("deleteImages", "ids", ids.subList(2, 3)));
        assertEquals(1, imagesLeft());
    }

    @Test
    public void belowApi29ImagesAreDeletedWithoutAsking() throws Exception {
        List<String> ids = imagesAtSdk(2, 28);
        assertEquals(2, engine.call("deleteImages", "ids", ids));
        // No consent screen is started at level 28.
        assertNull(shadowOf(engine.activity).getLastIntentSenderRequest());
        assertEquals(0, imagesLeft());
        // The base strategy claims no activity result, even for the code the level 29 strategy
        // uses.
        assertFalse(engine.activityBinding.onActivityResult(29000, -1, null));
    }
}
