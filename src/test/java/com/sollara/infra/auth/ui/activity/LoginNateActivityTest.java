package com.sollara.infra.auth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.auth.session.UserDataManager;
import app.auth.ui.AuthManager;

import com.drabenia.android.cartoon.AppDriver;
import com.drabenia.android.cartoon.MainActivity;
import com.drabenia.android.cartoon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginNateActivityTest {

    private static AlertDialog submit(Activity login, String id, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_nate_id)).setText(id);
        ((EditText) login.findViewById(R.id.login_nate_password)).setText(password);
        ShadowAlertDialog.reset();
        login.findViewById(R.id.login_submit).performClick();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            AppDriver.settle(Duration.ofMillis(100));
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listedAccountSignsInAndTheScreenCloses() throws Exception {
        stubs.StubServers.start();
        Context context = RuntimeEnvironment.getApplication();
        Activity login = AppDriver.open(new Intent(context, LoginNateActivity.class));

        AlertDialog refused = submit(login, "reader", "wrong");
        assertTrue(shadowOf(refused).getMessage().toString().startsWith("아이디 또는 비밀번호가 일치하지 않습니다."));
        assertFalse(UserDataManager.getInstance().isLogin(context));
        refused.dismiss();

        AlertDialog done = submit(login, "reader", "cartoon123");
        assertTrue(UserDataManager.getInstance().isLogin(context));
        assertEquals("reader", stubs.StubServers.userOf(AuthManager.getUserId(context)));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(Duration.ofMillis(200));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
