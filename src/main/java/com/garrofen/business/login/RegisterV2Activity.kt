/*
 * Registration screen that collects a name and a job number. On setup it styles the status bar,
 * title, inputs and button, attaches the loading view to the content root, then binds listeners.
 * Two text watchers dim and disable the register button while either trimmed field is blank. A
 * click validates again, posts both values as JSON with loading shown, then posts a sticky
 * RegisterEvent and closes on success, or toasts the error message.
 */
package com.garrofen.business.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.login.bean.RegisterEvent
import com.garrofen.common.TextWatcherListener
import com.garrofen.common.ext.contentViewLazy
import com.garrofen.common.ext.lazyActivityView
import com.garrofen.common.ext.loadingHelper
import com.garrofen.common.ext.parseColor
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.dialog.common.LoadingV2Helper
import com.garrofen.mvp.base.BaseMVPActivity
import com.garrofen.util.DimenUtils
import com.garrofen.util.DrawableUtils
import com.garrofen.util.ThreadUtils
import com.garrofen.util.ToastUtils
import com.garrofen.widget.title.CommonTitleBar
import rxhttp.wrapper.param.RxHttp

/**
 * 用途：注册页面
 */
class RegisterV2Activity : BaseMVPActivity() {

    /**
     * Must get its parent view from attachLoading before postRegister can show it.
     */
    private val loadingHelper: LoadingV2Helper by loadingHelper(this)

    private val titleBar: CommonTitleBar by lazyActivityView(R.id.titleBar)
    private val userNameInput: EditText by lazyActivityView(R.id.et_user_name)
    private val jobNumInput: EditText by lazyActivityView(R.id.et_job_num)
    private val registerButton: TextView by lazyActivityView(R.id.tv_register)

    private val contentView: ViewGroup by contentViewLazy()

    companion object {

        // Starts this screen with a plain intent that carries no extras.
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, RegisterV2Activity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register_v2
    }

    /**
     * attachLoading runs before bindListeners, so the loading view has a parent before any click
     * can show it.
     */
    override fun initData() {
        initStatusBar()
        initTitleBar()
        applyStyles()
        attachLoading()
        bindListeners()
    }

    private fun attachLoading() {
        loadingHelper.setParentView(contentView)
    }

    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarColorInt(Color.WHITE)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .navigationBarColorInt(Color.WHITE)
            .init()
    }

    private fun initTitleBar() {
        titleBar.setTitle("注册")
    }

    private fun applyStyles() {
        userNameInput.setRoundedBackground(5f, "#F8F8F9")
        jobNumInput.setRoundedBackground(5f, "#F8F8F9")
        // The 8dp radius is converted to pixels because the drawable takes a pixel radius.
        registerButton.background = DrawableUtils.createPressedStateDrawable(
            DimenUtils.dp2px(8.0f).toFloat(),
            parseColor("#E6454A")
        )
    }

    private fun bindListeners() {
        registerButton.setSingleClickHandler {
            postRegister()
        }
        userNameInput.addTextChangedListener(object : TextWatcherListener() {
            override fun onEditableChanged(s: Editable?) {
                if (s == null) return
                // takeIf returns s when either trimmed field is blank, otherwise null. Example: a
                // name of "  " with a job number of "123" trims to an empty name, so the button is
                // disabled at half opacity.
                val hasEmpty = s.takeIf { it.toString().trim().isEmpty() || jobNumInput.text.toString().trim().isEmpty() }
                if (hasEmpty != null) {
                    registerButton.setEnabled(false)
                    registerButton.setAlpha(0.5f)
                    return
                }
                resetRegisterButton()
            }
        })

        jobNumInput.addTextChangedListener(object : TextWatcherListener() {
            override fun onEditableChanged(s: Editable?) {
                if (s == null) return
                // Mirrors the name watcher, so editing either field re-checks both.
                val hasEmpty = s.takeIf { userNameInput.text.toString().trim().isEmpty() || it.toString().trim().isEmpty() }
                if (hasEmpty != null) {
                    registerButton.setEnabled(false)
                    registerButton.setAlpha(0.5f)
                    return
                }
                resetRegisterButton()
            }
        })
    }

    private fun resetRegisterButton() {
        registerButton.setEnabled(true)
        registerButton.setAlpha(1f)
    }

    /**
     * The fields are checked again here because the watchers only react to edits. The name is
     * checked first, so when both are blank only the name toast appears.
     */
    private fun postRegister() {
        val name = userNameInput.text.toString().trim()
        val jobNum = jobNumInput.text.toString().trim()
        if (name.isEmpty()) {
            ToastUtils.postShortToast("请输入姓名")
            return
        }
        if (jobNum.isEmpty()) {
            ToastUtils.postShortToast("请输入工号")
            return
        }
        // The response type is Any, so only success or failure matters.
        RxHttp.postJson("scfront/recycle/gunApp/register").setDomainToScfrontIfAbsent()
            .add("code", jobNum)
            .add("name", name)
            .toObservableResponse(Any::class.java)
            .doOnSubscribe {
                // Posted to the main thread because this callback runs on whatever thread
                // subscribes.
                ThreadUtils.postOnMainThread { loadingHelper.showLoading() }
            }
            .doFinally {
                // doFinally runs after success, error or disposal, so loading is hidden in every
                // case.
                ThreadUtils.postOnMainThread { hideLoadingOnUi() }
            }
            .lifeOnMain(this)
            .subscribe({
                // The trimmed values captured before the request are the ones passed on.
                saveAndFinish(jobNum, name)
            }, { error: Throwable ->
                ToastUtils.postShortToast(error.message)
            })
    }

    private fun hideLoadingOnUi() {
        loadingHelper.dismissLoading()
    }

    private fun saveAndFinish(jobNum: String, name: String) {
        // The event is sticky, so it stays available to subscribers that register after it is
        // posted.
        EventBusManager.getInstance().postSticky(RegisterEvent(jobNum, name))
        finishActivity()
    }
}
