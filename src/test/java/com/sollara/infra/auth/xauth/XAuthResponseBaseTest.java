package com.sollara.infra.auth.xauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.auth.config.OAuthConfig;
import app.auth.config.OAuthConfigProvider;
import app.auth.session.UserData;

import com.sollara.infra.auth.impl.MobileLoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older login SDK's result-code rules. */
@RunWith(RobolectricTestRunner.class)
public class XAuthResponseBaseTest {
    private final XAuthResponse response = new XAuthResponseBase();

    @Test
    public void failureTextsAndBareKeywordsMapToTheirCodes() {
        // Keywords match with or without the "OAuth Failed: [AUTH]" prefix and with surrounding
        // whitespace; a keyword wins even with status 200, as the 820 case shows.
        assertEquals(810, response.convertAuthCode("", 400, "OAuth Failed: [AUTH]OTP_USER", ""));
        assertEquals(820, response.convertAuthCode("", 200, " BFA_USER\n", "url"));
        assertEquals(830, response.convertAuthCode("", 400, "ABUSE_USER", ""));
        assertEquals(840, response.convertAuthCode("", 400, "OAuth Failed: [AUTH]WAIT_USER", ""));
        assertEquals(850, response.convertAuthCode("", 400, "STOP_USER", ""));
        assertEquals(900, response.convertAuthCode("", 400, "OAuth Failed: Invalid consumer", ""));
        assertEquals(901, response.convertAuthCode("", 400, "OAuth Failed: INVALID Key Version", ""));
        assertEquals(914, response.convertAuthCode("1234567", 400, "OAuth Failed: [AUTH]OTP_KEY_ERROR_LIMIT", ""));
        // the old SDK knows no phone-ID texts: they fall to the status rule
        assertEquals(400, response.convertAuthCode("", 400, "OAuth Failed: [AUTH]BANNED_USERNAME", ""));
    }

    @Test
    public void wrongIdOrPasswordDependsOnTheOtpKey() {
        // null and "" both count as no OTP key: WRONG_ID_PWD gives 902 without a key and 911 with
        // one, WRONG_PARAM 903 and 912.
        assertEquals(902, response.convertAuthCode(null, 400, "OAuth Failed: [AUTH]WRONG_ID_PWD", ""));
        assertEquals(911, response.convertAuthCode("1234567", 400, "OAuth Failed: [AUTH]WRONG_ID_PWD", ""));
        assertEquals(903, response.convertAuthCode("", 400, "OAuth Failed: [AUTH]WRONG_PARAM", ""));
        assertEquals(912, response.convertAuthCode("1234567", 400, "OAuth Failed: [AUTH]WRONG_PARAM", ""));
    }

    @Test
    public void successNeedsTokenSecretAnd200() {
        // 200 needs status 200 and a non-empty token and secret; anything else gives 400.
        assertEquals(200, response.convertAuthCode("", 200, "token", "secret"));
        assertEquals(400, response.convertAuthCode("", 200, "token", ""));
        assertEquals(400, response.convertAuthCode("", 500, "token", "secret"));
        assertEquals(400, response.convertAuthCode("", 200, "", "secret"));
    }

    @Test
    public void serviceTypeRulesOnTheSsoValue() {
        OAuthConfig config = OAuthConfigProvider.getInstance();
        String loginType = config.getLoginType();
        try {
            // The result depends on the login type, the user type and the sso value: under NATE a
            // CYWORLD user with sso "NO" gets 801, under NATECYWORLD only "NC" passes, and NCALL
            // accepts every combination.
            config.setLoginType("NATE");
            assertEquals(200, response.convertAuthSuccessCode("", config, user("CYWORLD", "")));
            assertEquals(801, response.convertAuthSuccessCode("", config, user("CYWORLD", "NO")));
            assertEquals(200, response.convertAuthSuccessCode("", config, user("CYWORLD", "NC")));
            assertEquals(200, response.convertAuthSuccessCode("", config, user("NATE", "NO")));
            config.setLoginType("CYWORLD");
            assertEquals(802, response.convertAuthSuccessCode("", config, user("NATE", "CO")));
            config.setLoginType("NATECYWORLD");
            assertEquals(200, response.convertAuthSuccessCode("", config, user("NATE", "NC")));
            assertEquals(800, response.convertAuthSuccessCode("", config, user("NATE", "NO")));
            assertEquals(800, response.convertAuthSuccessCode("", config, user("CYWORLD", "CO")));
            config.setLoginType("NCALL");
            assertEquals(200, response.convertAuthSuccessCode("", config, user("CYWORLD", "CO")));
            // An empty login type or a null config gives 400, a null user 500; finally restores
            // the shared login type.
            config.setLoginType("");
            assertEquals(400, response.convertAuthSuccessCode("", config, user("NATE", "NO")));
            assertEquals(400, response.convertAuthSuccessCode("", null, user("NATE", "NO")));
            assertEquals(500, response.convertAuthSuccessCode("", config, null));
        } finally {
            config.setLoginType(loginType);
        }
    }

    @Test
    public void messagesForKnownCodesAndTheDefault() {
        // 200 has an empty message, an unknown code like 999 gets 400's message, and 902 and 903
        // share one.
        assertEquals("", MobileLoginUtil.getAuthMessage(200));
        assertEquals(MobileLoginUtil.getAuthMessage(400), MobileLoginUtil.getAuthMessage(999));
        assertEquals(MobileLoginUtil.getAuthMessage(902), MobileLoginUtil.getAuthMessage(903));
        assertNotEquals(MobileLoginUtil.getAuthMessage(400), MobileLoginUtil.getAuthMessage(800));
    }

    private static UserData user(String type, String sso) {
        UserData user = new UserData();
        user.setUserType(type);
        user.setSso(sso);
        return user;
    }
}
