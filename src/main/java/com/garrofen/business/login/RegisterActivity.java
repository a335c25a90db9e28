/*
 * Collects a staff registration form, requests an SMS verification code for the entered mobile
 * number and submits the registration through RetrofitManager's service. initViews binds every
 * input, checkbox image and button, and initData, which needs those views, styles them, attaches
 * listeners and starts a request whose callbacks are empty. Five boolean flags mirror the checkbox
 * images, and submitRegister reads them to build a list of integer scope codes. verifiedMobile is
 * shared by two parts of the code: sendVerifyCode sets it after a successful send, and the mobile
 * text watcher uses it to decide whether to re-enable the code button.
 */
package com.garrofen.business.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.common.TextWatcherListener;
import com.garrofen.dialog.LoadingHelper;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.net.Retrofit.RequestBodyHelper;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.ThreadUtils;
import com.garrofen.util.ToastUtils;
import com.garrofen.widget.title.CommonTitleBar;

import java.util.ArrayList;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseMVPActivity {
    /**
     * Selection state of the five scope checkboxes, each flipped only by its matching toggle
     * method. All start false, so submitRegister rejects the form until at least one is ticked.
     */
    private boolean tcbSelected, hsbSelected, gmSelected, sshSelected, jcSelected;
    private CommonTitleBar titleBar;
    private EditText areaInput, divisionInput,
            codingInput, nameInput, jobNumInput, largeInput, areaCodeInput,
            mobileInput, verCodeInput;
    private ImageView checkTcb, checkHsb, checkGm, checkSsh, checkJc;
    private TextView getCodeButton, registerButton;
    private LoadingHelper loadingHelper;

    /**
     * 启动
     */
    public static void launch(@NonNull Context context) {
        // Starts the screen with an explicit intent and no extras, so a context is all it needs.
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        titleBar = findView(R.id.titleBar);
        areaInput = findView(R.id.et_area);
        divisionInput = findView(R.id.et_division);
        codingInput = findView(R.id.et_coding);
        nameInput = findView(R.id.et_name);
        jobNumInput = findView(R.id.et_job_num);
        largeInput = findView(R.id.et_large);
        areaCodeInput = findView(R.id.et_area_code);
        checkTcb = findView(R.id.iv_tcb);
        checkHsb = findView(R.id.iv_hsb);
        checkGm = findView(R.id.iv_gm);
        checkSsh = findView(R.id.iv_ssh);
        checkJc = findView(R.id.iv_jc);
        mobileInput = findView(R.id.et_mobile_num);
        verCodeInput = findView(R.id.et_ver_code);
        getCodeButton = findView(R.id.tv_get_code);
        registerButton = findView(R.id.tv_register);
    }

    @Override
    protected void initData() {
        // The order matters because every helper here dereferences view fields assigned in
        // initViews. loadingHelper must exist before either network button can be used, since both
        // actions call show on it.
        setupImmersionBar();
        setupTitleBar();
        applyInputStyles();
        bindListeners();
        initLoadingHelper();
        prefetchData();
    }

    private void setupImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorInt(Color.WHITE)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .navigationBarColorInt(Color.WHITE)
                .init();
    }

    private void setupTitleBar() {
        titleBar.setTitle("注册账号")
                .setLineVisible(true);
    }

    private void applyInputStyles() {
        // The same light-gray fill with 5 dp corners is created by a separate call for each of the
        // nine inputs.
        int colorGray = ColorUtils.parseColor("#F8F8F9");
        int radius = DimenUtils.dp2px(5);

        areaInput.setBackground(DrawableUtils.createRoundedSolid(radius, colorGray));
        divisionInput.setBackground(DrawableUtils.createRoundedSolid(radius, colorGray));
        codingInput.setBackground(DrawableUtils.createRoundedSolid(radius, colorGray));
        nameInput.setBackground(DrawableUtils.createRoundedSolid(radius, colorGray));
        jobNumInput.setBackground(DrawableUtils.createRoundedSolid(radius, colorGray));
        largeInput.setBackground(DrawableUtils.createRoundedSolid(radius, colorGray));
        areaCodeInput.setBackground(DrawableUtils.createRoundedSolid(radius, colorGray));
        mobileInput.setBackground(DrawableUtils.createRoundedSolid(radius, colorGray));
        verCodeInput.setBackground(DrawableUtils.createRoundedSolid(radius, colorGray));

        // Both action buttons get a pressed-state background. The register button uses a 25 dp
        // radius and the code button 5 dp.
        getCodeButton.setBackground(DrawableUtils.createPressedStateDrawable(
                DimenUtils.dp2px(5), ColorUtils.parseColor("#EC413D")));
        registerButton.setBackground(DrawableUtils.createPressedStateDrawable(
                DimenUtils.dp2px(25), ColorUtils.parseColor("#CE1521")));
    }

    private void bindListeners() {
        // Each checkbox image flips its own flag through a method reference, and the View argument
        // is ignored.
        checkTcb.setOnClickListener(this::toggleTcb);
        checkHsb.setOnClickListener(this::toggleHsb);
        checkGm.setOnClickListener(this::toggleGm);
        checkSsh.setOnClickListener(this::toggleSsh);
        checkJc.setOnClickListener(this::toggleJc);

        // Both action buttons route their work through onSingleClick of OnSingleClickListener
        // rather than a plain onClick.
        getCodeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                sendVerifyCode();
            }
        });

        registerButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                submitRegister();
            }
        });

        mobileInput.addTextChangedListener(new TextWatcherListener() {
            @Override
            protected void onEditableChanged(Editable s) {
                // This watcher only re-enables the button. Once the text is exactly 11 characters
                // and differs from the number that last received a code, the button becomes
                // clickable, even inside the 60-second wait. Example: after a code goes to one
                // number, typing a different 11-digit number restores full opacity at once, while
                // retyping the same number leaves the button dimmed.
                if (s != null) {
                    String mobile = s.toString();
                    if (mobile.length() == 11) {
                        if (ObjectUtils.isNotEqual(mobile, verifiedMobile)) {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setAlpha(1.0f);
                        }
                    }
                }
            }
        });
    }

    private void initLoadingHelper() {
        loadingHelper = new LoadingHelper().init(this);
    }

    private void prefetchData() {
        RetrofitManager.getService().getRecycleVendors().enqueue(new Callback<IResponse<Object>>() {
            @Override
            public void onResponse(Call<IResponse<Object>> call, Response<IResponse<Object>> response) {
            }

            @Override
            public void onFailure(Call<IResponse<Object>> call, Throwable t) {
            }
        });
    }

    private void toggleTcb(View v) {
        // The flag and the image change together, so the picture matches what submitRegister will
        // read. The same pattern repeats in the four toggles below.
        tcbSelected = !tcbSelected;
        checkTcb.setImageResource(tcbSelected ? R.mipmap.check_press : R.mipmap.check_normal);
    }

    private void toggleHsb(View v) {
        hsbSelected = !hsbSelected;
        checkHsb.setImageResource(hsbSelected ? R.mipmap.check_press : R.mipmap.check_normal);
    }

    private void toggleGm(View v) {
        gmSelected = !gmSelected;
        checkGm.setImageResource(gmSelected ? R.mipmap.check_press : R.mipmap.check_normal);
    }

    private void toggleSsh(View v) {
        sshSelected = !sshSelected;
        checkSsh.setImageResource(sshSelected ? R.mipmap.check_press : R.mipmap.check_normal);
    }

    private void toggleJc(View v) {
        jcSelected = !jcSelected;
        checkJc.setImageResource(jcSelected ? R.mipmap.check_press : R.mipmap.check_normal);
    }

    /**
     * Validates in a fixed order and stops at the first missing field with a single toast. For
     * example, a blank area and a blank name only report the area. Required, in order: area,
     * division, section code, name, job number, at least one scope, SMS code, then mobile. The two
     * remaining inputs are sent even when empty, and the loading dialog appears only after every
     * check passes.
     */
    private void submitRegister() {
        String area = areaInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(area)) {
            ToastUtils.postShortToast("请输入地区");
            return;
        }
        String division = divisionInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(division)) {
            ToastUtils.postShortToast("请输入分部");
            return;
        }
        String sectionCode = codingInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(sectionCode)) {
            ToastUtils.postShortToast("请输入网点编码");
            return;
        }
        String name = nameInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(name)) {
            ToastUtils.postShortToast("请输入姓名");
            return;
        }
        String jobNum = jobNumInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(jobNum)) {
            ToastUtils.postShortToast("请输入工号");
            return;
        }
        if (!tcbSelected && !hsbSelected && !gmSelected && !sshSelected && !jcSelected) {
            ToastUtils.postShortToast("请选择接单范围");
            return;
        }
        String smsCode = verCodeInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(smsCode)) {
            ToastUtils.postShortToast("请输入验证码");
            return;
        }

        String mobile = mobileInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(mobile)) {
            ToastUtils.postShortToast("请输入手机号码");
            return;
        }

        // 依次添加选中的接单范围数字到 ArrayList（按 UI 顺序：TCB, HSB, GM, SSH, JC）
        ArrayList<Integer> providers = new ArrayList<>();
        // Codes are appended in fixed checkbox order regardless of click order, so ticking the
        // first and third boxes always yields [14, 21].
        if (tcbSelected) providers.add(14);
        if (hsbSelected) providers.add(20);
        if (gmSelected) providers.add(21);
        if (sshSelected) providers.add(22);
        if (jcSelected) providers.add(23);

        // These two inputs are optional. largeInput is sent under the areaCode key and
        // areaCodeInput under distCode.
        String large = largeInput.getText().toString().trim();
        String areaCode = areaCodeInput.getText().toString().trim();

        loadingHelper.show();

        RetrofitManager.getService().register(RequestBodyHelper.create()
                .put("area", area)
                .put("section", division)
                .put("sectionCode", sectionCode)
                .put("name", name)
                .put("code", jobNum)
                .put("areaCode", large)
                .put("distCode", areaCode)
                .put("providers", providers) // ArrayList<Integer>
                .put("mobile", mobile)
                .put("smsCode", smsCode)
                .build()).enqueue(new Callback<IResponse<Object>>() {
            @Override
            public void onResponse(Call<IResponse<Object>> call, Response<IResponse<Object>> response) {
                // The dialog is dismissed first on every outcome. A null body ends here with no
                // toast.
                loadingHelper.dismiss();
                IResponse result = response.body();
                // Success closes the screen after a toast built from the job number, which the
                // message presents as the login account and, prefixed with SF, as the password.
                if (result != null && result.isSuccessV1()) {
                    ToastUtils.postShortToast("注册成功" + "\n登录账号为工号:" + jobNum +
                            "\n登录密码为:" + "SF" + jobNum + "\n密码中SF为大写字母");
                    finishActivity();
                } else if (result != null) {
                    ToastUtils.postShortToast("注册异常,msg:" + result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<IResponse<Object>> call, Throwable t) {
                // Transport failures show the throwable's localized message after closing the
                // dialog.
                loadingHelper.dismiss();
                ToastUtils.postShortToast("注册异常,msg:" + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Mobile number that last received a code successfully, null until then. The text watcher
     * reads it to keep the button dimmed while that same number stays in the field.
     */
    private String verifiedMobile;

    /**
     * Only the trimmed mobile number is sent. No length check happens here, so any non-empty text
     * is submitted.
     */
    private void sendVerifyCode() {
        String mobile = mobileInput.getText().toString().trim();
        if (ObjectUtils.isEmpty(mobile)) {
            ToastUtils.postShortToast("请输入手机号码");
            return;
        }

        loadingHelper.show();
        RetrofitManager.getService().sendCode(RequestBodyHelper.create()
                .put("mobile", mobile)
                .build()).enqueue(new Callback<IResponse<Object>>() {
            @Override
            public void onResponse(Call<IResponse<Object>> call, Response<IResponse<Object>> response) {
                loadingHelper.dismiss();
                IResponse result = response.body();
                if (result != null && result.isSuccessV1()) {
                    // Recorded before the button is disabled, so the watcher can tell a changed
                    // number from the one just used.
                    verifiedMobile = mobile;
                    ToastUtils.postShortToast("验证码已发送，请注意查收短信");

                    // The button is disabled at half opacity, then a delayed task restores it
                    // after 60 * 1000 = 60000 ms, whatever the watcher did in the meantime.
                    getCodeButton.setEnabled(false);
                    getCodeButton.setAlpha(0.5f);
                    // 60秒后恢复
                    ThreadUtils.postDelayed(() -> {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setAlpha(1.0f);
                    }, 60 * 1000);
                } else if (result != null) {
                    // A server rejection shows the server message unchanged. A null body shows
                    // nothing.
                    ToastUtils.postShortToast(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<IResponse<Object>> call, Throwable t) {
                loadingHelper.dismiss();
                ToastUtils.postShortToast("验证码发送异常,msg:" + t.getLocalizedMessage());
            }
        });
    }

}
