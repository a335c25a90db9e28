/*
 * A full-screen CameraX screen takes one photo into the cache directory, optionally lets the user
 * retake or confirm it, and hands back the file path. onCreate reads the CameraInput extra, and
 * setupViews builds the views and the preview and capture use cases. After layout it asks for the
 * ProcessCameraProvider, and once that is ready the use cases are bound, the torch is wired up and
 * the preview starts. The shutter and retake buttons run companion functions that switch between
 * the shooting and confirming control groups. The torch state and both callbacks are companion
 * statics, so they are shared by every instance and outlive any one screen.
 */
package cn.obvomex.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.view.Surface
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cn.obvomex.camera.databinding.CameraLayoutBinding
import com.blankj.utilcode.util.AdaptScreenUtils
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class CameraActivity : AppCompatActivity() {

    /**
     * Runs when the activity object is constructed, before onCreate, so the delegate sees an
     * instance with no content view yet.
     */
    init {
        albumDelegate?.onInit(this)
    }

    /**
     * Inflated with no parent; setContentView in onCreate is the first use, and every later access
     * reuses the same binding.
     */
    private val mBinding: CameraLayoutBinding by lazy {
        CameraLayoutBinding.bind(layoutInflater.inflate(R.layout.act_camera, null, false))
    }

    /**
     * Lets startPreview attach the surface provider once; tap-to-focus also reads it to ignore
     * taps before the preview runs.
     */
    private val previewStarted = AtomicBoolean(false)

    private var cameraReady: Boolean = false
    /**
     * Assigned in onCreate before setupViews, which reads it throughout.
     */
    private lateinit var mInput: CameraInput

    /**
     * Stays null until binding succeeds, so refreshControls and focus reach it through safe calls.
     */
    private var camera: Camera? = null
    /**
     * Holds the captured file while the user decides; retake deletes and clears it, upload returns
     * it.
     */
    private var outputFile: File? = null
    private lateinit var mCameraProvider: ProcessCameraProvider

    //图片长宽
    private lateinit var mCameraSize: Size

    //摄像头管理器（后置/前置）
    private lateinit var mCameraSelector: CameraSelector

    //预览以及相机界面的视图管理
    private lateinit var mCameraPreview: Preview

    //拍照
    private lateinit var mImageCapture: ImageCapture

    //屏幕方向监听
    private lateinit var mOrientationEventListener: OrientationEventListener


    private fun requestCameraProvider() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so onCameraProviderReady may touch views
        // directly.
        cameraProviderFuture.addListener(
            { onCameraProviderReady(cameraProviderFuture) },
            ContextCompat.getMainExecutor(this)
        )
    }

    private fun onCameraProviderReady(future: ListenableFuture<ProcessCameraProvider>) {
        // get() does not block here because the listener fires only after the future completes.
        val cameraProvider = future.get()
        mCameraProvider = cameraProvider
        // A bind failure is only printed, which leaves the preview unstarted and the torch group
        // as it was.
        runCatching {
            //将预览以及获取图片都进行绑定
            mCameraProvider.unbindAll()
            camera = mCameraProvider.bindToLifecycle(
                this,
                mCameraSelector,
                mCameraPreview,
                mImageCapture
            )
            //检测设备是否支持闪光灯
            val hasFlashUnit = camera!!.cameraInfo.hasFlashUnit() && mInput.supportTorch
            mBinding.groupTorch.visibility = if (hasFlashUnit) View.VISIBLE else View.GONE
            // torchOn is static and outlives the activity, so reopening the camera with the torch
            // last on switches it on again.
            if (hasFlashUnit) {
                camera?.run {
                    if (cameraInfo.hasFlashUnit())
                        cameraControl.enableTorch(torchOn)
                }
                // The click only requests the opposite state; torchOn changes when the observer
                // below reports the camera's real state.
                ClickListeners.onClick(mBinding.viewTorch) {
                    val enable = !torchOn
                    camera?.run {
                        if (cameraInfo.hasFlashUnit()) {
                            cameraControl.enableTorch(enable)
                        }
                    }
                }
                camera!!.cameraInfo.torchState
                    .observe(this) { torchState -> onTorchStateChanged(this@CameraActivity, torchState) }
            }
            startPreview();
        }.onFailure { it.printStackTrace() }
    }


    /**
     * Order matters: selector, preview and capture must be built before the posted provider
     * request runs, because onCameraProviderReady reads those lateinit fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {
        mBinding.cameraShadow.run {
            // The shadow overlay appears only when the input supplies a shadow size.
            mInput.getShadowSize()?.let {
                this.visibility = View.VISIBLE
                this.setCurrentShadow(it)
            } ?: kotlin.run { this.visibility = View.GONE }
        }

        mBinding.tvTakeTips.text = mInput.getTitle() ?: ""

        mBinding.ivBack.run {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Content is drawn under the transparent status bar, so the back button is pushed
                // down by its height; Resources.getSystem is not adapted by getResources, so this
                // is a raw pixel value.
                topMargin = Resources.getSystem().let {
                    //getStatusBarHeight
                    it.getDimensionPixelSize(
                        it.getIdentifier(
                            "status_bar_height",
                            "dimen",
                            "android"
                        )
                    )
                }
            }
        }
        ClickListeners.onClick(mBinding.ivBack) { onBackPressed() }

        mBinding.ivTorch.backgroundTintList = ColorStateList.valueOf(mInput.primaryColor)
        mBinding.ivTake.imageTintList = ColorStateList.valueOf(mInput.primaryColor)

        ClickListeners.onClick(mBinding.ivTake) {
            // lifecycleScope cancels the suspended capture if the activity is destroyed mid-shot.
            lifecycleScope.launch {
                TakePhotoAction(this@CameraActivity)
            }
        }


        //点击相册
        ClickListeners.onClick(mBinding.viewAlbum) {
            albumDelegate?.onAlbumClicked(this@CameraActivity)
        }

        ClickListeners.onClick(mBinding.tvRetake) {
            lifecycleScope.launch {
                RetakeAction(this@CameraActivity)
            }
        }

        mBinding.tvUpload.background = GradientDrawable().apply {
            setColor(ColorStateList.valueOf(mInput.primaryColor))
            // 6 pt in the 1080-wide design; if the conversion throws, 6 raw pixels are used
            // instead.
            cornerRadius = try {
                AdaptScreenUtils.pt2Px(6f)
            } catch (e: Throwable) {
                e.printStackTrace()
                6
            }.toFloat()
        }

        //点击完成，返回照片
        ClickListeners.onClick(mBinding.tvUpload) {
            // With no captured file, upload just returns the screen to the shooting state.
            outputFile?.let { returnResult(it) } ?: kotlin.run {
                refreshControls()
            }
        }

        // Without supportTapToFocus the preview gets no touch listener, so taps do nothing.
        if (mInput.supportTapToFocus) {
            // Camera touch to focus listener
            mBinding.preview.setOnTouchListener { view, event -> onTouchToFocus(this@CameraActivity, view, event) }
        }

        //初始化摄像头
        mCameraSize = Size(mInput.width, mInput.height)
        // Only the back lens is requested; the input width and height serve as target resolution
        // for both preview and capture, and CameraX picks the nearest size it supports.
        mCameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
        mCameraPreview = Preview.Builder().setTargetResolution(mCameraSize).build()
        mImageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
            .setTargetResolution(mCameraSize)
            .build()

        //初始化重力方向更换监听器
        mOrientationEventListener = OrientationListener(this)

        // Posting to the preview delays the provider request until the view has been attached and
        // laid out.
        mBinding.preview.post {
            requestCameraProvider()
        }


        //刷新控制区域
        refreshControls()
    }


    //控制界面的显示，主要是拍照按钮的显示
    private fun refreshControls() {
        // Puts the screen back in the shooting state; the torch rule matches the one used at
        // binding, so before binding (camera null) the torch group stays hidden.
        mBinding.tvTakeTips.visibility =
            if (mBinding.tvTakeTips.text.isNullOrBlank().not()) View.VISIBLE else View.GONE
        mBinding.ivTake.visibility = View.VISIBLE
        mBinding.groupAlbum.visibility = if (albumDelegate != null) View.VISIBLE else View.GONE
        mBinding.groupAction.visibility = View.GONE
        mBinding.groupTorch.visibility =
            if (camera?.cameraInfo?.hasFlashUnit() == true && mInput.supportTorch) View.VISIBLE else View.GONE
    }

    //启动相机预览界面
    private fun startPreview() {
        // Only the first call flips false to true and attaches the surface.
        if (previewStarted.compareAndSet(false, true)) {
            mCameraPreview.setSurfaceProvider(mBinding.preview.surfaceProvider)
        }
    }

    //返回路径
    private fun returnResult(outputFile: File) {
        returnResult(CameraOutput(outputFile.absolutePath))
    }

    /**
     * The result goes both into the activity result under KEY_EXTRA_OUTPUT and to the static
     * callback. Clearing the callback before finish stops finish from reporting null a second
     * time.
     */
    private fun returnResult(result: CameraOutput?) {
        setResult(
            Activity.RESULT_OK,
            Intent().apply { putExtra("KEY_EXTRA_OUTPUT", result) }
        )
        albumDelegate = null
        resultCallback?.onResult(result)
        resultCallback = null
        finish()
    }

    /**
     * Any other exit, such as back, reports null to the callback and clears both statics.
     */
    override fun finish() {
        super.finish()
        albumDelegate = null
        resultCallback?.onResult(null)
        resultCallback = null
    }

    /**
     * The frame sizes of the shadow JSON and the button radius are pt of a 1080-wide design
     * (AdaptScreenUtils.pt2Px), so the screen is adapted to that width.
     */
    override fun getResources(): Resources = AdaptScreenUtils.adaptWidth(super.getResources(), 1080)

    /**
     * The layout flags and transparent status bar are set before the content is attached, so
     * content extends under the status bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)

        // The caller must put a CameraInput under KEY_EXTRA_INPUT, or this cast throws.
        mInput = intent.getSerializableExtra("KEY_EXTRA_INPUT") as CameraInput
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        // Rotation is tracked only while the screen is visible, between onStart and onStop.
        mOrientationEventListener.enable()
    }

    override fun onStop() {
        super.onStop()
        mOrientationEventListener.disable()
    }

    @Keep
    fun selectPhotoComplete(file: File) {
        returnResult(file)
    }

    companion object {
        /**
         * Written only by onTorchStateChanged, so it mirrors the last state the camera reported.
         */
        private var torchOn: Boolean = false
        var resultCallback: CameraCallback? = null
        var albumDelegate: CameraAlbumDelegate? = null

        private fun onTorchStateChanged(self: CameraActivity, torchState: Int) {
            val on = torchState == TorchState.ON
            torchOn = on
            self.mBinding.ivTorch.isSelected = on
        }


        /**
         * Only a one-finger tap released within the long-press timeout triggers focus; for
         * example, a 150 ms tap passes when the timeout is longer, and a held press does not. Each
         * path returns true, so the preview consumes every touch.
         */
        private fun onTouchToFocus(self: CameraActivity, view: View, event: MotionEvent): Boolean {
            if (!(event.pointerCount == 1 && event.action == MotionEvent.ACTION_UP &&
                        event.eventTime - event.downTime < ViewConfiguration.getLongPressTimeout())
            ) {
                return true
            }
            if (!self.previewStarted.get()) {
                return true
            }

            // Get the MeteringPointFactory from PreviewView
            val factory = self.mBinding.preview.meteringPointFactory
            // Get the MeteringPoint coordinates (x, y) from the event
            val x = event.x
            val y = event.y
            // Create a MeteringPoint from the coordinates
            val point = factory.createPoint(x, y, 1f / 6f)
            // Both points are centred on the tap: autofocus uses a region 1/6 of the view,
            // exposure a wider 1/4 region.
            val point2 = factory.createPoint(x, y, 1f / 4f)
            // Create a MeteringAction from the MeteringPoint, you can configure it to specify the metering mode
            val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
                .addPoint(point2, FocusMeteringAction.FLAG_AE)
                .build()
            // Trigger the focus and metering. The method returns a ListenableFuture since the operation
            // is asynchronous. You can use it get notified when the focus is successful or if it fails.
            self.camera?.cameraControl?.startFocusAndMetering(action)
            return true
        }

        /**
         * Shutter: the camera writes its picture to a new file in the cache dir. With supportConfirm
         * the retake/upload choice is shown; otherwise the file is returned at once. A failed
         * capture is only printed and leaves the controls as they were.
         */
        private suspend fun TakePhotoAction(self: CameraActivity) {
            // The timestamp gives each capture a new file name in cacheDir.
            val file = File(self.cacheDir, "camera_${System.currentTimeMillis()}.jpg")
            // Wraps the callback API; both callbacks run on the main executor, so the code after
            // resume continues on the main thread.
            val saved = suspendCoroutine { continuation ->
                self.mImageCapture.takePicture(
                    ImageCapture.OutputFileOptions.Builder(file).build(),
                    ContextCompat.getMainExecutor(self),
                    object : ImageCapture.OnImageSavedCallback {
                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                            continuation.resume(true)
                        }

                        override fun onError(exception: ImageCaptureException) {
                            exception.printStackTrace()
                            continuation.resume(false)
                        }
                    })
            }
            if (!saved) {
                return
            }
            self.outputFile = file
            if (!self.mInput.supportConfirm) {
                self.returnResult(file)
                return
            }
            // Switches from the shooting controls to the retake and upload choice.
            self.mBinding.ivTake.visibility = View.GONE
            self.mBinding.groupAlbum.visibility = View.GONE
            self.mBinding.groupTorch.visibility = View.GONE
            self.mBinding.groupAction.visibility = View.VISIBLE
        }

        /**
         * Retake: drops the captured file and shows the shutter again.
         */
        private fun RetakeAction(self: CameraActivity) {
            self.outputFile?.delete()
            self.outputFile = null
            self.refreshControls()
        }
    }

    /**
     * Keeps the capture's target rotation in step with how the device is held, so the saved
     * picture is upright.
     */
    private class OrientationListener(private val activity: CameraActivity) :
        OrientationEventListener(activity) {
        override fun onOrientationChanged(orientation: Int) {
            // Reported when the device lies close to flat; the last rotation is kept.
            if (orientation == ORIENTATION_UNKNOWN) {
                return
            }
            // Sensor degrees map to the opposite surface rotation, e.g. 100° falls in 45 until 135
            // and gives ROTATION_270; 30° or 320° gives ROTATION_0.
            val rotation = when (orientation) {
                in 45 until 135 -> Surface.ROTATION_270
                in 135 until 225 -> Surface.ROTATION_180
                in 225 until 315 -> Surface.ROTATION_90
                else -> Surface.ROTATION_0
            }
            activity.mImageCapture.setTargetRotation(rotation)
        }
    }


}
