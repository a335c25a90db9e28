/*
 * Shows a screen whose title bar has its divider line hidden and its title set from the about_fx
 * string resource; other code opens it through navigate.
 */
package com.garrofen.activity

import android.content.Context
import android.content.Intent
import com.garrofen.R
import com.garrofen.mvp.base.BaseMVPActivity
import com.garrofen.widget.title.CommonTitleBar

public class ShowABoutUnicomActivity : BaseMVPActivity() {
    private var titleBar: CommonTitleBar? = null

    override fun initData() {
        setupTitleBar()
    }

    override fun initViews() {
        titleBar = findViewById(R.id.titleBar)
    }

    override fun getLayoutId(): Int = R.layout.activity_show_about_unicom

    /**
     * Uses safe calls, so if titleBar is still null when this runs, the line and title settings
     * are skipped silently.
     */
    private fun setupTitleBar() {
        titleBar?.setLineVisible(false)
        titleBar?.setTitle(context.getString(R.string.about_fx))
    }

    public companion object {
        @JvmStatic
        public fun navigate(context: Context) {
            // Builds an explicit intent with no extras, since the screen needs no input.
            val intent: Intent = Intent(context, ShowABoutUnicomActivity::class.java)
            context.startActivity(intent)
        }
    }

}
