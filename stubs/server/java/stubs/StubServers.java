package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the comic service's servers (its API, image and sign-in hosts), started once per JVM
 * by the tests and by the start. It listens with HTTPS on :443 and HTTP on :80 at the address that
 * the JVM's hosts file (-Djdk.net.hosts.file, which maps every host of the app to it) gives, with the
 * key store that the build makes (-Djavax.net.ssl.trustStore, which the app's side trusts).
 * <p>
 * Requests are routed by path, whatever their host: {@link #route} maps a part of the path to a
 * handler (the longest part that the path holds wins). Each class of this package with a
 * {@code public static void mount()} is called once before the servers start, to add its routes.
 * <p>
 * Robolectric loads the test classes again for each sandbox; the servers and all their state live in
 * the copy of these classes that the JVM's own class loader holds, and the public methods here hand
 * themselves on to it. A part's state that tests set should go through methods of this class.
 */
public final class StubServers {
    private static final String KEY_STORE_PASSWORD = "changeit";
    private static final Class<?> HOME = home();
    private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** Each request's parameters (an exchange's attributes are its context's, shared by all requests). */
    private static final Map<HttpExchange, Map<String, String>> PARAMS = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static HttpServer https;

    private StubServers() {
    }

    public static synchronized void start() {
        if (HOME != null) {
            call("start");
            return;
        }
        if (http != null) {
            return;
        }
        try {
            if (ROUTES.isEmpty()) {
                mountParts();
            }
            InetAddress address = address();
            HttpsServer secure = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https = secure;
            http = HttpServer.create(new InetSocketAddress(address, 80), 50);
            for (HttpServer server : new HttpServer[] {https, http}) {
                server.createContext("/", StubServers::dispatch);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers cannot start", e);
        }
    }

    /** Stops the servers (a test's call, for the app with no network); start() starts them again. */
    public static synchronized void stop() {
        if (HOME != null) {
            call("stop");
            return;
        }
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
        }
    }

    /** Answers requests whose path holds {@code pathPart} with {@code handler}. */
    public static void route(String pathPart, HttpHandler handler) {
        if (HOME != null) {
            call("route", pathPart, handler);
            return;
        }
        ROUTES.put(pathPart, handler);
    }

    /** Records that {@code token} (the OAuth token the app sends) names {@code user}; the sign-in stand-in calls it. */
    public static void signIn(String token, String user) {
        if (HOME != null) {
            call("signIn", token, user);
            return;
        }
        TOKENS.put(token, user);
    }

    /** Forgets {@code token}. */
    public static void signOut(String token) {
        if (HOME != null) {
            call("signOut", token);
            return;
        }
        TOKENS.remove(token);
    }

    /** The user that {@code token} names, or null. */
    public static String userOf(String token) {
        if (HOME != null) {
            return (String) call("userOf", token);
        }
        return token == null ? null : TOKENS.get(token);
    }

    /** The user that the request's OAuth token (Authorization header, else an oauth_token parameter) names, or null. */
    public static String user(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher m = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(authorization == null ? "" : authorization);
        String token = m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : params(exchange).get("oauth_token");
        return userOf(token);
    }

    /** Makes the version that the stand-in answers {@code ver} (a test's call, e.g. to make it newer). */
    public static void setVersion(String ver) {
        if (HOME != null) {
            call("setVersion", ver);
            return;
        }
        Catalogue.all("version").get(0).put("ver", ver);
    }

    /** Opens or closes the notice titled {@code title} (a test's call, e.g. for the "no notice" answer). */
    public static void setNoticeOpen(String title, boolean open) {
        if (HOME != null) {
            call("setNoticeOpen", title, open);
            return;
        }
        Catalogue.find("notice", "title", title).put("open", open ? "Y" : "N");
    }

    /** Marks the volume {@code bsno} bought by {@code user}: only a test's own call does (billing is not rebuilt). */
    public static void markBought(String user, String bsno) {
        if (HOME != null) {
            call("markBought", user, bsno);
            return;
        }
        ComicApi.markBought(user, bsno);
    }

    /** The query and form parameters of the request (the body is read once and kept). */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = PARAMS.get(exchange);
        if (params == null) {
            params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            PARAMS.put(exchange, params);
        }
        return params;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // the app leaves most values unencoded
        }
    }

    /** Sends {@code body} with {@code status}. */
    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends an XML document whose content is {@code body}. */
    public static void xml(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "text/xml; charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String best = null;
            for (String part : ROUTES.keySet()) {
                if (path.contains(part) && (best == null || part.length() > best.length())) {
                    best = part;
                }
            }
            if (best == null) {
                send(exchange, 404, "text/plain", ("no stand-in for " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                ROUTES.get(best).handle(exchange);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            PARAMS.remove(exchange);
            exchange.close();
        }
    }

    /** The address of the first line of the hosts file, which maps the app's hosts; else 127.0.0.1. */
    private static InetAddress address() throws IOException {
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            for (String line : Files.readAllLines(new File(hosts).toPath())) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    return InetAddress.getByAddress(parseAddress(line.split("\\s+")[0]));
                }
            }
        }
        return InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
    }

    private static byte[] parseAddress(String dotted) {
        String[] parts = dotted.split("\\.");
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD).toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, password);
        // The first provider's (under Robolectric, Conscrypt's: the JDK's own TLS fails beside it).
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Calls mount() of each class of this package that has one. */
    private static void mountParts() throws Exception {
        URL here = StubServers.class.getResource("StubServers.class");
        File[] files = new File(here.toURI()).getParentFile().listFiles();
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".class") && !name.contains("$")) {
                Class<?> part = Class.forName("stubs." + name.substring(0, name.length() - 6));
                for (Method method : part.getDeclaredMethods()) {
                    if (method.getName().equals("mount") && method.getParameterCount() == 0
                            && Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())) {
                        method.invoke(null);
                    }
                }
            }
        }
    }

    /** The copy of this class that the JVM's class loader holds, when this one is another (a Robolectric sandbox's). */
    private static Class<?> home() {
        try {
            Class<?> home = Class.forName(StubServers.class.getName(), true, ClassLoader.getSystemClassLoader());
            return home == StubServers.class ? null : home;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Calls the method {@code name} of the home copy of this class, or of a part class of the home copy's loader. */
    static Object call(String name, Object... args) {
        return callOn(HOME, name, args);
    }

    static Object callOn(Class<?> type, String name, Object... args) {
        try {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
