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
import android.widget.TextView;

import app.auth.session.RsaKeyStore;
import app.auth.session.UserDataManager;
import app.auth.ui.AuthManager;

import com.drabenia.android.cartoon.AppDriver;
import com.drabenia.android.cartoon.MainActivity;
import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.SettingActivity;
import com.sollara.infra.auth.ui.activity.abuse.AbUseActivity;
import com.sollara.infra.auth.ui.activity.bfa.BFAActivity;
import com.sollara.infra.auth.ui.activity.otp.OTPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginNateActivityTest {

    /**
     * Fills the form and waits up to 100 × 100 ms = 10 s for a dialog; returns null if none came.
     */
    private static AlertDialog submit(Activity login, String id, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_nate_id)).setText(id);
        ((EditText) login.findViewById(R.id.login_nate_password)).setText(password);
        // Clears older dialogs so the one returned answers this submit.
        ShadowAlertDialog.reset();
        login.findViewById(R.id.login_submit).performClick();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            AppDriver.settle(Duration.ofMillis(100));
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Signs in the account that asks for its U-OTP number and enters the number on the screen that opens. */
    private static Activity otp(Activity login, String number) throws Exception {
        ((EditText) login.findViewById(R.id.login_nate_id)).setText("otpreader");
        ((EditText) login.findViewById(R.id.login_nate_password)).setText("cartoon123");
        login.findViewById(R.id.login_submit).performClick();
        // The OTP account opens a number screen instead of a dialog; waits up to 10 s for it.
        Activity otp = AppDriver.open(AppDriver.awaitNextStarted(login, Duration.ofSeconds(10)));
        enterNumber(otp, number);
        return otp;
    }

    /** Enters the U-OTP number and waits for the dialog that answers it. */
    private static void enterNumber(Activity otp, String number) throws Exception {
        ((EditText) otp.findViewById(R.id.login_otp_input)).setText(number);
        // Clears older dialogs so the loop waits for the answer to this number.
        ShadowAlertDialog.reset();
        otp.findViewById(R.id.login_otp_btn).performClick();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            AppDriver.settle(Duration.ofMillis(100));
        }
    }

    @Test
    public void listedAccountSignsInAndTheScreenCloses() throws Exception {
        stubs.StubServers.start();
        Context context = RuntimeEnvironment.getApplication();
        Activity login = AppDriver.open(new Intent(context, LoginNateActivity.class));

        // A wrong password answers with a dialog and leaves the user signed out.
        AlertDialog refused = submit(login, "reader", "wrong");
        assertTrue(shadowOf(refused).getMessage().toString().startsWith("아이디 또는 비밀번호가 일치하지 않습니다."));
        assertFalse(UserDataManager.getInstance().isLogin(context));
        refused.dismiss();

        AlertDialog done = submit(login, "reader", "cartoon123");
        assertTrue(UserDataManager.getInstance().isLogin(context));
        assertEquals("reader", stubs.StubServers.userOf(AuthManager.getUserId(context)));
        // The success dialog's OK opens the main screen and finishes the login screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(Duration.ofMillis(200));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void otpAccountSignsInWithItsNumberAndBfaAndAbuseAccountsOpenTheirPages() throws Exception {
        stubs.StubServers.start();
        Context context = RuntimeEnvironment.getApplication();
        Activity login = AppDriver.open(new Intent(context, LoginNateActivity.class));
        // A wrong password for the OTP account shows a dialog instead of the number screen.
        submit(login, "otpreader", "wrong").dismiss();
        // A wrong number shows a dialog, leaves the user signed out, and its OK goes back to the
        // login screen.
        Activity otp = otp(login, "7654321");
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(wrong).getMessage().toString().startsWith("U-OTP 인증번호가 올바르지 않습니다."));
        assertFalse(UserDataManager.getInstance().isLogin(context));
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        login = AppDriver.open(AppDriver.awaitNextStarted(otp, Duration.ofSeconds(2)));
        otp = otp(login, "1234567");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), AppDriver.awaitNextStarted(otp, Duration.ofSeconds(2)).getComponent().getClassName());
        assertEquals("otpreader", stubs.StubServers.userOf(AuthManager.getUserId(context)));
        // The settings screen shows the id of the account that signed in.
        Activity setting = AppDriver.open(new Intent(context, SettingActivity.class));
        assertEquals("otpreader", ((TextView) setting.findViewById(R.id.login_id)).getText().toString());

        login = AppDriver.open(new Intent(context, LoginNateActivity.class));
        // accounts and pages pair up by index; each account gets a notice dialog, stays signed
        // out, and its OK opens its own page with a redirect address.
        String[] accounts = {"bfareader", "abusereader"};
        Class<?>[] pages = {BFAActivity.class, AbUseActivity.class};
        for (int i = 0; i < accounts.length; i++) {
            AlertDialog notice = submit(login, accounts[i], "cartoon123");
            assertFalse(UserDataManager.getInstance().isLogin(context));
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent next = AppDriver.awaitNextStarted(login, Duration.ofSeconds(2));
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            assertTrue(next.getStringExtra("redirectUrl").startsWith("https://member.portal.example/mobile/"));
        }
    }

    @Test
    public void otpAccountSignsInAfterItsStoredKeysWereCleared() throws Exception {
        stubs.StubServers.start();
        Context context = RuntimeEnvironment.getApplication();
        Activity login = AppDriver.open(new Intent(context, LoginNateActivity.class));
        ((EditText) login.findViewById(R.id.login_nate_id)).setText("otpreader");
        ((EditText) login.findViewById(R.id.login_nate_password)).setText("cartoon123");
        login.findViewById(R.id.login_submit).performClick();
        Activity otp = AppDriver.open(AppDriver.awaitNextStarted(login, Duration.ofSeconds(10)));
        // The keys are gone while the number is typed; the login with the number fetches them again.
        RsaKeyStore.getInstance().clearRsaKeys(context);
        enterNumber(otp, "1234567");
        assertTrue(UserDataManager.getInstance().isLogin(context));
        assertEquals("otpreader", stubs.StubServers.userOf(AuthManager.getUserId(context)));
    }
}
