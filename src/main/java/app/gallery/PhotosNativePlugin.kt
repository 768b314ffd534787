/*
 * Connects the Flutter channel photos_native to the image operations: onMethodCall turns each
 * call's named arguments into a ThumbnailHandler call, a delete through the current strategy, or a
 * permission request. Replies go through a OneShotResult, except for unknown methods, which answer
 * notImplemented directly. Engine attachment creates the channel, handler and context, so it must
 * come before any call. Activity attachment builds the delete strategy and the permission listener
 * and registers them for activity and permission results; detaching unregisters them and clears
 * the fields, so deleteImages and requestPermission need an attached activity.
 */
package app.gallery

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry

/**
 * The class the Flutter engine loads: takes the "photos_native" channel's calls to
 * ThumbnailHandler, the delete strategy and the permission request.
 */
class PhotosNativePlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private lateinit var channel: MethodChannel
    private lateinit var handler: ThumbnailHandler
    private lateinit var context: Context
    private lateinit var textureRegistry: TextureRegistry
    /**
     * Kept so the same binding can have its listeners removed on detach.
     */
    private var activityBinding: ActivityPluginBinding? = null
    /**
     * Null while no activity is attached.
     */
    private var deleteStrategy: DeleteStrategy? = null
    private var permissionListener: PermissionRequestListener? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "photos_native")
        channel.setMethodCallHandler(this)
        handler = ThumbnailHandler()
        // The application context, so image work does not depend on any one activity.
        context = binding.applicationContext
        textureRegistry = binding.textureRegistry
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Unhooking the channel first stops new calls before the handler's resources are disposed.
        channel.setMethodCallHandler(null)
        handler.dispose()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The factory picks the strategy for the current API level; the tests show level 28
        // deleting at once and level 29 asking for access when a delete is refused.
        val strategy = DeleteStrategyFactory.INSTANCE.createStrategy(binding.activity)
        val listener = PermissionRequestListener(binding.activity)
        // Registered so the result of a consent screen the strategy starts reaches it.
        binding.addActivityResultListener(strategy)
        binding.addRequestPermissionsResultListener(listener)
        activityBinding = binding
        deleteStrategy = strategy
        permissionListener = listener
    }

    /**
     * A configuration change brings a new activity, so a fresh strategy and listener are built for
     * it.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) =
        onAttachedToActivity(binding)

    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

    override fun onDetachedFromActivity() {
        // Removes the same objects that were added; the ?. calls do nothing when no activity is
        // attached.
        activityBinding?.removeActivityResultListener(deleteStrategy)
        activityBinding?.removeRequestPermissionsResultListener(permissionListener)
        activityBinding = null
        deleteStrategy = null
        permissionListener = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only the first answer through this wrapper reaches Flutter, as the OneShotResult test
        // shows.
        val reply = OneShotResult(result)
        // Arguments marked !! are required; a missing one throws a NullPointerException before the
        // handler runs.
        when (call.method) {
            "loadThumbnail" -> handler.loadThumbnail(
                context, textureRegistry, call.argument("id")!!,
                call.argument("width")!!, call.argument("height")!!, reply
            )
            "releaseThumbnail" -> {
                // Release and clear work synchronously, so the null reply is sent once the work is
                // done.
                handler.releaseThumbnail(call.argument("id")!!)
                reply.finishWithSuccess(null)
            }
            "clearCache" -> {
                handler.clearCache()
                reply.finishWithSuccess(null)
            }
            "compressImage" -> handler.compressImage(
                call.argument("data")!!, call.argument("width")!!, call.argument("height")!!,
                call.argument("mime")!!, call.argument("quality")!!, reply
            )
            "readImageBytes" -> handler.readImageBytes(context, Uri.parse(call.argument("uri")), reply)
            "readImageBytesById" -> handler.readImageBytesById(context, call.argument("id")!!, reply)
            "getThumbnail" -> handler.getThumbnail(
                context, Uri.parse(call.argument("uri")), call.argument("size")!!, reply
            )
            "getThumbnailById" -> handler.getThumbnailById(
                context, call.argument("id")!!, call.argument("size")!!, reply
            )
            "getResizedImage" -> handler.getResizedImage(
                context, Uri.parse(call.argument("uri")),
                call.argument("width")!!, call.argument("height")!!, reply
            )
            "queryAlbum" -> handler.queryAlbum(context, call.argument("title")!!, reply)
            "saveImageToGallery" -> handler.saveImageToGallery(
                context, call.argument("data")!!, call.argument("width")!!, call.argument("height")!!,
                call.argument("mime")!!, call.argument("title"), call.argument("quality")!!, reply
            )
            "saveImageToFile" -> handler.saveImageToFile(
                context, call.argument("data")!!, call.argument("width")!!, call.argument("height")!!,
                call.argument("mime")!!, call.argument("quality")!!, call.argument("path")!!, reply
            )
            "shareImage" -> handler.shareImage(
                context, call.argument("data")!!, call.argument("width")!!, call.argument("height")!!,
                call.argument("title")!!, reply
            )
            "deleteImages" -> deleteStrategy!!.delete(call.argument<List<String>>("ids")!!, reply)
            "requestPermission" -> requestPermission(reply)
            else -> result.notImplemented()
        }
    }

    /** Asks for reading images; PermissionRequestListener answers request code 34264. */
    private fun requestPermission(reply: OneShotResult) {
        // Throws when no activity is attached, since the listener exists only between attach and
        // detach.
        val listener = permissionListener!!
        // The callback is set before asking, so the listener can answer this reply when the result
        // arrives.
        listener.callback = { granted -> reply.finishWithSuccess(granted) }
        // From API 33 reading images has its own permission; earlier levels use the external
        // storage one.
        val permission = if (Build.VERSION.SDK_INT >= 33) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // The request code must match the one the listener checks; results with other codes are
        // left to other listeners, as the permission test shows.
        ActivityCompat.requestPermissions(listener.activity, arrayOf(permission), 34264)
    }
}
