/*
 * Serves image requests by running each one as a coroutine and replying once through the
 * OneShotResult passed in. Numeric ids are first turned into image URIs through ImageStore. Glide
 * decodes and scales the bitmaps, and NativeImages turns them into descriptors, compressed bytes
 * or saved files. Thumbnail textures are kept in a concurrent map keyed by id until
 * releaseThumbnail, clearCache or dispose releases them. dispose tears down the cache, the worker
 * pool and the coroutine scope, in that order.
 */
package app.gallery

import android.content.Context
import android.net.Uri
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import io.flutter.view.TextureRegistry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Every public method returns at once; results arrive later on a coroutine thread through the
 * handler.
 */
class ThumbnailHandler() {
    /**
     * Parent of every coroutine started through scope, so cancelling it in dispose cancels all
     * pending requests.
     */
    private val job = Job()

    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Sized to the core count minus one, but never below one: 8 cores give 7 threads and 1 core
     * gives 1. It is handed to the NativeImages encode, compress and save calls.
     */
    private val dispatcher = Executors.newFixedThreadPool(
        (Runtime.getRuntime().availableProcessors() - 1).coerceAtLeast(1)
    ).asCoroutineDispatcher()

    /**
     * Holds one live texture per id; each entry must be released exactly once when it is removed.
     */
    private val cache = ConcurrentHashMap<String, TextureEntry>()

    fun loadThumbnail(
        context: Context,
        textureRegistry: TextureRegistry,
        id: String,
        width: Int,
        height: Int,
        resultHandler: OneShotResult
    ) {
        // A cached id is answered with its existing texture id, without decoding again.
        if (cache.containsKey(id)) {
            resultHandler.finishWithSuccess(cache[id]!!.textureId())
            return
        }
        // toLong throws NumberFormatException on the caller's thread for a non-numeric id, before
        // any coroutine starts.
        val imageUri = ImageStore.INSTANCE.getImageUri(id.toLong())

        // The request is built on the calling thread and only submitted inside the coroutine;
        // centerCrop plus override yields exactly width by height pixels.
        val builder = Glide
            .with(context)
            .asBitmap()
            .format(DecodeFormat.PREFER_RGB_565)
            .load(imageUri)
            .centerCrop()
            .override(width, height)

        scope.launch {
            val media = builder.submit()
            NativeImages.instance.awaitBitmap(media)
                .onSuccess { bitmap ->
                    val textureEntry = TextureEntry(width, height, textureRegistry)
                    try {
                        // A negative write result counts as failure, and the entry is released so
                        // its texture is not left registered.
                        if (textureEntry.write(bitmap) < 0) {
                            textureEntry.release()
                            resultHandler.finishWithError("error_unknown", null, null)
                        } else {
                            val textureId = textureEntry.textureId()
                            // Cached only after a successful write; the entry stays alive until
                            // releaseThumbnail or clearCache releases it. When an earlier request
                            // for this id cached its entry first, that one is answered and this
                            // one released.
                            val cached = cache.putIfAbsent(id, textureEntry)
                            if (cached != null) textureEntry.release()
                            resultHandler.finishWithSuccess(cached?.textureId() ?: textureId)
                        }
                    } catch (e: Exception) {
                        // Releases the entry on any exception during the write, since it was never
                        // cached and nothing else holds it.
                        textureEntry.release()
                        resultHandler.finishWithError(
                            "error_unknown",
                            e.localizedMessage,
                            e.stackTrace
                        )
                    }
                }
                .onFailure { e ->
                    Log.e("PhotosNative", e.localizedMessage ?: "")
                    resultHandler.finishWithError(
                        "error_unknown",
                        e.localizedMessage,
                        e.stackTrace
                    )
                }
            // Runs after either branch, letting Glide free the request and its bitmap.
            Glide.with(context).clear(media)
        }
    }

    /**
     * The cache is cleared first so textures are released before the pool closes and pending
     * coroutines are cancelled.
     */
    fun dispose() {
        clearCache()
        dispatcher.close()
        job.cancel()
    }

    fun clearCache() {
        // Removal during iteration is allowed on a ConcurrentHashMap. Only the caller whose remove
        // returns the entry releases it, so an entry removed concurrently by releaseThumbnail is
        // not released twice.
        for (item in cache.entries) {
            cache.remove(item.key)?.release()
        }
    }

    fun compressImage(
        data: ByteArray,
        width: Int,
        height: Int,
        mime: String,
        quality: Int,
        resultHandler: OneShotResult
    ) {
        // Compression work is passed the dedicated pool rather than running only on the IO
        // dispatcher.
        scope.launch {
            NativeImages.instance.compress(data, width, height, mime, quality, dispatcher)
                .onSuccess { resultHandler.finishWithSuccess(it) }
                .onFailure { e ->
                    resultHandler.finishWithError(
                        "error_unknown",
                        e.localizedMessage,
                        e.stackTrace
                    )
                }
        }
    }

    fun readImageBytesById(context: Context, id: String, resultHandler: OneShotResult) {
        // Same id-to-URI conversion as loadThumbnail, so a non-numeric id throws before the read
        // is launched.
        readImageBytes(context, ImageStore.INSTANCE.getImageUri(id.toLong()), resultHandler)
    }

    fun readImageBytes(context: Context, uri: Uri, resultHandler: OneShotResult) {
        scope.launch {
            try {
                val bytes = NativeImages.instance.readBytes(context, uri)
                // A null read is reported as an error with no message or stack trace.
                if (bytes == null) {
                    resultHandler.finishWithError("error_unknown", null, null)
                } else {
                    resultHandler.finishWithSuccess(bytes)
                }
            } catch (e: Exception) {
                resultHandler.finishWithError(
                    "error_unknown", e.localizedMessage, e.stackTrace
                )
            }
        }
    }

    fun getThumbnailById(context: Context, id: String, size: Int, resultHandler: OneShotResult) {
        getThumbnail(context, ImageStore.INSTANCE.getImageUri(id.toLong()), size, resultHandler)
    }

    /**
     * Unlike getResizedImage, this keeps the aspect ratio: fitCenter with override(size) fits the
     * image inside a size by size box, so 4000x3000 with size 400 becomes 400x300.
     */
    fun getThumbnail(context: Context, uri: Uri, size: Int, resultHandler: OneShotResult) {
        val builder = Glide
            .with(context)
            .asBitmap()
            .load(uri)
            .fitCenter()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .override(size)
        scope.launch {
            val media = builder.submit()
            NativeImages.instance.loadDescriptor(media)
                .onSuccess { resultHandler.finishWithSuccess(it.toMap()) }
                .onFailure { e ->
                    resultHandler.finishWithError(
                        "error_unknown", e.localizedMessage, e.stackTrace
                    )
                }
            // Clears the request on both outcomes once the descriptor has been read, so Glide
            // releases it and its bitmap.
            Glide.with(context).clear(media)
        }
    }

    /**
     * centerCrop to exactly width by height, so 4000x3000 requested at 300x300 loses its sides;
     * the decode format is left at Glide's default.
     */
    fun getResizedImage(
        context: Context, uri: Uri, width: Int, height: Int, resultHandler: OneShotResult
    ) {
        val builder = Glide
            .with(context)
            .asBitmap()
            .load(uri)
            .centerCrop()
            .override(width, height)
        scope.launch {
            val media = builder.submit()
            NativeImages.instance.loadDescriptor(media)
                .onSuccess { resultHandler.finishWithSuccess(it.toMap()) }
                .onFailure { e ->
                    resultHandler.finishWithError(
                        "error_unknown",
                        e.localizedMessage,
                        e.stackTrace
                    )
                }
            Glide.with(context).clear(media)
        }
    }


    /**
     * The log line records which thread ran the query.
     */
    fun queryAlbum(context: Context, title: String, result: OneShotResult) {
        scope.launch {
            Log.d("PhotosNative", "[${Thread.currentThread().name}] Query album")
            NativeImages.instance.queryAlbum(context, title)
                .onSuccess { result.finishWithSuccess(it.toMapList()) }
                .onFailure { e ->
                    result.finishWithError(
                        "error_unknown",
                        e.localizedMessage,
                        e.stackTrace
                    )
                }
        }
    }

    /**
     * An unknown or already released id is ignored, because remove returns null.
     */
    fun releaseThumbnail(id: String) {
        cache.remove(id)?.release()
    }

    fun saveImageToGallery(
        context: Context,
        data: ByteArray,
        width: Int,
        height: Int,
        mime: String,
        title: String?,
        quality: Int,
        resultHandler: OneShotResult
    ) {
        // On success the handler receives true; the caller gets nothing else back from the save.
        scope.launch {
            NativeImages.instance.saveToGallery(
                context, data, width, height, mime, title, quality, dispatcher
            )
                .onSuccess { resultHandler.finishWithSuccess(true) }
                .onFailure { e ->
                    resultHandler.finishWithError(
                        "error_unknown",
                        e.localizedMessage,
                        e.stackTrace
                    )
                }
        }
    }

    fun saveImageToFile(
        context: Context,
        data: ByteArray,
        width: Int,
        height: Int,
        mime: String,
        quality: Int,
        path: String,
        resultHandler: OneShotResult
    ) {
        // Like saveImageToGallery, but writes to the given path and replies true on success.
        scope.launch {
            NativeImages.instance.saveToFile(
                context, data, width, height, mime, quality, path, dispatcher
            )
                .onSuccess { resultHandler.finishWithSuccess(true) }
                .onFailure { e ->
                    resultHandler.finishWithError(
                        "error_unknown",
                        e.localizedMessage,
                        e.stackTrace
                    )
                }
        }
    }

    fun shareImage(
        context: Context,
        data: ByteArray,
        width: Int,
        height: Int,
        title: String,
        resultHandler: OneShotResult
    ) {
        scope.launch {
            // Encoding uses a fixed quality of 80, and the resulting URI is what gets shared.
            NativeImages.instance.encodeToCache(context, data, width, height, 80, dispatcher)
                .onSuccess { uri ->
                    try {
                        val intent = ShareIntentFactory.INSTANCE.createShareIntent(context, uri, title)
                        // A null intent, or one no installed activity can handle, is reported as a
                        // failure instead of being started.
                        if (intent?.resolveActivity(context.packageManager) == null) {
                            resultHandler.finishWithError("error_unknown", "Share image failed", null)
                        } else {
                            context.startActivity(intent)
                            resultHandler.finishWithSuccess(true)
                        }
                    } catch (e: Exception) {
                        // Any exception while building or starting the intent is reported with a
                        // fixed message, without its details.
                        resultHandler.finishWithError("error_unknown", "Share image failed", null)
                    }
                }
                .onFailure { e ->
                    resultHandler.finishWithError("error_unknown", "$e", null)
                }
        }
    }
}
