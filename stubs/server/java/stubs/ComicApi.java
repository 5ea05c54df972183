package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the comic service's API of the current app (paths .../NC/300100/NAME/v1 and the
 * MO/400010 stats on the openapi and api hosts): answers each endpoint in the XML that the app's
 * parser for it reads, from the catalogue and from what each user stored.
 */
public final class ComicApi {
    static final String OK = "<code>REC100</code><msg>success</msg>";

    private ComicApi() {
    }

    public static void mount() {
        StubServers.route("app_version_info", ComicApi::version);
        StubServers.route("_stat/", e -> StubServers.send(e, 200, "text/plain", new byte[0]));
    }

    /** The app's current version and its download link, as the data (or a test) says. */
    static void version(HttpExchange e) throws IOException {
        StubServers.xml(e, "<data>" + OK + fields(Catalogue.all("version").get(0)) + "</data>");
    }

    /** Elements for the record's fields ({@code names}, else all but its kind). */
    static String fields(Map<String, String> record, String... names) {
        StringBuilder xml = new StringBuilder();
        if (names.length == 0) {
            names = record.keySet().stream().filter(n -> !n.equals("kind")).toArray(String[]::new);
        }
        for (String name : names) {
            xml.append(element(name, record.get(name)));
        }
        return xml.toString();
    }

    static String element(String name, Object value) {
        String text = value == null ? "" : String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }
}
