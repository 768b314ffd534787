/*
 * Turns raw ARGB_8888 pixel buffers into encoded images and reads or writes images through the
 * content resolver or the file system. The encoding paths all go through encode with a format from
 * formatOf, so compress, saveToGallery, saveToFile and encodeToCache produce the same bytes for
 * the same pixels and settings. Most operations wrap their work in runCatching, so a failure comes
 * back as a failed Result rather than a thrown exception. The encoding operations first switch to
 * the dispatcher they are given.
 */
package app.gallery

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.bumptech.glide.request.FutureTarget
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The image work behind ThumbnailHandler. A pixel buffer is ARGB_8888, 4 bytes a pixel, laid out
 * as Bitmap.copyPixelsToBuffer gives it.
 */
class NativeImages private constructor() {

    /**
     * target.get() waits for the Glide load to finish; any exception it throws, such as a failed
     * load, becomes a failed Result.
     */
    suspend fun awaitBitmap(target: FutureTarget<Bitmap>): Result<Bitmap> = runCatching { target.get() }

    suspend fun loadDescriptor(target: FutureTarget<Bitmap>): Result<ImageDescriptor> =
        awaitBitmap(target).mapCatching { bitmap ->
            val buffer = ByteBuffer.allocate(bitmap.byteCount)
            // byteCount is width×height×4 for ARGB_8888, so a 10×5 bitmap fills exactly 200 bytes;
            // a throw from the copy is caught by mapCatching.
            bitmap.copyPixelsToBuffer(buffer)
            // The descriptor carries the whole backing array, in the same layout that encode reads
            // back.
            ImageDescriptor(bitmap.width, bitmap.height, buffer.array())
        }

    /** Null when the content resolver gives no stream for uri. */
    suspend fun readBytes(context: Context, uri: Uri): ByteArray? =
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }

    suspend fun compress(
        data: ByteArray,
        width: Int,
        height: Int,
        mime: String,
        quality: Int,
        dispatcher: CoroutineDispatcher
    ): Result<ByteArray> = withContext(dispatcher) {
        // formatOf runs first, so an unsupported MIME type such as image/gif is encoded as JPEG
        // rather than failing.
        runCatching { encode(data, width, height, formatOf(mime), quality) }
    }

    /** Adds the image to the album title, the folder Pictures/title (Pictures when title is null). */
    suspend fun saveToGallery(
        context: Context,
        data: ByteArray,
        width: Int,
        height: Int,
        mime: String,
        title: String?,
        quality: Int,
        dispatcher: CoroutineDispatcher
    ): Result<Uri> = withContext(dispatcher) {
        runCatching {
            val format = formatOf(mime)
            val bytes = encode(data, width, height, format, quality)
            // The extension and MIME subtype come from the format name: PNG gives png, JPEG gives
            // jpeg, WEBP gives webp.
            val type = format.name.lowercase()
            // With title Notes the folder is Pictures/Notes; with a null title it is Pictures
            // alone.
            val folder = Environment.DIRECTORY_PICTURES + if (title == null) "" else "/$title"
            // The display name is the current time in milliseconds plus the extension, such as
            // <millis>.png.
            val name = "${System.currentTimeMillis()}.$type"
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/$type")
            val resolver = context.contentResolver
            // From API 29 the media store places the file under RELATIVE_PATH and hands back a URI
            // to write into; below that the file is written directly and only its path is
            // registered.
            if (Build.VERSION.SDK_INT >= 29) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
                // A null insert becomes an exception, which runCatching turns into a failed
                // Result.
                val uri = resolver.insert(ImageStore.INSTANCE.primaryContentUri, values)
                    ?: error("Insert failed")
                // The row exists before its bytes are written; use closes the stream even when the
                // write throws.
                resolver.openOutputStream(uri)!!.use { it.write(bytes) }
                uri
            } else {
                val file = File(StorageDirectories.INSTANCE.getExternalDirectory(folder), name)
                file.writeBytes(bytes)
                // DATA tells the media store where the already written file lives.
                values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
                resolver.insert(ImageStore.INSTANCE.primaryContentUri, values) ?: error("Insert failed")
            }
        }
    }

    suspend fun saveToFile(
        context: Context,
        data: ByteArray,
        width: Int,
        height: Int,
        mime: String,
        quality: Int,
        path: String,
        dispatcher: CoroutineDispatcher
    ): Result<Unit> = withContext(dispatcher) {
        // path is used as given, and writeBytes replaces any file already there.
        runCatching { File(path).writeBytes(encode(data, width, height, formatOf(mime), quality)) }
    }

    /** A JPEG in the images cache folder, as a content:// URI of the app's FileProvider. */
    suspend fun encodeToCache(
        context: Context,
        data: ByteArray,
        width: Int,
        height: Int,
        quality: Int,
        dispatcher: CoroutineDispatcher
    ): Result<Uri> = withContext(dispatcher) {
        runCatching {
            // Always JPEG here whatever the source, matching the .jpg name given to the file.
            val bytes = encode(data, width, height, Bitmap.CompressFormat.JPEG, quality)
            val file = File(StorageDirectories.INSTANCE.getImagesDirectory(context), "${System.currentTimeMillis()}.jpg")
            file.writeBytes(bytes)
            // The authority is the package name plus .fileprovider and must match the app's
            // declared provider; getUriForFile throws when the file lies outside the provider's
            // configured roots.
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        }
    }

    /** The album title's images, newest first, grouped by bucket. */
    suspend fun queryAlbum(context: Context, title: String): Result<Gallery> = runCatching {
        // LinkedHashMap keeps buckets in first-seen order; since rows arrive newest first, the
        // bucket holding the newest image comes first.
        val albums = LinkedHashMap<String, Album>()
        context.contentResolver.query(
            ImageStore.INSTANCE.contentUri,
            ImageStore.PROJECTION,
            "${ImageStore.INSTANCE.bucketDisplayNameColumn} = ?",
            arrayOf(title),
            "date_added DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // PROJECTION's order: bucket id, bucket display name, image id.
                val bucketId = cursor.getString(0)
                // A bucket's first row creates its Album; later rows only append their image id,
                // so each album's items stay newest first.
                albums.getOrPut(bucketId) { Album(bucketId, cursor.getString(1), ArrayList<String>()) }
                    .items.add(cursor.getString(2))
            }
        }
        // A null cursor leaves the map empty, giving a Gallery with no albums.
        Gallery(ArrayList(albums.values))
    }

    private fun encode(
        data: ByteArray,
        width: Int,
        height: Int,
        format: Bitmap.CompressFormat,
        quality: Int
    ): ByteArray {
        // copyPixelsFromBuffer throws when data holds fewer than width×height×4 bytes, for example
        // 8 bytes for a 4×3 image that needs 48.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data))
        val out = ByteArrayOutputStream()
        // PNG is lossless and ignores quality; JPEG and WEBP use it.
        bitmap.compress(format, quality, out)
        // Frees the pixel memory at once, since only the compressed bytes are needed afterwards.
        bitmap.recycle()
        return out.toByteArray()
    }

    /**
     * Covers the deprecated WEBP constant.
     */
    @Suppress("DEPRECATION")
    private fun formatOf(mime: String) = when (mime) {
        "image/png" -> Bitmap.CompressFormat.PNG
        "image/webp" -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.JPEG
    }

    companion object {
        /**
         * The single shared instance; the private constructor allows no other.
         */
        val instance = NativeImages()
    }
}
