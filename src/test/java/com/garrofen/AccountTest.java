package com.garrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.activity.ShowABoutUnicomActivity;
import com.garrofen.bean.FXLoginRequestBean;
import com.garrofen.business.login.ForgetPasswordActivity;
import com.garrofen.business.login.LoginActivity;
import com.garrofen.business.login.RegisterActivity;
import com.garrofen.business.login.RegisterV2Activity;
import com.garrofen.business.main.NewMainActivity;
import com.garrofen.business.main.OrderListV2Fragment;
import com.garrofen.business.user.PersonV2Fragment;
import com.garrofen.common.manager.UserSession;
import com.garrofen.dialog.common.CommonV2Dialog;
import com.garrofen.net.Retrofit.RetrofitManager;
import com.garrofen.net.response.IResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

/** Account jobs from the app's start: log in, register, forgot password, log out, main screen, Me tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void j2LoginSavesTokenAndOpensMainScreen() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = d.login("10001", "SF10001");
            assertEquals(NewMainActivity.class, a.getClass());
            assertTrue(d.server.store.tokens.containsKey(UserSession.getToken()));
        }
    }

    @Test
    public void loginShowsTheAppsMessageForEmptyFieldsAndWrongPassword() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = d.open(AppDriver.launcherIntent());
            type(a, R.id.et_psw, "SF10001");
            assertEquals("请输入工号", clickToast(d, a, R.id.tv_login));
            type(a, R.id.et_job_num, "10001");
            type(a, R.id.et_psw, "");
            assertEquals("请输入密码", clickToast(d, a, R.id.tv_login));
            type(a, R.id.et_psw, "wrong");
            assertEquals("工号或密码错误", clickToast(d, a, R.id.tv_login));
            assertEquals(LoginActivity.class, d.top().getClass());
            assertFalse(UserSession.isLoggedIn());
        }
    }

    @Test
    public void j7MainScreenSwitchesBetweenOrderAndMeTabs() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = d.login("10001", "SF10001");
            assertTrue(fragment(a, OrderListV2Fragment.class).isVisible());
            a.findViewById(R.id.cl_right).performClick();
            d.settle(500);
            assertTrue(fragment(a, PersonV2Fragment.class).isVisible());
            assertFalse(fragment(a, OrderListV2Fragment.class).isVisible());
            a.findViewById(R.id.cl_left).performClick();
            d.settle(500);
            assertTrue(fragment(a, OrderListV2Fragment.class).isVisible());
            assertFalse(fragment(a, PersonV2Fragment.class).isVisible());
        }
    }

    @Test
    public void j11MeTabShowsProfileFromMyInfoAndOpensAbout() throws Exception {
        try (AppDriver d = new AppDriver()) {
            View me = meTab(d, d.login("10001", "SF10001"));
            d.settleUntil(() -> text(me, R.id.tv_user_name).startsWith("张工"), 15000);
            assertEquals("张工 10001", text(me, R.id.tv_user_name));
            assertEquals("华南区 深圳网点", text(me, R.id.tv_user_address));
            RecyclerView menu = me.findViewById(R.id.rv);
            assertEquals(3, menu.getAdapter().getItemCount());
            View about = menu.getChildAt(2);
            assertEquals("关于", text(about, R.id.tv_hint));
            about.performClick();
            Activity a = d.settleUntil(() -> d.top() instanceof ShowABoutUnicomActivity, 15000);
            assertEquals(ShowABoutUnicomActivity.class, a.getClass());
            assertEquals("关于", text(a.getWindow().getDecorView(), R.id.tv_title));
        }
    }

    @Test
    public void j3RegisterOnTheLoginScreensFormThenLogInWithTheNewAccount() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = click(d, d.open(AppDriver.launcherIntent()), R.id.tv_register);
            assertEquals(RegisterV2Activity.class, a.getClass());
            type(a, R.id.et_job_num, "20002");
            assertEquals("请输入姓名", clickToast(d, a, R.id.tv_register));
            type(a, R.id.et_user_name, "李四");
            a = click(d, a, R.id.tv_register);
            assertEquals(LoginActivity.class, a.getClass());
            assertEquals("20002", text(a.getWindow().getDecorView(), R.id.et_job_num));
            assertEquals("SF20002", text(a.getWindow().getDecorView(), R.id.et_psw));
            DialogFragment dialog = (DialogFragment) fragment(a, CommonV2Dialog.class);
            assertEquals("注册成功", text(dialog.getDialog().getWindow().getDecorView(), R.id.title));
            dialog.getDialog().findViewById(R.id.tv_sure).performClick();
            a = click(d, a, R.id.tv_login);
            assertEquals(NewMainActivity.class, a.getClass());
            View me = meTab(d, a);
            d.settleUntil(() -> text(me, R.id.tv_user_name).startsWith("李四"), 15000);
            assertEquals("李四 20002", text(me, R.id.tv_user_name));
        }
    }

    @Test
    public void registerShowsTheServersMessageForATakenJobNumber() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = click(d, d.open(AppDriver.launcherIntent()), R.id.tv_register);
            type(a, R.id.et_user_name, "王五");
            type(a, R.id.et_job_num, "10001");
            assertEquals("该工号已注册", clickToast(d, a, R.id.tv_register));
            assertEquals(RegisterV2Activity.class, d.top().getClass());
        }
    }

    /** RegisterActivity is started by nothing in the app (README); it is opened by name, as RunApp does. */
    @Test
    public void j3RegisterWithSmsCodeThenLogInWithTheNewAccount() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = d.open(new Intent(AppDriver.app(), RegisterActivity.class));
            type(a, R.id.et_area, "华东区");
            type(a, R.id.et_division, "杭州分部");
            type(a, R.id.et_coding, "571B");
            type(a, R.id.et_name, "赵六");
            type(a, R.id.et_job_num, "30003");
            type(a, R.id.et_mobile_num, "13900000003");
            a.findViewById(R.id.iv_hsb).performClick();
            assertEquals("请输入验证码", clickToast(d, a, R.id.tv_register));
            assertEquals("验证码已发送，请注意查收短信", clickToast(d, a, R.id.tv_get_code));
            type(a, R.id.et_ver_code, d.server.store.smsCodes.get("13900000003"));
            assertTrue(clickToast(d, a, R.id.tv_register).startsWith("注册成功"));
            assertTrue(a.isFinishing());
            assertEquals("[20]", d.server.store.workers.get("30003").providers.toString());
            assertEquals(NewMainActivity.class, d.login("30003", "SF30003").getClass());
        }
    }

    @Test
    public void j4ResetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = click(d, d.open(AppDriver.launcherIntent()), R.id.tv_forget_psw);
            assertEquals(ForgetPasswordActivity.class, a.getClass());
            type(a, R.id.et_job_num, "10001");
            type(a, R.id.et_name, "张工");
            type(a, R.id.et_coding, "755A");
            type(a, R.id.et_psw, "New10001");
            type(a, R.id.et_sure_psw, "New10001");
            assertEquals("密码已重置，请使用新密码登录", clickToast(d, a, R.id.tv_reset));
            a = d.top();
            assertEquals(LoginActivity.class, a.getClass());
            type(a, R.id.et_job_num, "10001");
            type(a, R.id.et_psw, "SF10001");
            assertEquals("工号或密码错误", clickToast(d, a, R.id.tv_login));
            type(a, R.id.et_psw, "New10001");
            assertEquals(NewMainActivity.class, click(d, a, R.id.tv_login).getClass());
        }
    }

    @Test
    public void forgetPasswordChecksEmptyFieldsTheRepeatAndTheServersMatch() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity a = click(d, d.open(AppDriver.launcherIntent()), R.id.tv_forget_psw);
            type(a, R.id.et_job_num, "10001");
            assertEquals("请输入姓名", clickToast(d, a, R.id.tv_reset));
            type(a, R.id.et_name, "张工");
            type(a, R.id.et_coding, "755A");
            type(a, R.id.et_psw, "New10001");
            type(a, R.id.et_sure_psw, "New10002");
            assertEquals("两次密码不一致", clickToast(d, a, R.id.tv_reset));
            type(a, R.id.et_name, "李四");
            type(a, R.id.et_sure_psw, "New10001");
            assertEquals("工号、姓名或网点编码不匹配", clickToast(d, a, R.id.tv_reset));
            assertEquals(ForgetPasswordActivity.class, d.top().getClass());
        }
    }

    @Test
    public void j5LogOutFromTheMeTab() throws Exception {
        try (AppDriver d = new AppDriver()) {
            View me = meTab(d, d.login("10001", "SF10001"));
            me.findViewById(R.id.cl_login_out).performClick();
            assertEquals(LoginActivity.class, d.settleUntil(() -> d.top() instanceof LoginActivity, 15000).getClass());
            assertFalse(UserSession.isLoggedIn());
            assertEquals(LoginActivity.class, d.open(AppDriver.launcherIntent()).getClass());
        }
    }

    @Test
    public void j5ServerAnswering401LogsOutAndOpensLogin() throws Exception {
        try (AppDriver d = new AppDriver()) {
            Activity main = d.login("10001", "SF10001");
            d.server.store.tokens.clear();
            // Back on the main screen it reloads the worker's info, which the server now refuses.
            View about = ((RecyclerView) meTab(d, main).findViewById(R.id.rv)).getChildAt(2);
            about.performClick();
            d.settle(500).findViewById(R.id.iv_back).performClick();
            assertEquals(LoginActivity.class, d.settleUntil(() -> d.top() instanceof LoginActivity, 15000).getClass());
            assertFalse(UserSession.isLoggedIn());
        }
    }

    @Test
    public void loginRequestIsAnsweredOnAPhoneWhoseModelNameIsNotAscii() throws Exception {
        ShadowBuild.setModel("红米 Note 12");
        try (AppDriver d = new AppDriver()) {
            assertEquals(LoginActivity.class, d.open(AppDriver.launcherIntent()).getClass());
            // the call the login screen makes, run here so that a refused header fails this test, not the process
            IResponse<String> body = RetrofitManager.getService().login(new FXLoginRequestBean("10001", "SF10001")).execute().body();
            assertNotNull(body);
            assertTrue(body.isSuccessV1());
        }
    }

    private static Activity click(AppDriver d, Activity a, int id) {
        a.findViewById(id).performClick();
        d.settleUntil(() -> d.top() != null && d.top() != a, 15000);
        return d.settle(600); // past the app's guard against double taps
    }

    private static String clickToast(AppDriver d, Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        d.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
        d.settle(600); // past the app's guard against double taps
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Fragment fragment(Activity a, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + a);
    }

    /** Taps the Me tab and returns its view. */
    private static View meTab(AppDriver d, Activity main) {
        main.findViewById(R.id.cl_right).performClick();
        d.settle(1000);
        View me = fragment(main, PersonV2Fragment.class).getView();
        assertNotNull(me);
        return me;
    }
}
