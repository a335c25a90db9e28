/*
 * Collects a job number, name, branch code and a new password typed twice, then asks the server to
 * reset that account's password. initViews binds the input and button fields, and initData styles
 * them and sets up the loading dialog. A click on the reset button runs submitReset, which checks
 * the fields locally before sending one asynchronous changePassword call. The loading dialog is
 * shown before that call and dismissed in whichever callback finishes it. The screen closes only
 * when the server reports success.
 */
package com.garrofen.business.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.dialog.LoadingHelper;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.net.Retrofit.RequestBodyHelper;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.ToastUtils;
import com.garrofen.widget.title.CommonTitleBar;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordActivity extends BaseMVPActivity {
    private CommonTitleBar titleBar;
    private EditText jobNumInput;
    private EditText nameInput;
    private EditText codingInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private TextView resetButton;
    private LoadingHelper loadingHelper;

    /**
     * Opens the screen with no extras, so the form always starts empty.
     */
    public static void launch(@NonNull Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    /**
     * Every step dereferences the views bound in initViews, so those fields must be set before
     * this runs; loadingHelper must exist before the first submit, because submitReset shows it.
     */
    @Override
    protected void initData() {
        initImmersionBar();
        initTitleBar();
        initInputStyles();
        bindListeners();
        initLoading();
    }

    private void initInputStyles() {
        // All five inputs get the same light rounded fill with a 5dp radius. The reset button gets
        // a 25dp radius and a red fill instead.
        codingInput.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(5f), ColorUtils.parseColor("#F8F8F9")));
        nameInput.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(5f), ColorUtils.parseColor("#F8F8F9")));
        jobNumInput.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(5f), ColorUtils.parseColor("#F8F8F9")));
        newPwdInput.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(5f), ColorUtils.parseColor("#F8F8F9")));
        confirmPwdInput.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(5f), ColorUtils.parseColor("#F8F8F9")));
        resetButton.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(25f), ColorUtils.parseColor("#CE1521")));
    }

    private void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorInt(Color.WHITE)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .navigationBarColorInt(Color.WHITE)
                .init();
    }

    private void bindListeners() {
        resetButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // The reset button is the only trigger for the network request on this screen.
                submitReset();
            }
        });
    }

    private void initLoading() {
        loadingHelper = new LoadingHelper().init(this);
    }

    @Override
    protected void initViews() {
        // 绑定标题栏
        titleBar = findView(R.id.titleBar);

        // 绑定输入框
        jobNumInput = findView(R.id.et_job_num);
        nameInput = findView(R.id.et_name);
        codingInput = findView(R.id.et_coding);
        newPwdInput = findView(R.id.et_psw);
        confirmPwdInput = findView(R.id.et_sure_psw);

        // 绑定重置按钮
        resetButton = findView(R.id.tv_reset);
    }

    private void initTitleBar() {
        titleBar.setTitle("忘记密码");

    }

    private void submitReset() {
        // The job number is sent under the key "code", not under a key named after the job number.
        String code = jobNumInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(code)) {
            ToastUtils.postShortToast("请输入工号");
            return;
        }

        String name = nameInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(name)) {
            ToastUtils.postShortToast("请输入姓名");
            return;
        }

        // The value from the coding field is sent as "sectionCode".
        String coding = codingInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(coding)) {
            ToastUtils.postShortToast("请输入网点代码");
            return;
        }

        String psw = newPwdInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(psw)) {
            ToastUtils.postShortToast("请输入密码");
            return;
        }

        // Fields are checked in screen order. The first empty one, after trimming, shows its own
        // toast and stops the submit, so nothing is sent.
        String sure = confirmPwdInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(sure)) {
            ToastUtils.postShortToast("请输入确认密码");
            return;
        }

        // Both passwords are compared after trimming, so "abc " and "abc" count as equal. Only the
        // new password is sent; the confirmation never leaves the device.
        if (ObjectUtils.isNotEqual(psw, sure)) {
            ToastUtils.postShortToast("两次密码不一致");
            return;
        }

        // 开始重置密码
        loadingHelper.show();

        RetrofitManager.getService().changePassword(RequestBodyHelper.create()
                        .put("code", code)
                        .put("name", name)
                        .put("sectionCode", coding)
                        .put("newPwd", psw)
                        .build())
                .enqueue(new Callback<IResponse<Object>>() {
                    @Override
                    public void onFailure(Call<IResponse<Object>> call, Throwable throwable) {
                        loadingHelper.dismiss();
                        // Called for transport problems such as no connection, so the toast shows
                        // the exception's message rather than a server message.
                        ToastUtils.postShortToast("重置密码异常," + "msg:" + throwable.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call<IResponse<Object>> call, Response<IResponse<Object>> response) {
                        loadingHelper.dismiss();

                        IResponse<Object> body = response.body();
                        // A parsed body that passes isSuccessV1 closes the screen. A parsed body
                        // that fails shows the server's msg text.
                        if (body != null && body.isSuccessV1()) {
                            ToastUtils.postShortToast("密码已重置，请使用新密码登录");
                            finishActivity();
                        } else if (body != null) {
                            ToastUtils.postShortToast(body.getMsg());
                        } else {
                            // Retrofit leaves body() null when the HTTP status is not successful,
                            // so only the status code, such as 500, can be reported here.
                            ToastUtils.postShortToast("重置密码失败," + "code:" + response.code());
                        }
                    }
                });
    }
}
