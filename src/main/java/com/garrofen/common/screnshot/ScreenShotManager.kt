/*
 * Watches the internal and external MediaStore image collections and reports new images that look
 * like screenshots to a single listener. startListening registers two content observers on a
 * main-looper handler. Each change runs handleMediaChange, which reads the newest row of that
 * collection and passes its path, date and size to handleScreenShot. That method filters by time,
 * screen size and path keywords, drops paths already seen, and calls the listener 800 ms later on
 * the UI thread. stopListening unregisters the observers, resets the start time and seen paths,
 * and clears the listener, so setListener must be called again before restarting.
 */
package com.garrofen.common.screnshot

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.WindowManager
import com.blankj.utilcode.util.ThreadUtils
import com.pelreza.buglysdk.manager.BuglyManager
import com.garrofen.common.exception.ScreenShotException
import com.garrofen.constants.FXCommonConfig
import java.util.Locale
import kotlin.jvm.JvmStatic

class ScreenShotManager private constructor() {

    /** context */
    private var context: Context

    /** internalObserver */
    private var internalObserver: MediaContentObserver? = null

    /** externalObserver */
    private var externalObserver: MediaContentObserver? = null

    /** listening */
    private var listening: Boolean = false

    /** screenRealSize */
    private var screenRealSize: Point? = null

    /** listener */
    private var listener: OnScreenShotListener? = null

    /**
     * Time in milliseconds of the last startListening call; images dated earlier are rejected, and
     * the value returns to 0 on stop.
     */
    private var lastStartTime: Long = 0

    /** handler */
    private var handler: Handler = Handler(Looper.getMainLooper())

    /** recentPaths */
    private val recentPaths: MutableList<String> = ArrayList()

    /** init */
    init {
        ScreenShotHelper.log("init")
        checkMainThread()
        context = FXCommonConfig.getInstance().application

        // screenRealSize is always null here, so the screen size is read once per instance.
        if (screenRealSize == null) {
            screenRealSize = getRealScreenSize()
            if (screenRealSize != null) {
                ScreenShotHelper.log("Screen Real Size: " + screenRealSize!!.x + " * " + screenRealSize!!.y)
            } else {
                ScreenShotHelper.log("Get screen real size failed.")
            }
        }
    }

    /**
     * Logs a message with the fourth frame of the current stack trace when not on the main thread.
     * It never throws, so callers carry on from any thread.
     */
    private fun checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val elements: Array<StackTraceElement> = Thread.currentThread().stackTrace
            var methodMsg: String? = null
            if (elements != null && elements.size >= 4) {
                methodMsg = elements[3].toString()
            }
            ScreenShotHelper.log("Call the method must be in main thread: $methodMsg")
        }
    }

    /**
     * Returns true for a path already recorded; otherwise records it and returns false. At 20
     * entries the five oldest are removed before adding, so the list goes from 20 to 15 to 16 and
     * never exceeds 20.
     */
    private fun isDuplicatePath(imagePath: String): Boolean {
        if (recentPaths.contains(imagePath)) {
            ScreenShotHelper.log("ScreenShot: imgPath has done; imagePath = $imagePath")
            return true
        }

        // Trim the recentPaths
        if (recentPaths.size >= 20) {
            for (i in 0..4) {
                recentPaths.removeAt(0) // Removes too old paths.
            }
        }

        // Put path to recentPaths
        recentPaths.add(imagePath)
        return false
    }

    /**
     * Accepts an image only if all of these hold: it is dated within 10 seconds of now and not
     * before listening began, it passes both screen-size checks, and its path contains a
     * screenshot keyword.
     */
    private fun isScreenShot(imagePath: String?, addDate: Long, imgWidth: Int, imgHeight: Int): Boolean {
        var realWidth = imgWidth
        var realHeight = imgHeight

        // With lastStartTime 1,000,000 and now 1,012,000, an addDate of 1,001,000 fails the age
        // check (11,000 ms is more than 10,000), and an addDate of 999,000 fails the start check.
        if (addDate < lastStartTime ||System.currentTimeMillis() - addDate > 10 * 1000) {
            return false
        }

        if (screenRealSize != null) {
            // On a 1080 by 2400 screen, a 1200 by 800 image is rejected here because 1200 is more
            // than 1080.
            if (realWidth > screenRealSize!!.x
                || realHeight > screenRealSize!!.y
            ) {
                return false
            }

            // On the same 1080 by 2400 screen, a 500 by 500 image is rejected here (500 ≤ 1080 and
            // 500 ≤ 2400), while a 1080 by 2400 image passes because 2400 is more than 1080. A
            // size of -1 by -1 from a failed decode also ends here.
            if (realHeight <= screenRealSize!!.x && realWidth <= screenRealSize!!.y) {
                return false
            }
        }

        if (imagePath == null || imagePath.isEmpty()) {
            return false
        }

        // The keywords are all lowercase, so lowercasing the path makes the match ignore case; a
        // path such as /Pictures/Screenshots/a.png matches "screenshot".
        val lowerPath: String = imagePath.lowercase(Locale.getDefault())
        for (screenShotKeyword: String in ScreenShotHelper.getScreenShotKeywords()) {
            if (lowerPath.contains(screenShotKeyword)) {
                return true
            }
        }

        return false
    }

    /**
     * It can get the photo size
     */
    private fun decodeImageSize(imagePath: String): Point {
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // Only the image header is read, so no pixel memory is allocated; if decoding fails,
        // BitmapFactory sets outWidth to -1.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        return Point(options.outWidth, options.outHeight)
    }

    /**
     * Get the physical size of the screen.
     */
    private fun getRealScreenSize(): Point? {
        var screenSize: Point? = null
        try {
            // The Point is created before the lookup, so a failure in getRealSize returns an
            // unfilled 0 by 0 point rather than null. With that size, any positive width fails the
            // first size check in isScreenShot.
            screenSize = Point()
            val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getRealSize(screenSize)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return screenSize
    }

    private fun handleMediaChange(contentUri: Uri) {
        ScreenShotHelper.log("handleMediaContentChange contentUri:$contentUri")
        var cursor: Cursor? = null
        try {
            // Rows come newest first by date_added and only the first is read, so each change
            // event looks at just the most recent image in that collection.
            cursor = context.contentResolver.query(
                contentUri, ScreenShotHelper.getMediaProjectionSize(),
                null, null, "date_added desc"
            )
            if (cursor == null) {
                ScreenShotHelper.log("Deviant logic.")
                return
            }

            // A null cursor and an empty collection both end the handling without calling
            // handleScreenShot.
            if (!cursor.moveToFirst()) {
                ScreenShotHelper.log("Cursor no data.")
                return
            }

            val dataIdx: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val dateTakenIdx: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)

            val widthIdx: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)
            val heightIdx: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)

            val data = cursor.getString(dataIdx)
            val dateTaken: Long = cursor.getLong(dateTakenIdx)
            var width: Int
            var height: Int

            // Use the size columns when the provider has them
            if (widthIdx >= 0 && heightIdx >= 0) {
                // The size columns are used when getColumnIndex finds both of them; a -1 index for
                // either sends the path to decodeImageSize instead.
                width = cursor.getInt(widthIdx)
                height = cursor.getInt(heightIdx)
            } else {
                // Get our screenshot size from the picture
                val size: Point = decodeImageSize(data)
                width = size.x
                height = size.y
            }

            handleScreenShot(data, dateTaken, width, height)
        } catch (e: Exception) {
            // Any failure in the query or the handling is logged and reported to Bugly as a
            // ScreenShotException, and the finally block still closes the cursor.
            ScreenShotHelper.log("Exception: " + e.message)
            BuglyManager.getInstance()
                .postCatchedException(ScreenShotException(e.message))
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * Duplicate screenshots return without a callback. Rejected images are logged and also
     * reported to Bugly with their path, size and date.
     */
    private fun handleScreenShot(imgPath: String, dateTaken: Long, width: Int, height: Int) {
        var imgPathS = imgPath
        var dateTakenS = dateTaken
        var widthS = width
        var heightS = height

        if (isScreenShot(imgPathS, dateTakenS, widthS, heightS)) {
            ScreenShotHelper.log("ScreenShot: path = $imgPathS; size = $widthS * $heightS; date = $dateTakenS")
            // Avoid processing the same picture
            if (isDuplicatePath(imgPathS)) {
                return
            }

            // Notify the listener on the main thread after 800 ms.
            ThreadUtils.runOnUiThreadDelayed(Runnable {
                // The listener is read when the delayed task runs, so calling stopListening within
                // those 800 ms suppresses the callback.
                listener?.onScreenShot(imgPathS)
            }, 800)
        } else {
            ScreenShotHelper.log("Media content changed, but not screenshot: path = $imgPathS; size = $widthS * $heightS; date = $dateTakenS")
            BuglyManager.getInstance()
                .postCatchedException(ScreenShotException("Media content changed, but not screenshot: path = $imgPath; size = $widthS * $heightS; date = $dateTakenS"))
        }
    }

    /**
     * ScreenShotListener
     *
     * @param listener OnScreenShotListener
     */
    fun setListener(listener: OnScreenShotListener) {
        this.listener = listener
    }

    /**
     * Calls made while already listening are ignored, so each observer is registered only once.
     */
    fun startListening() {
        if (listening) {
            return
        }
        listening = true
        checkMainThread()
        // The start time is set before registering, so isScreenShot rejects any image dated before
        // this call.
        lastStartTime = System.currentTimeMillis()

        internalObserver = MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler)
        externalObserver = MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler)

        // Descendant URIs are observed only above API 28; on older versions only notifications for
        // the collection URI itself trigger onChange.
        val notifyForDescendents = Build.VERSION.SDK_INT > Build.VERSION_CODES.P

        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            notifyForDescendents,
            internalObserver!!
        )
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            notifyForDescendents,
            externalObserver!!
        )
    }

    /**
     * Does nothing unless listening. If unregistering fails, the stack trace is printed and the
     * observer reference is still set to null.
     */
    fun stopListening() {
        if (listening) {
            listening = false
            checkMainThread()
            if (internalObserver != null) {
                try {
                    context.contentResolver.unregisterContentObserver(internalObserver!!)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                internalObserver = null
            }
            if (externalObserver != null) {
                try {
                    context.contentResolver.unregisterContentObserver(externalObserver!!)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                externalObserver = null
            }

            lastStartTime = 0
            recentPaths.clear()
            // Because the listener is cleared, a later startListening delivers nothing until
            // setListener is called again.
            listener = null
        }
    }

    /**
     * Used to listening the capture
     */
    private inner class MediaContentObserver(var contentUri: Uri, handler: Handler) : ContentObserver(handler) {
        /**
         * Runs on the main looper through the handler passed to ContentObserver. It ignores
         * selfChange and rescans its own collection on every notification.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            handleMediaChange(contentUri)
        }
    }

    companion object {
        /**
         * Created on first access with synchronized initialization, so concurrent first calls
         * share one instance.
         */
        @JvmStatic
        val instance: ScreenShotManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ScreenShotManager()
        }
    }

}
