package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the service's older API, which the first generation of the app calls through
 * handler.HttpHandler and AdHandler (.../NC/300100/NAME/v1, answers with rcode/rmsg): the same
 * catalogue, bookmarks and purchases as {@link ComicApi}, in the XML that each old parser reads.
 * Purchases with the "dotori" balance are billing: the balance is 0 and nothing is bought here.
 */
public final class OldApi {
    private static final String OK = "<rcode>REC100</rcode><rmsg>success</rmsg>";
    /** The wish list ("찜") of each user: btno, kind (0 comic, 1 webtoon) and date. */
    private static final Map<String, List<Map<String, String>>> MARKS = new ConcurrentHashMap<>();

    private OldApi() {
    }

    public static void mount() {
        StubServers.route("main_booktitle/", e -> books(e, comics(StubServers.params(e).get("pay_method"))));
        StubServers.route("main_freeBooktitle", OldApi::freeBooks);
        StubServers.route("main_realtimeBestBooktitle", e -> best(e, "cnt_view"));
        StubServers.route("main_bestBooktitle", e -> best(e, "point"));
        StubServers.route("main_genreList", OldApi::genres);
        StubServers.route("main_booktitleDetail", OldApi::detail);
        StubServers.route("my_markList", OldApi::markList);
        StubServers.route("my_mark/", OldApi::mark);
        StubServers.route("my_bookmarkList", OldApi::bookmarkList);
        StubServers.route("my_bookmark/", OldApi::bookmark);
        StubServers.route("my_payinfo", OldApi::payInfo);
        StubServers.route("payment_itemOrderBook", OldApi::orderBook);
        StubServers.route("payment_itemOrderFlatfee", OldApi::orderFlatfee);
        StubServers.route("payment_payment", e -> StubServers.xml(e, data(code("REC305", "도토리가 부족합니다."))));
        StubServers.route("payment_payCheck", OldApi::payCheck);
        StubServers.route("viewer_viewer", OldApi::viewer);
        StubServers.route("/450/", e -> StubServers.send(e, 200, "application/octet-stream",
                Pages.encode(Pages.image(e.getRequestURI().getPath(), 90, 128))));
        StubServers.route("toonList", OldApi::toonList);
        StubServers.route("toonInfo", OldApi::toonInfo);
        StubServers.route("toonView", OldApi::toonView);
        StubServers.route("/ad_banner", e -> StubServers.xml(e, data(element("img_path1", "http://images.example/img_middle/ad_banner.png")
                + element("click_url", "https://m.comics.example/application2/home/"))));
    }

    /** A list of comics in the paging of the old list screens (page from 1, perPage), with the sort asked for. */
    static void books(HttpExchange e, List<Map<String, String>> books) throws IOException {
        Map<String, String> p = StubServers.params(e);
        String genre = p.getOrDefault("genre", "genre");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> comic : books) {
            if (genre.equals("genre") || genre.equals("0") || number(genre) == number(comic.get("genre"))) {
                found.add(comic);
            }
        }
        String order = p.getOrDefault("order", "date_service");
        found = order.equals("title") ? sortedByTitle(found) : ComicApi.sorted(found, order);
        int perPage = Math.max(1, number(p.getOrDefault("perPage", "20")));
        int page = Math.max(1, number(p.getOrDefault("page", "1")));
        if (found.isEmpty()) {
            StubServers.xml(e, data(code("REC101", "목록이 없습니다.")));
            return;
        }
        StringBuilder xml = new StringBuilder(OK + element("page", page) + element("perPage", perPage)
                + element("total_cnt", found.size()) + element("order", order) + element("genre", genre)
                + element("pay_method", p.get("pay_method")));
        for (Map<String, String> comic : found.subList(Math.min(found.size(), (page - 1) * perPage),
                Math.min(found.size(), page * perPage))) {
            xml.append(item(comic));
        }
        StubServers.xml(e, data(xml.toString()));
    }

    /** Comics whose first volumes are free. */
    static void freeBooks(HttpExchange e) throws IOException {
        List<Map<String, String>> free = new ArrayList<>();
        for (Map<String, String> comic : Catalogue.all("comic")) {
            if (number(comic.get("free")) > 0) {
                free.add(comic);
            }
        }
        books(e, free);
    }

    /**
     * The ten best comics by {@code field}, each with its rank's change (the stand-in keeps no
     * earlier ranking, so "0").
     */
    static void best(HttpExchange e, String field) throws IOException {
        List<Map<String, String>> ranked = ComicApi.sorted(Catalogue.all("comic"), field);
        StringBuilder xml = new StringBuilder(OK);
        for (Map<String, String> comic : ranked.subList(0, Math.min(10, ranked.size()))) {
            xml.append(item(comic).replace("</item>", element("change_cnt", "0") + "</item>"));
        }
        StubServers.xml(e, data(xml.toString()));
    }

    static void genres(HttpExchange e) throws IOException {
        StringBuilder xml = new StringBuilder(OK);
        for (Map<String, String> g : Catalogue.all("genre")) {
            xml.append("<item>").append(element("code", g.get("code"))).append(element("value", g.get("title"))).append("</item>");
        }
        StubServers.xml(e, data(xml.toString()));
    }

    /** A comic's detail and volumes (REC202: no such comic in service). */
    static void detail(HttpExchange e) throws IOException {
        Map<String, String> comic = Catalogue.find("comic", "btno", String.valueOf(StubServers.params(e).get("btno")));
        if (comic == null) {
            StubServers.xml(e, data(code("REC202", "서비스하지 않는 만화입니다.")));
            return;
        }
        Map<String, String> c = ComicApi.comicSummary(comic);
        StringBuilder xml = new StringBuilder(OK + ComicApi.fields(c, "btno", "title", "author", "point", "is_adult", "is_end",
                "is_zine", "pay_method", "date_service") + element("company", c.get("author")) + element("sale_rate",
                c.get("salebook_discount")) + element("is_series", "0") + element("summary", c.get("title") + " (" + c.get("genre_title") + ")"));
        for (Map<String, String> volume : ComicApi.episodes(comic)) {
            xml.append("<item>").append(ComicApi.fields(volume, "btno", "bsno", "volume", "volume_txt"))
                    .append(element("pay_price_single", volume.get("is_free").equals("TRUE") ? "0" : volume.get("pay_price_single")))
                    .append("</item>");
        }
        StubServers.xml(e, data(xml.toString()));
    }

    /** The signed-in user's wish list of one kind (isToon 0|1); REC101 when it is empty. */
    static void markList(HttpExchange e) throws IOException {
        String user = StubServers.user(e);
        if (user == null) {
            StubServers.xml(e, data(code("REC201", "로그인이 필요합니다.")));
            return;
        }
        String kind = StubServers.params(e).getOrDefault("isToon", "0");
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> mark : MARKS.getOrDefault(user, List.of())) {
            if (mark.get("kind").equals(kind)) {
                Map<String, String> title = ComicApi.title(mark.get("btno"));
                xml.append("<item>").append(element("btno", mark.get("btno"))).append(element("title", title.get("title")))
                        .append(element("wdate", mark.get("wdate"))).append("</item>");
            }
        }
        StubServers.xml(e, data(xml.length() == 0 ? code("REC101", "목록이 없습니다.") : OK + xml));
    }

    /** cmd=add (REC301: already there), delete (btno=a,b,...) or delete_all of the user's wish list. */
    static void mark(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        String user = StubServers.user(e);
        if (user == null) {
            StubServers.xml(e, data(code("REC201", "로그인이 필요합니다.")));
            return;
        }
        List<Map<String, String>> marks = MARKS.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
        String kind = p.getOrDefault("isToon", "0");
        String cmd = String.valueOf(p.get("cmd"));
        if (cmd.equals("add")) {
            if (ComicApi.title(p.get("btno")) == null) {
                StubServers.xml(e, data(code("REC302", "요청하신 정보를 찾을 수 없습니다.")));
                return;
            }
            if (marks.stream().anyMatch(m -> m.get("btno").equals(p.get("btno")) && m.get("kind").equals(kind))) {
                StubServers.xml(e, data(code("REC301", "이미 찜한 만화입니다.")));
                return;
            }
            marks.add(Map.of("btno", p.get("btno"), "kind", kind, "wdate", ComicApi.now()));
        } else {
            List<String> which = List.of(String.valueOf(p.get("btno")).split(","));
            marks.removeIf(m -> m.get("kind").equals(kind) && (cmd.equals("delete_all") || which.contains(m.get("btno"))));
        }
        StubServers.xml(e, data(OK));
    }

    /** The signed-in user's bookmarks (the same as the current API's) of one kind (isToon 0|1). */
    static void bookmarkList(HttpExchange e) throws IOException {
        String kind = "1".equals(StubServers.params(e).get("isToon")) ? "webtoon" : "comics";
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> mark : ComicApi.bookmarks(StubServers.user(e))) {
            if (mark.get("kind").equals(kind)) {
                xml.append("<item>").append(ComicApi.fields(mark, "bmseq", "btno", "bsno", "page"))
                        .append(element("title", ComicApi.title(mark.get("btno")).get("title")))
                        .append(element("volume_txt", ComicApi.episode(mark.get("bsno")).get("volume_txt"))).append("</item>");
            }
        }
        StubServers.xml(e, data(xml.length() == 0 ? code("REC101", "목록이 없습니다.") : OK + xml));
    }

    /** cmd=delete (bmseq=a,b,...) or delete_all (of kind isToon) of the user's bookmarks. */
    static void bookmark(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        String user = StubServers.user(e);
        if (user == null) {
            StubServers.xml(e, data(code("REC201", "로그인이 필요합니다.")));
            return;
        }
        String kind = "1".equals(p.get("isToon")) ? "webtoon" : "comics";
        List<String> which = List.of(String.valueOf(p.get("bmseq")).split(","));
        List<Map<String, String>> marks = ComicApi.bookmarks(user);
        if (!marks.isEmpty()) {
            marks.removeIf(m -> m.get("kind").equals(kind)
                    && ("delete_all".equals(p.get("cmd")) || which.contains(m.get("bmseq"))));
        }
        StubServers.xml(e, data(OK));
    }

    /** Purchases: type 2 the volumes that a test marked bought, type 1 the passes (none can be bought). */
    static void payInfo(HttpExchange e) throws IOException {
        String user = StubServers.user(e);
        if (user == null) {
            StubServers.xml(e, data(code("REC201", "로그인이 필요합니다.")));
            return;
        }
        StringBuilder xml = new StringBuilder();
        if ("2".equals(StubServers.params(e).get("type"))) {
            for (Map.Entry<String, String> bought : ComicApi.BOUGHT.getOrDefault(user, Map.of()).entrySet()) {
                Map<String, String> volume = ComicApi.episode(bought.getKey());
                Map<String, String> comic = ComicApi.title(volume.get("btno"));
                xml.append("<item>").append(element("title", comic.get("title"))).append(element("volume_txt", volume.get("volume_txt")))
                        .append(element("start_date", bought.getValue()))
                        .append(element("end_date", ComicApi.endDate(bought.getValue(), comic.get("days"))))
                        .append(element("days", comic.get("days"))).append("</item>");
            }
        }
        StubServers.xml(e, data(xml.length() == 0 ? code("REC101", "구매 내역이 없습니다.") : OK + xml));
    }

    /** A comic's volumes for sale, with the user's dotori balance (0) and what the user bought. */
    static void orderBook(HttpExchange e) throws IOException {
        Map<String, String> comic = Catalogue.find("comic", "btno", String.valueOf(StubServers.params(e).get("btno")));
        if (comic == null) {
            StubServers.xml(e, data(code("REC202", "서비스하지 않는 만화입니다.")));
            return;
        }
        String user = StubServers.user(e);
        Map<String, String> bought = user == null ? Map.of() : ComicApi.BOUGHT.getOrDefault(user, Map.of());
        StringBuilder xml = new StringBuilder(OK + element("myDotori", 0) + element("sale_rate", comic.get("salebook_discount"))
                + element("genre", comic.get("genre")) + element("btno", comic.get("btno")));
        for (Map<String, String> volume : ComicApi.episodes(comic)) {
            xml.append("<item>").append(ComicApi.fields(volume, "bsno", "volume_txt"))
                    .append(element("price", volume.get("is_free").equals("TRUE") ? "0" : volume.get("pay_price_single")))
                    .append(element("buy", bought.containsKey(volume.get("bsno")) ? "1" : "0")).append("</item>");
        }
        StubServers.xml(e, data(xml.toString()));
    }

    /**
     * The flat-fee passes of the catalogue for a flat-fee comic (pay method A), each its days at the
     * comic's pay_price_day, with the user's dotori balance (0).
     */
    static void orderFlatfee(HttpExchange e) throws IOException {
        String btno = StubServers.params(e).get("btno");
        Map<String, String> comic = Catalogue.find("comic", "btno", String.valueOf(btno));
        StringBuilder xml = new StringBuilder(OK + element("myDotori", 0) + element("btno", btno));
        List<Map<String, String>> passes = comic != null && comic.get("pay_method").equals("A") ? Catalogue.all("pass") : List.of();
        for (Map<String, String> pass : passes) {
            xml.append("<item>").append(element("days", pass.get("days")))
                    .append(element("price", number(pass.get("days")) * number(comic.get("pay_price_day")))).append("</item>");
        }
        StubServers.xml(e, data(xml.toString()));
    }

    /** Whether the user may save a volume: REC304 with its end date when bought, else REC306 with its price. */
    static void payCheck(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        Map<String, String> volume = ComicApi.episode(p.get("bsno"));
        if (volume == null) {
            StubServers.xml(e, data(code("REC202", "서비스하지 않는 만화입니다.")));
            return;
        }
        String user = StubServers.user(e);
        String boughtOn = user == null ? null : ComicApi.BOUGHT.getOrDefault(user, Map.of()).get(volume.get("bsno"));
        Map<String, String> comic = ComicApi.title(volume.get("btno"));
        String fields = ComicApi.fields(volume, "btno", "bsno", "pay_method") + element("price",
                volume.get("is_free").equals("TRUE") ? "0" : volume.get("pay_price_single"));
        StubServers.xml(e, data(boughtOn == null ? code("REC306", "구매하지 않은 만화입니다.") + fields
                : code("REC304", "구매한 만화입니다.") + fields
                        + element("book_end_date", ComicApi.endDate(boughtOn, comic.get("days"))) + element("flafee_end_date", "")));
    }

    /** A volume for saving: its pages (ImageFileList2/450/volume/NNN.jpg) when free or bought, else book_valid 0. */
    static void viewer(HttpExchange e) throws IOException {
        Map<String, String> volume = ComicApi.episode(StubServers.params(e).get("bsno"));
        if (volume == null || !volume.get("kind").equals("comics")) {
            StubServers.xml(e, data(code("REC204", "요청하신 정보를 찾을 수 없습니다.")));
            return;
        }
        String user = StubServers.user(e);
        boolean valid = volume.get("is_free").equals("TRUE")
                || (user != null && ComicApi.BOUGHT.getOrDefault(user, Map.of()).containsKey(volume.get("bsno")));
        Map<String, String> comic = ComicApi.title(volume.get("btno"));
        StringBuilder xml = new StringBuilder(OK + element("userid", user) + ComicApi.fields(volume, "btno", "bsno", "volume",
                "volume_txt") + element("title", comic.get("title")) + element("page_total", comic.get("pages"))
                + element("open_pages", valid ? comic.get("pages") : comic.get("page_free")) + element("is_reverse", comic.get("is_reverse"))
                + element("book_valid", valid ? "1" : "0") + element("img_ext", "jpg")
                + element("ImageFileList2", "http://images.example/oldcomics/" + volume.get("bsno")));
        for (Map<String, String> other : ComicApi.episodes(comic)) {
            xml.append("<item>").append(ComicApi.fields(other, "bsno", "volume", "volume_txt")).append("</item>");
        }
        StubServers.xml(e, data(xml.toString()));
    }

    /** The webtoons in pages (page from 1, perPage), order up (latest), best (point) or title. */
    static void toonList(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        List<Map<String, String>> toons = Catalogue.all("webtoon");
        String order = p.getOrDefault("order", "up");
        toons = order.equals("title") ? sortedByTitle(toons) : ComicApi.sorted(toons, order.equals("best") ? "point" : "date_service");
        int perPage = Math.max(1, number(p.getOrDefault("perPage", "20")));
        int page = Math.max(1, number(p.getOrDefault("page", "1")));
        StringBuilder xml = new StringBuilder(OK + element("total_cnt", toons.size()) + element("total_pages",
                (toons.size() + perPage - 1) / perPage) + element("current_page", page) + element("cnt_per_page", perPage));
        for (Map<String, String> toon : toons.subList(Math.min(toons.size(), (page - 1) * perPage), Math.min(toons.size(), page * perPage))) {
            xml.append("<item>").append(element("pid", toon.get("btno"))).append(ComicApi.fields(toon, "title"))
                    .append(element("writer", toon.get("author"))).append(element("main_sub_title", toon.get("genre_title")))
                    .append(element("thumb", ComicApi.thumb(toon))).append(element("d_time", toon.get("date_service"))).append("</item>");
        }
        StubServers.xml(e, data(xml.toString()));
    }

    /** A webtoon and its episodes, newest first. */
    static void toonInfo(HttpExchange e) throws IOException {
        Map<String, String> toon = Catalogue.find("webtoon", "btno", String.valueOf(StubServers.params(e).get("btno")));
        if (toon == null) {
            StubServers.xml(e, data(code("REC202", "서비스하지 않는 웹툰입니다.")));
            return;
        }
        List<Map<String, String>> episodes = ComicApi.episodes(toon);
        StringBuilder xml = new StringBuilder(OK + element("pid", toon.get("btno")) + ComicApi.fields(toon, "title")
                + element("writer", toon.get("author")) + element("outline", toon.get("genre_title") + ", " + toon.get("week_title"))
                + element("thumb", ComicApi.thumb(toon)) + element("point", ComicApi.point(toon))
                + element("main_sub_title", toon.get("genre_title")) + element("beginning", episodes.get(0).get("bsno"))
                + element("total_cnt", episodes.size()) + element("total_pages", 1) + element("current_page", 1)
                + element("cnt_per_page", episodes.size()));
        for (int i = episodes.size() - 1; i >= 0; i--) {
            Map<String, String> ep = episodes.get(i);
            xml.append("<item>").append(element("id", ep.get("bsno"))).append(element("round", ep.get("volume") + "회"))
                    .append(ComicApi.fields(ep, "sub_title", "thumb", "date_service")).append("</item>");
        }
        StubServers.xml(e, data(xml.toString()));
    }

    /** A webtoon episode: its cut images and the episodes before and after it. */
    static void toonView(HttpExchange e) throws IOException {
        Map<String, String> ep = ComicApi.episode(StubServers.params(e).get("bsno"));
        if (ep == null || !ep.get("kind").equals("webtoon")) {
            StubServers.xml(e, data(code("REC202", "서비스하지 않는 웹툰입니다.")));
            return;
        }
        Map<String, String> toon = ComicApi.title(ep.get("btno"));
        StringBuilder xml = new StringBuilder(OK + element("pid", ep.get("btno")) + element("id", ep.get("bsno"))
                + element("round", ep.get("volume") + "회") + ComicApi.fields(toon, "title") + element("main_sub_title", ep.get("sub_title"))
                + element("thumb_book", ComicApi.thumb(toon)) + element("prev_round", ep.get("before_bsno"))
                + element("next_round", ep.get("next_bsno")) + element("total_round", toon.get("episodes")));
        for (int cut = 1; cut <= number(toon.get("cuts")); cut++) {
            xml.append(element("images", Pages.cutUrl(ep.get("bsno"), cut)));
        }
        StubServers.xml(e, data(xml.toString()));
    }

    private static String item(Map<String, String> comic) {
        return "<item>" + ComicApi.fields(ComicApi.comicSummary(comic), "btno", "title", "author", "point", "is_adult", "is_end",
                "genre_title", "pay_method", "date_service") + "</item>";
    }

    private static List<Map<String, String>> comics(String payMethod) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> comic : Catalogue.all("comic")) {
            if (payMethod == null || comic.get("pay_method").equals(payMethod)) {
                found.add(comic);
            }
        }
        return found;
    }

    private static List<Map<String, String>> sortedByTitle(List<Map<String, String>> records) {
        List<Map<String, String>> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparing(r -> r.get("title")));
        return sorted;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String data(String body) {
        return "<data>" + body + "</data>";
    }

    private static String code(String rcode, String rmsg) {
        return element("rcode", rcode) + element("rmsg", rmsg);
    }

    private static String element(String name, Object value) {
        return ComicApi.element(name, value);
    }
}
