package app.gallery

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.Surface
import io.flutter.view.TextureRegistry

/**
 * A Flutter texture of width×height that a bitmap is drawn on, through a Surface over the
 * texture's SurfaceTexture.
 */
class TextureEntry(private val width: Int, private val height: Int, textureRegistry: TextureRegistry) {
    private val entry = textureRegistry.createSurfaceTexture()
    private val surface: Surface

    init {
        entry.surfaceTexture().setDefaultBufferSize(width, height)
        surface = Surface(entry.surfaceTexture())
    }

    /** Draws bitmap scaled to the texture's size: 0 on success, -1 when the surface can't be drawn on. */
    fun write(bitmap: Bitmap): Int {
        if (!surface.isValid) {
            return -1
        }
        val canvas = surface.lockCanvas(null)
        canvas.drawBitmap(bitmap, null, Rect(0, 0, width, height), null)
        surface.unlockCanvasAndPost(canvas)
        return 0
    }

    fun textureId(): Long = entry.id()

    fun release() {
        surface.release()
        entry.release()
    }
}
