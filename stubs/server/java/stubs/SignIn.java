package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stand-in for the sign-in (OAuth) host. Sign-in is not rebuilt: this is a plain stand-in that lets
 * the app's login code run. It answers the five calls the app makes (GetPubKey, GetAccessToken,
 * ChkTicket, ChkAccessToken, RemoveAccessToken) in the formats the app parses, with its own RSA key
 * pair, the accounts of stubs/server/signin.txt, and tokens kept in StubServers' shared token store
 * (so the content stand-in knows who is signed in).
 */
public final class SignIn {
    private static final String KEY_VERSION = "1";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();
    /** token -> token secret of the tokens issued and not removed. */
    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
    private static KeyPair keys;

    private SignIn() {
    }

    public static void mount() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        File file = new File(System.getProperty("basedir", "."), "stubs/server/signin.txt");
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] account = line.split("\\|");
                ACCOUNTS.put(account[0], account);
            }
        }
        StubServers.route("/OAuth/GetPubKey", SignIn::pubKey);
        StubServers.route("/XAuth/GetAccessToken", SignIn::accessToken);
        StubServers.route("/XAuth/ChkTicket", SignIn::ticket);
        StubServers.route("/XAuth/ChkAccessToken", SignIn::checkToken);
        StubServers.route("/OAuth/RemoveAccessToken", SignIn::removeToken);
    }

    /** "rand|^|common key|^|portal key|^|community key|^|key version", keys as hex moduli (e = 65537). */
    private static void pubKey(HttpExchange exchange) throws IOException {
        String modulus = ((RSAPublicKey) keys.getPublic()).getModulus().toString(16);
        text(exchange, 200, StubServers.params(exchange).get("rand") + "|^|" + modulus + "|^|" + modulus
                + "|^|" + modulus + "|^|" + KEY_VERSION);
    }

    /**
     * The xAuth token request: x_auth_password is the Base64 RSA text of "time|^|id|^|password" (the
     * password as the keys typed, which PasswordCipher gives). Refusals are the host's failure texts;
     * an account's state (U-OTP asked, BFA, abuse) comes in the token field of a success, with the
     * page to open for a BFA or abuse state in the token secret.
     */
    private static void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServers.params(exchange);
        if (!KEY_VERSION.equals(params.get("key_version"))) {
            text(exchange, 401, "OAuth Failed: INVALID Key Version");
            return;
        }
        String[] signed;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] plain = rsa.doFinal(Base64.getDecoder().decode(params.get("x_auth_password")));
            signed = new String(plain, StandardCharsets.UTF_8).split("\\|\\^\\|", 3);
        } catch (Exception e) {
            text(exchange, 401, "OAuth Failed: [AUTH]WRONG_PARAM");
            return;
        }
        String[] account = signed.length == 3 ? ACCOUNTS.get(signed[1]) : null;
        if (account == null || !account[1].equals(signed[2])) {
            text(exchange, 401, "OAuth Failed: [AUTH]WRONG_ID_PWD");
            return;
        }
        if (account.length > 4) {
            text(exchange, 200, "oauth_token=" + account[3] + "&oauth_token_secret="
                    + java.net.URLEncoder.encode(account[4], StandardCharsets.UTF_8));
            return;
        }
        String otp = params.get("otp");
        if (account.length > 3 && (otp == null || otp.isEmpty())) {
            text(exchange, 200, "oauth_token=OTP_USER");
            return;
        }
        if (account.length > 3 && !account[3].equals(otp)) {
            text(exchange, 401, "OAuth Failed: [AUTH]OTP_KEY_ERROR");
            return;
        }
        String token = random();
        String secret = random();
        SECRETS.put(token, secret);
        StubServers.signIn(token, account[0]);
        text(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&CustNM="
                + java.net.URLEncoder.encode(account[2], StandardCharsets.UTF_8) + "&USER_TYPE=NATE&LOGIN_ID="
                + account[0] + "&USER_STAT=Y");
    }

    /**
     * version=2 (app to web): the web session cookie for the signed-in user, with its expiry
     * (Asia/Seoul); otherwise the ticketed login address.
     */
    private static void ticket(HttpExchange exchange) throws IOException {
        String user = StubServers.user(exchange);
        if (!"2".equals(StubServers.params(exchange).get("version"))) {
            StubServers.xml(exchange, "<Result><AuthURL>https://member.portal.example/mobile/login</AuthURL><Ticket>"
                    + (user == null ? "" : random()) + "</Ticket></Result>");
            return;
        }
        if (user == null) {
            StubServers.xml(exchange, "<Result><ResultInfo result=\"0\"/></Result>");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        String expire = format.format(new Date(System.currentTimeMillis() + 3600_000L));
        StubServers.xml(exchange, "<Result><ResultInfo result=\"1\" expire_time=\"" + expire + "\"/>"
                + "<Cookie><Domain>.drabenia.com</Domain><Name>SFN</Name><Value>" + random()
                + "</Value><MaxAge>3600</MaxAge><Path>/</Path></Cookie></Result>");
    }

    private static void checkToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServers.params(exchange);
        String secret = SECRETS.get(String.valueOf(params.get("token")));
        if (secret != null && secret.equals(params.get("token_secret"))) {
            text(exchange, 200, "true");
        } else {
            text(exchange, 401, "OAuth Failed: Invalid access token");
        }
    }

    private static void removeToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServers.params(exchange);
        String token = String.valueOf(params.get("token"));
        String secret = SECRETS.get(token);
        if (secret != null && secret.equals(params.get("token_secret"))) {
            SECRETS.remove(token);
            StubServers.signOut(token);
            text(exchange, 200, "true");
        } else {
            text(exchange, 401, "OAuth Failed: Invalid access token");
        }
    }

    private static String random() {
        return new BigInteger(128, RANDOM).toString(16);
    }

    private static void text(HttpExchange exchange, int status, String body) throws IOException {
        StubServers.send(exchange, status, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
