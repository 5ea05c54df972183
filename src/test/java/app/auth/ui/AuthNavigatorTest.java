package app.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import app.auth.config.OAuthConfigProvider;
import app.auth.oauth.AccessToken;
import app.auth.session.UserSessionFacade;

import com.drabenia.android.cartoon.MainActivity;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;
import com.sollara.infra.auth.ui.activity.abuse.AbUseActivity;
import com.sollara.infra.auth.ui.activity.bfa.BFAActivity;
import com.sollara.infra.auth.ui.activity.otp.OTPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthNavigatorTest {

    /**
     * Runs one code on a fresh activity, then idles the main looper so posted work is done before
     * asserting.
     */
    private Activity route(int code, String rsaPasswd) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthNavigator.showLoginResultDialog(activity, code, rsaPasswd);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Presses the latest dialog's positive button and lets the looper run what the click posts.
     */
    private static AlertDialog confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void successConfirmReturnsToTheConfiguredScreen() {
        // The login activity is a shared setting, so each test relying on it sets it first.
        OAuthConfigProvider.getInstance().setLoginActivity(MainActivity.class);
        Activity activity = route(200, "");
        confirm();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("after_login", false));
    }

    @Test
    public void otpCodeOpensTheOtpScreenWithTheSignedPassword() {
        // 810 starts the OTP screen at once, with no dialog, passing the password on and finishing
        // the caller.
        Activity activity = route(810, "signed");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("signed", next.getStringExtra("rsaPasswd"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bfaAndAbuseCodesLinkToTheStoredRedirect() {
        // The redirect saved with the user's token is what the BFA screen gets, cut at the ';'.
        new UserSessionFacade(Robolectric.buildActivity(Activity.class).get())
                .saveUserInfo("reader", new AccessToken("", "https://member.portal.example/bfa;1"));
        Activity activity = route(820, "");
        confirm();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BFAActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://member.portal.example/bfa", next.getStringExtra("redirectUrl"));

        activity = route(830, "");
        confirm();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AbUseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ABUSE", next.getStringExtra("type"));
    }

    @Test
    public void linkAndOtpErrorsSendBackToLoginOthersOnlyNotify() {
        // 913 sends the user back to the login screen and finishes the current one; 902 only shows
        // a dialog and starts nothing.
        Activity activity = route(913, "");
        confirm();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginNateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = route(902, "");
        confirm();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void finishingFromTheOtpScreenReturnsToTheConfiguredScreen() {
        OAuthConfigProvider.getInstance().setLoginActivity(MainActivity.class);
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
        // Ending the flow from the OTP screen starts the configured login activity.
        AuthNavigator.finishLoginFlow(otp);
        assertEquals(MainActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }
}
