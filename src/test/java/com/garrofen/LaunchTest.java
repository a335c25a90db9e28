package com.garrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.garrofen.business.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher, logged out, reaches the login screen with its fields. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherLoggedOutReachesLogin() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity a = driver.open(AppDriver.launcherIntent());
            assertEquals(LoginActivity.class, a.getClass());
            assertNotNull((EditText) a.findViewById(R.id.et_job_num));
            assertNotNull((EditText) a.findViewById(R.id.et_psw));
            assertEquals("登录", ((TextView) a.findViewById(R.id.tv_login)).getText().toString());
        }
    }
}
