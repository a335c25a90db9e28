/*
 * Tracks the app's activities through lifecycle callbacks, keeping a creation-ordered list and a
 * count of started activities; nothing is tracked until register is called with the Application.
 * On each resume it sets a screenshot listener when the saved faceBackStatus flag is on, and on
 * each pause it stops listening and removes guide views. A screenshot callback adds a guide view
 * to the top activity's content view and records it in a map keyed by activity, so each activity
 * holds at most one. All guides are removed on tap or after eight seconds.
 */
package com.garrofen.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.garrofen.R
import com.garrofen.common.mmkv.FXSaveData
import com.garrofen.common.screnshot.OnScreenShotListener
import com.garrofen.common.screnshot.ScreenShotManager
import com.garrofen.util.ColorUtils
import com.garrofen.util.DimenUtils
import com.garrofen.util.DrawableUtils
import com.garrofen.util.LogUtils

class AppActivityLifecycleManager : Application.ActivityLifecycleCallbacks {

    /**
     * Destroyed activities are removed, so the last unfinished entry is the top one.
     */
    private val activities = ArrayList<Activity>()
    /**
     * Incremented on start and decremented on stop, so a value above zero means some activity is
     * started.
     */
    private var startedCount = 0
    private var registered = false

    //引导控件
    private var guideViews = mutableMapOf<Activity, View>()

    companion object {
        private const val TAG = "AppActivityLifecycleImp"

        // Lazily created single instance, which the screenshot callback uses to find the top
        // activity.
        @JvmStatic
        val instance: AppActivityLifecycleManager by lazy { AppActivityLifecycleManager() }
    }
    private fun addScreenShotListener(){
        // Read on every resume, so a change to the saved flag takes effect at the next resume.
        val screenShotEnable = FXSaveData.getSaveData().faceBackStatus
        if (screenShotEnable){
            ScreenShotManager.instance.setListener(object :
                OnScreenShotListener {
                @SuppressLint("InflateParams")
                override fun onScreenShot(picPath: String) {

                    val topAc = instance.getTopActivity()
                    if (topAc != null){

                        // Repeated screenshots in the same activity add no further guides.
                        if (!guideViews.containsKey(topAc)){
                            val windowView = topAc.findViewById(android.R.id.content) as ViewGroup
                            // Inflated with a null parent, so the view gets no layout params from
                            // the content view; its position comes from x and y.
                            val guideView = LayoutInflater.from(topAc).inflate(R.layout.view_faceback_guide, null)


                            val screenWidth = ScreenUtils.getScreenWidth()
                            val screenHeight = ScreenUtils.getScreenHeight()

                            // With a 1080-pixel-wide screen and dp2px(100f) = 300, x is 780,
                            // placing the guide in the rightmost 100 dp.
                            guideView.x = (screenWidth - DimenUtils.dp2px(100f)).toFloat()
                            // Three quarters down the screen, e.g. 1800 on a 2400-pixel-tall
                            // screen.
                            guideView.y = screenHeight * 0.75f


                            val clGuideView = guideView.findViewById<ConstraintLayout>(R.id.cl_content)

                            clGuideView.background = DrawableUtils.createLeftRoundedDrawable(
                                DimenUtils.dp2px(18f).toFloat(),
                                ColorUtils.parseColor("#000000"))

                            windowView.addView(guideView)

                            // A tap removes the guides in every activity, not only this one.
                            guideView.setOnClickListener {
                                //移除悬浮引导
                                removeGuideViews()
                                updateTopActivity()
                            }

                            // 保存引用
                            guideViews[topAc] = guideView

                            // After 8000 ms every recorded guide is removed, including guides
                            // added later in other activities.
                            ThreadUtils.runOnUiThreadDelayed({
                                removeGuideViews()
                            },8000)
                        }
                    }
                }
            })

            ScreenShotManager.instance.startListening()
        }
    }

    private fun updateTopActivity() {
        getTopActivity()
    }

    private fun removeGuideViews() {
        // Each activity's content view is looked up again to detach its guide; clearing the map
        // afterwards drops the activity references.
        for (mutableEntry in guideViews){
            val windowView = mutableEntry.key.findViewById(android.R.id.content) as ViewGroup
            windowView.removeView(mutableEntry.value)
        }
        guideViews.clear()
    }

    private fun stopScreenShotListener(){
        ScreenShotManager.instance.stopListening()
        // Guides are gone once any activity pauses.
        removeGuideViews()
    }

    fun getActivities(): List<Activity> {
        // Returns the backing list itself, so callers see later additions and removals.
        return activities
    }

    fun getTopActivity(): Activity? {
        // Searches from the end past finishing activities; null when the list is empty or every
        // activity is finishing.
        return activities.lastOrNull { !it.isFinishing }
    }

    fun isAnyActivityStarted(): Boolean {
        return startedCount > 0
    }

    fun register(app: Application) {
        // Repeated calls register the callbacks only once.
        if (registered) return
        registered = true
        app.registerActivityLifecycleCallbacks(this)
    }

    fun unregister(app: Application) {
        if (!registered) return
        registered = false
        // A later register starts with an empty list.
        activities.clear()
        app.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtils.logPairIgnored(TAG, "onActivityCreated:" + activity.javaClass.simpleName)
        // Appended at creation, so list order follows creation, not the most recent resume.
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtils.logPairIgnored(TAG, "onActivityDestroyed:" + activity.javaClass.simpleName)
        activities.remove(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        LogUtils.logPairIgnored(TAG, "onActivityPaused:" + activity.javaClass.simpleName)
        stopScreenShotListener()
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtils.logPairIgnored(TAG, "onActivityResumed:" + activity.javaClass.simpleName)
        // Runs on every resume, so the listener is set and started again each time an activity
        // returns.
        addScreenShotListener()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        LogUtils.logPairIgnored(TAG, "onActivitySaveInstanceState:" + activity.javaClass.simpleName)
    }

    override fun onActivityStarted(activity: Activity) {
        LogUtils.logPairIgnored(TAG, "onActivityStarted:" + activity.javaClass.simpleName)
        ++startedCount
    }

    override fun onActivityStopped(activity: Activity) {
        LogUtils.logPairIgnored(TAG, "onActivityStopped:" + activity.javaClass.simpleName)
        // Paired with the increment in onActivityStarted.
        --startedCount
    }
}
