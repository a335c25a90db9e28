/*
 * Logs a user in with job number and password, and links to the registration and password-reset
 * screens. A successful login stores the returned token and posts a sticky LoginSuccessEvent. It
 * then opens the main screen and closes this one. The activity stays registered on the event bus
 * from initData to onDestroy, so a RegisterEvent can fill in the new account's credentials. The
 * launch extra "extra_can_back" sets how back presses behave.
 */
package com.garrofen.business.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.AppUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.bean.FXLoginRequestBean;
import com.garrofen.bean.event.LoginSuccessEvent;
import com.garrofen.business.common.dialog.CommonDialog;
import com.garrofen.business.login.bean.RegisterEvent;
import com.garrofen.business.main.NewMainActivity;
import com.garrofen.common.manager.EventBusManager;
import com.garrofen.dialog.common.CommonV2Dialog;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ClickUtils;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.ToastUtils;
import com.garrofen.util.UpdateHelper;

import com.garrofen.common.manager.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseMVPActivity {
    private ConstraintLayout rootLayout;
    private ImageView iv_login_bg;
    private TextView tv_app_name;
    private ConstraintLayout cl_login;
    private TextView tv_job_num_hint;
    private EditText et_job_num;
    private TextView tv_psw_hint;
    private EditText et_psw;
    private TextView tv_login;
    private TextView tv_register;
    private TextView tv_forget_psw;
    /**
     * "0" turns back presses into a press-twice-to-exit prompt; any other value, including null,
     * allows normal back navigation. readIntentExtras overwrites this default.
     */
    private String canBackFlag = "1";

    private void bindListeners() {
        tv_login.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                login();
            }
        });

        tv_register.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                RegisterV2Activity.launch(getContext());
            }
        });

        tv_forget_psw.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                ForgetPasswordActivity.launch(getContext());
            }
        });

    }

    private void registerEventBus() {
        EventBusManager.getInstance().register(this);
    }

    private void saveToken(String token) {
        UserSession.getInstance().saveToken(token);
    }

    /**
     * A sticky post stays stored on the default bus, so a subscriber that registers later, such as
     * the main screen, still receives the token.
     */
    private void postLoginSuccessEvent(String token) {
        LoginSuccessEvent event = new LoginSuccessEvent();
        event.account = "login_success";
        event.token = token;
        EventBus.getDefault().postSticky(event);
    }

    private void initBackgrounds() {
        rootLayout.setBackground(DrawableUtils.createVerticalGradient(0f, ColorUtils.parseColor("#000000"), ColorUtils.parseColor("#4F4F4F")));
        cl_login.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(16f), Color.WHITE));
        et_job_num.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(5f), ColorUtils.parseColor("#F8F8F9")));
        et_psw.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(5f), ColorUtils.parseColor("#F8F8F9")));
        tv_login.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(24f), ColorUtils.parseColor("#E6454A")));
    }

    private void showUnavailableDialog() {
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setContent("功能暂未开放，请联系【张三】工号:00000001 【李四】工号:00000002 【王五】工号:00000003 帮忙处理，感谢支持。")
                .showFromContext(getContext());
    }

    private void unregisterEventBus() {
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Passing "0" as canBack opens a login screen that cannot be backed out of, only exited.
     */
    public static void navigate(Context context, String canBack) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("extra_can_back", canBack);
        context.startActivity(intent);
    }

    private void navigateToMain() {
        Intent intent = new Intent(this, NewMainActivity.class);
        startActivity(intent);
    }

    private void checkUpdate() {
        UpdateHelper.getInstance().checkUpdate();
    }

    /**
     * The callback's enabled state is fixed when it is built from canBackFlag. This is why
     * initData reads the intent extras first.
     */
    private void registerBackHandler() {
        // 注册返回键监听
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(TextUtils.equals(canBackFlag, "0")) {
            @Override
            public void handleOnBackPressed() {
                // While the callback is enabled, a press for which
                // ClickUtils.checkAndUpdateClick(2000L) returns true exits the app. Any other
                // press only shows the "press again" toast.
                if (ClickUtils.checkAndUpdateClick(2000L)) {
                    AppUtils.exitApp();//退出应用
                } else {
                    ToastUtils.postShortToast("再次返回退出");
                }
            }
        });
    }

    private void readIntentExtras() {
        // 从Intent中获取传递过来的数据
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is missing, which replaces the "1"
            // default. Null does not equal "0", so back navigation stays normal.
            canBackFlag = intent.getStringExtra("extra_can_back");
        }
    }

    /**
     * Both values are trimmed and must be non-empty. The request is sent without a loading
     * indicator, and a failure only shows a toast.
     */
    private void login() {
        String jobNum = et_job_num.getText().toString().trim();
        String password = et_psw.getText().toString().trim();
        if (TextUtils.isEmpty(jobNum)) {
            ToastUtils.postShortToast("请输入工号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.postShortToast("请输入密码");
            return;
        }

        RetrofitManager.getService().login(new FXLoginRequestBean(jobNum, password)).enqueue(new Callback<IResponse<String>>() {
            @Override
            public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable throwable) {
                ToastUtils.postShortToast("登录接口异常~");
            }

            @Override
            public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
                IResponse<String> body = response.body();
                // The token is saved and broadcast before the main screen opens. finish() then
                // removes this screen from the back stack.
                if (null != body && body.isSuccessV1()) {
                    String token = body.getData();
                    saveToken(token);
                    postLoginSuccessEvent(token);
                    navigateToMain();
                    finish();
                } else if (null != body) {
                    ToastUtils.postShortToast(body.getMsg());
                } else {
                    // With no parsed body there is no server message, so only this fixed text is
                    // shown.
                    ToastUtils.postShortToast("登录异常 body is null");
                }
            }
        });
    }

    protected void initStatusBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .navigationBarColorInt(ColorUtils.parseColor("#4F4F4F"))
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * The bus is registered first so a RegisterEvent can be received. registerBackHandler must
     * follow readIntentExtras so the callback sees the final flag.
     */
    @Override
    protected void initData() {
        registerEventBus();
        initStatusBar();

        // 初始化背景样式
        initBackgrounds();
        // 读取启动 intent 额外数据
        readIntentExtras();
        // 注册返回键监听
        registerBackHandler();

        // 绑定事件
        bindListeners();

        // 检查更新
        checkUpdate();
    }

    /**
     * When the flag is "0" this skips super, so the screen is not closed here. Otherwise the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        // 如果 canBackFlag 不等于 "0"，才执行返回操作
        if (!TextUtils.equals(canBackFlag, "0")) {
            super.onBackPressed();
        }
        // 如果 canBackFlag 等于 "0"，则不执行返回操作
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so events stop reaching a destroyed activity.
        unregisterEventBus();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        rootLayout = findViewById(R.id.cl_root);
        iv_login_bg = findViewById(R.id.iv_login_bg);
        tv_app_name = findViewById(R.id.tv_app_name);
        cl_login = findViewById(R.id.cl_login);
        tv_job_num_hint = findViewById(R.id.tv_job_num_hint);
        et_job_num = findViewById(R.id.et_job_num);
        tv_psw_hint = findViewById(R.id.tv_psw_hint);
        et_psw = findViewById(R.id.et_psw);
        tv_login = findViewById(R.id.tv_login);
        tv_register = findViewById(R.id.tv_register);
        tv_forget_psw = findViewById(R.id.tv_forget_psw);
    }

    /**
     * Runs on the main thread because it writes to views. For job number "123" it fills the
     * password as "SF123" and shows both values in the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void registerEvent(@NonNull RegisterEvent event) {
        String jobNum = event.getJobNum();
        et_job_num.setText(jobNum);
        et_psw.setText("SF" + jobNum);

        CommonV2Dialog.newInstance()
                .setSureText("知道了")
                .setShowSureButton(true)
                .setGravity(Gravity.CENTER)
                .setContent("登录工号:" + jobNum + "\n" + "登录密码:" + "SF" + jobNum + "\n" + "密码中SF为大写字母" + "\n" + "已为您自动填写")
                .setTitle("注册成功")
                .showFromContext(this);
    }
}
