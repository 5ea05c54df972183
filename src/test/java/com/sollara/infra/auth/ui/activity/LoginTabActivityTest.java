package com.sollara.infra.auth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.auth.config.OAuthConfig;
import app.auth.config.OAuthConfigProvider;
import app.auth.session.UserDataManager;

import com.drabenia.android.cartoon.AppDriver;
import com.drabenia.android.cartoon.R;
import com.sollara.samples.login.LoginActivity;
import com.sollara.samples.main.NateLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTabActivityTest {

    @Test
    public void sampleLoginSignsInOnTheNateTabAndOpensTheSampleMain() throws Exception {
        stubs.StubServers.start();
        Context context = RuntimeEnvironment.getApplication();
        // The login config is one shared instance; its values are saved here and restored in
        // finally, so whatever the sample screens set does not reach other tests.
        OAuthConfig config = OAuthConfigProvider.getInstance();
        String loginType = config.getLoginType();
        Class<?> loginActivity = config.getLoginActivity();
        try {
            Activity login = AppDriver.open(new Intent(context, LoginActivity.class));
            // This row selects the Nate tab, whose form holds the id and password fields.
            login.findViewById(R.id.row01_01).performClick();
            ((EditText) login.findViewById(R.id.login_nate_id)).setText("reader");
            ((EditText) login.findViewById(R.id.login_nate_password)).setText("cartoon123");
            // Clears older dialogs and waits up to 10 s for this login's answer.
            ShadowAlertDialog.reset();
            login.findViewById(R.id.login_submit).performClick();
            for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                AppDriver.settle(Duration.ofMillis(100));
            }
            assertTrue(UserDataManager.getInstance().isLogin(context));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.settle(Duration.ofMillis(200));
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(NateLoginActivity.class.getName(), next.getComponent().getClassName());

            Activity main = AppDriver.open(next);
            // The sample main screen shows the signed-in user's name and id on two lines.
            assertEquals("이름 : 김독자\n아이디: reader",
                    ((TextView) main.findViewById(R.id.main_login_info)).getText().toString());
        } finally {
            config.setLoginType(loginType);
            config.setLoginActivity(loginActivity);
        }
    }
}
