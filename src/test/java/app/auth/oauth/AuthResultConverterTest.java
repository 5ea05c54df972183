package app.auth.oauth;

import static org.junit.Assert.assertEquals;

import app.auth.config.OAuthConfig;
import app.auth.config.OAuthConfigProvider;
import app.auth.session.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthResultConverterTest {
    private final AuthResultConverter converter = new AuthResultConverter();

    @Test
    public void failureTextsMapToTheirCodes() {
        // The failure text is found whatever surrounds it and whatever the status: bare and padded
        // texts with status 200 map the same way as prefixed ones with 400.
        assertEquals(810, converter.requestAccessToken("", 400, "OAuth Failed: [AUTH]OTP_USER", ""));
        assertEquals(810, converter.requestAccessToken("", 200, "OTP_USER", "url"));
        assertEquals(820, converter.requestAccessToken("", 200, " BFA_USER ", "https://bfa;x"));
        assertEquals(830, converter.requestAccessToken("", 400, "OAuth Failed: [AUTH]ABUSE_USER", ""));
        assertEquals(850, converter.requestAccessToken("", 400, "OAuth Failed: [AUTH]STOP_USER", ""));
        assertEquals(900, converter.requestAccessToken("", 400, "OAuth Failed: Invalid consumer key", ""));
        assertEquals(901, converter.requestAccessToken("", 400, "OAuth Failed: INVALID Key Version", ""));
        // OTP_KEY_ERROR is checked only with a first argument set.
        assertEquals(913, converter.requestAccessToken("1234567", 400, "OAuth Failed: [AUTH]OTP_KEY_ERROR", ""));
        assertEquals(1105, converter.requestAccessToken("", 400, "OAuth Failed: [AUTH]BANNED_USERNAME", ""));
    }

    @Test
    public void wrongIdOrPasswordDependsOnTheClientCode() {
        // WRONG_ID_PWD and WRONG_PARAM give 902 and 903 with an empty or null first argument, 911
        // and 912 with one set.
        assertEquals(902, converter.requestAccessToken("", 400, "OAuth Failed: [AUTH]WRONG_ID_PWD", ""));
        assertEquals(902, converter.requestAccessToken(null, 400, "OAuth Failed: [AUTH]WRONG_ID_PWD", ""));
        assertEquals(911, converter.requestAccessToken("1234567", 400, "OAuth Failed: [AUTH]WRONG_ID_PWD", ""));
        assertEquals(903, converter.requestAccessToken("", 400, "OAuth Failed: [AUTH]WRONG_PARAM", ""));
        assertEquals(912, converter.requestAccessToken("1234567", 400, "OAuth Failed: [AUTH]WRONG_PARAM", ""));
    }

    @Test
    public void successNeedsTokenSecretAnd200() {
        // Success needs status 200 with both a token and a secret; a missing one, or an unknown
        // failure text, gives 400.
        assertEquals(200, converter.requestAccessToken("", 200, "token", "secret"));
        assertEquals(400, converter.requestAccessToken("", 200, "token", ""));
        assertEquals(400, converter.requestAccessToken("", 200, null, "secret"));
        assertEquals(400, converter.requestAccessToken("", 400, "OAuth Failed: something else", ""));
    }

    @Test
    public void serviceTypeRulesOnTheSsoValue() {
        // The config is a shared instance, so each login type is set here and NATE is restored at
        // the end for other tests.
        OAuthConfig config = OAuthConfigProvider.getInstance();
        config.setLoginType("NATE");
        // The user type alone does not decide the code: under NATE a CYWORLD user passes with an
        // empty sso but gets 801 with CO.
        assertEquals(200, converter.checkSession("", config, user("CYWORLD", "", "N", "N")));
        assertEquals(801, converter.checkSession("", config, user("CYWORLD", "CO", "N", "N")));
        assertEquals(803, converter.checkSession("", config, user("CYWORLD", "NO", "N", "Y")));
        assertEquals(200, converter.checkSession("", config, user("NATE", "NO", "N", "N")));

        config.setLoginType("CYWORLD");
        assertEquals(802, converter.checkSession("", config, user("NATE", "NO", "N", "N")));
        assertEquals(804, converter.checkSession("", config, user("NATE", "CO", "Y", "N")));

        config.setLoginType("NATECYWORLD");
        assertEquals(200, converter.checkSession("", config, user("NATE", "NC", "N", "N")));
        assertEquals(801, converter.checkSession("", config, user("NATE", "NO", "N", "N")));
        assertEquals(804, converter.checkSession("", config, user("NATE", "CO", "N", "Y")));

        // NCALL accepts a CYWORLD user; an empty login type or a null config gives 400, a null
        // user 500.
        config.setLoginType("NCALL");
        assertEquals(200, converter.checkSession("", config, user("CYWORLD", "CO", "N", "N")));
        config.setLoginType("");
        assertEquals(400, converter.checkSession("", config, user("NATE", "NO", "N", "N")));
        assertEquals(400, converter.checkSession("", null, user("NATE", "NO", "N", "N")));
        assertEquals(500, converter.checkSession("", config, null));
        config.setLoginType("NATE");
    }

    /**
     * A user with the given type, sso value and the two united Y/N flags.
     */
    private static UserData user(String type, String sso, String nateUnited, String cyworldUnited) {
        UserData user = new UserData();
        user.setUserType(type);
        user.setSso(sso);
        user.setNateUnitedYn(nateUnited);
        user.setCyworldUnitedYn(cyworldUnited);
        return user;
    }
}
