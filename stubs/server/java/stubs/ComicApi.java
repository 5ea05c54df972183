package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the comic service's API of the current app (paths .../NC/300100/NAME/v1 and the
 * MO/400010 stats on the openapi and api hosts): answers each endpoint in the XML that the app's
 * parser for it reads, computed from the catalogue and from what each user stored (bookmarks, star
 * ratings, comments and their agree/disagree marks, episodes that a test marked bought).
 */
public final class ComicApi {
    static final String OK = "<code>REC100</code><msg>success</msg>";
    private static final int PAGE_SIZE = 10;
    private static final int BOOKMARK_LIMIT = 100;
    private static final AtomicInteger SEQUENCE = new AtomicInteger(1000);

    /** user -> bookmarks (bmseq, btno, bsno, page, kind, write_date). */
    private static final Map<String, List<Map<String, String>>> BOOKMARKS = new ConcurrentHashMap<>();
    /** btno -> user -> star score (0..10). */
    private static final Map<String, Map<String, Double>> RATINGS = new ConcurrentHashMap<>();
    /** btno/bsno -> comments (commentno, parentno, body, email, wdate, user, agree, disagree, replycnt). */
    private static final Map<String, List<Map<String, String>>> COMMENTS = new ConcurrentHashMap<>();
    /** commentno -> users who agreed or disagreed. */
    private static final Map<String, Set<String>> VOTES = new ConcurrentHashMap<>();
    /** user -> bsno -> purchase date; only a test's call (StubServers.markBought) adds one. */
    static final Map<String, Map<String, String>> BOUGHT = new ConcurrentHashMap<>();
    /** auth -> the user/episode grant that app_comics_view handed out (user, bsno, pages). */
    static final Map<String, Map<String, String>> GRANTS = new ConcurrentHashMap<>();

    private ComicApi() {
    }

    public static void mount() {
        StubServers.route("app_version_info", ComicApi::version);
        StubServers.route("_stat/", e -> StubServers.send(e, 200, "text/plain", new byte[0]));
        StubServers.route("app_notice", ComicApi::notice);
        StubServers.route("app_comics_list", ComicApi::comicsList);
        StubServers.route("app_comics_info", ComicApi::comicsInfo);
        StubServers.route("app_comics_view", ComicApi::comicsView);
        StubServers.route("app_comics_image", ComicApi::comicsImage);
        StubServers.route("app_search", ComicApi::search);
        StubServers.route("app_comment_prc", ComicApi::commentPrc);
        StubServers.route("app_comment_view", ComicApi::commentView);
        StubServers.route("app_webtoon_info", ComicApi::webtoonInfo);
        StubServers.route("app_webtoon_view", ComicApi::webtoonView);
        StubServers.route("app_bookmark_w", ComicApi::bookmarkWrite);
        StubServers.route("app_bookmark_d", ComicApi::bookmarkDelete);
        StubServers.route("app_bookmark_list", ComicApi::bookmarkList);
        StubServers.route("app_pay_info", ComicApi::payInfo);
    }

    /** The app's current version and its download link, as the data (or a test) says. */
    static void version(HttpExchange e) throws IOException {
        StubServers.xml(e, "<data>" + OK + fields(Catalogue.all("version").get(0)) + "</data>");
    }

    /** The latest open notice; REC031 when there is none. */
    static void notice(HttpExchange e) throws IOException {
        for (Map<String, String> notice : sorted(Catalogue.all("notice"), "date")) {
            if ("Y".equals(notice.get("open"))) {
                StubServers.xml(e, "<data>" + OK + fields(notice) + "</data>");
                return;
            }
        }
        fail(e, "REC031", "등록된 공지사항이 없습니다.");
    }

    /** Comics of one pay method (A flat-fee, B per volume), by genre, newest or most viewed first, by page. */
    static void comicsList(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        String payType = p.getOrDefault("paytype", "A");
        String genre = p.getOrDefault("genre", "All");
        List<Map<String, String>> books = new ArrayList<>();
        for (Map<String, String> comic : Catalogue.all("comic")) {
            if (comic.get("pay_method").equals(payType) && (genre.equals("All") || comic.get("genre").equals(genre))) {
                books.add(comic);
            }
        }
        books = sorted(books, "view".equals(p.get("order")) ? "cnt_view" : "date_service");
        List<Map<String, String>> page = page(books, p.get("page"));
        if (page == null) {
            fail(e, "REC001", "마지막 페이지입니다.");
            return;
        }
        String block = payType.equals("A") ? "genre_comic" : "genre_premium";
        StringBuilder xml = new StringBuilder("<data>" + OK + element("counted", books.size()) + "<" + block + ">");
        for (Map<String, String> g : Catalogue.all("genre")) {
            if (g.get("paytype").equals(payType)) {
                xml.append("<item>").append(fields(g, "code", "title")).append("</item>");
            }
        }
        xml.append("</").append(block).append("><books>");
        for (Map<String, String> comic : page) {
            xml.append("<item>").append(fields(comicSummary(comic), "btno", "title", "author", "thumb", "genre_title",
                    "date_service", "is_end", "is_adult", "pay_method", "volume_txt")).append("</item>");
        }
        StubServers.xml(e, xml.append("</books></data>").toString());
    }

    /** A comic's detail and volumes; with type=like, another comic that its reader may like. */
    static void comicsInfo(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        Map<String, String> comic = Catalogue.find("comic", "btno", p.get("btno"));
        if (comic == null) {
            fail(e, p.get("btno") == null ? "REC101" : "REC301", "요청하신 정보를 찾을 수 없습니다.");
            return;
        }
        if ("like".equals(p.get("type"))) {
            Map<String, String> like = recommend(Catalogue.all("comic"), comic, "genre");
            StubServers.xml(e, "<data>" + OK + "<like>" + (like == null ? "" : fields(comicSummary(like), "btno", "title",
                    "author", "thumb", "point", "genre_title", "is_adult", "is_end", "last_update", "pay_method", "volume_txt"))
                    + "</like></data>");
            return;
        }
        Map<String, String> info = comicSummary(comic);
        StringBuilder xml = new StringBuilder("<data>" + OK + "<info>" + fields(info, "title", "author", "thumb", "point",
                "genre_title", "cnt_volume", "date_service", "is_adult", "is_end", "is_zine", "pay_method", "pay_price_day",
                "pay_price_single", "pay_price_total", "salebook_discount", "use_sample", "days") + "</info><list>");
        for (Map<String, String> volume : episodes(comic)) {
            xml.append("<item>").append(fields(volume, "btno", "bsno", "id", "volume_txt", "pay_price_single", "pay_method"))
                    .append("</item>");
        }
        StubServers.xml(e, xml.append("</list></data>").toString());
    }

    /**
     * A volume for the viewer (and my page's purchase check): its info, whether the user may read
     * it all (free, or marked bought by a test), the sample pages otherwise, the user's bookmarks
     * in it, and an auth that lets authImage.php send its pages.
     */
    static void comicsView(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        Map<String, String> volume = episode(p.get("bsno"));
        Map<String, String> comic = volume == null ? null : Catalogue.find("comic", "btno", volume.get("btno"));
        if (comic == null) {
            StubServers.xml(e, "<data><result>" + element("code", p.get("bsno") == null ? "REC102" : "REC301")
                    + element("msg", "요청하신 정보를 찾을 수 없습니다.") + "</result></data>");
            return;
        }
        String user = StubServers.user(e);
        String boughtOn = user == null ? null : BOUGHT.getOrDefault(user, Map.of()).get(volume.get("bsno"));
        boolean free = volume.get("is_free").equals("TRUE");
        boolean valid = free || boughtOn != null;
        String auth = UUID.randomUUID().toString().replace("-", "");
        GRANTS.put(auth, Map.of("user", String.valueOf(user), "bsno", volume.get("bsno"),
                "pages", valid ? comic.get("pages") : comic.get("page_free")));
        StringBuilder xml = new StringBuilder("<data><result>" + OK + element("auth", auth)
                + element("book_valid", valid ? "1" : "0") + element("cmn", user == null ? "guest" : user)
                + element("counted", comic.get("pages")) + "</result><info>");
        xml.append(fields(volume, "bsno", "btno")).append(element("title", comic.get("title")))
                .append(element("img_url", Pages.pageUrl(volume.get("btno"), volume.get("bsno"), 1)))
                .append(element("page_total", comic.get("pages"))).append(element("page_free", comic.get("page_free")))
                .append(fields(volume, "volume", "volume_txt")).append(element("is_reverse", comic.get("is_reverse")))
                .append(fields(comic, "pay_method", "is_adult")).append(element("img_ext", "png"))
                .append(element("is_end", comic.get("is_end")));
        for (String side : new String[] {"next_bsno", "before_bsno"}) {
            if (volume.get(side) != null) {
                xml.append(element(side, volume.get(side)));
            }
        }
        xml.append("</info><pay>").append(element("is_flatfee", "FALSE"));
        if (boughtOn != null && !free) {
            xml.append(element("end_date", endDate(boughtOn, comic.get("days"))));
        }
        xml.append(element("is_free", free ? "TRUE" : "FALSE")).append(element("is_sample", comic.get("use_sample")))
                .append("</pay><bookmark>");
        for (Map<String, String> mark : bookmarks(user)) {
            if (mark.get("bsno").equals(volume.get("bsno"))) {
                xml.append("<item>").append(fields(mark, "bmseq", "page")).append("</item>");
            }
        }
        StubServers.xml(e, xml.append("</bookmark></data>").toString());
    }

    /** Where a volume's pages are, for an auth that app_comics_view handed out. */
    static void comicsImage(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        Map<String, String> grant = GRANTS.get(String.valueOf(p.get("auth")));
        if (grant == null || !grant.get("bsno").equals(p.get("bsno"))) {
            StubServers.xml(e, "<data><result><code>REC301</code><msg>권한이 없습니다.</msg></result></data>");
            return;
        }
        StubServers.xml(e, "<data><result>" + OK + element("img_url", Pages.pageUrl(p.get("btno"), p.get("bsno"), 1))
                + element("counted", grant.get("pages")) + "</result></data>");
    }

    /** Comics (type C), webtoons (W) or both whose title or author holds the words, by page. */
    static void search(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        String words = p.getOrDefault("searchStr", "").trim().toLowerCase();
        String type = p.get("type");
        List<Map<String, String>> found = new ArrayList<>();
        if (!"W".equals(type)) {
            for (Map<String, String> comic : Catalogue.all("comic")) {
                found.add(comicSummary(comic));
            }
        }
        if (!"C".equals(type)) {
            for (Map<String, String> webtoon : Catalogue.all("webtoon")) {
                found.add(webtoonSummary(webtoon));
            }
        }
        found.removeIf(t -> words.isEmpty() || !(t.get("title").toLowerCase().contains(words)
                || t.get("author").toLowerCase().contains(words)));
        if (found.isEmpty()) {
            fail(e, "REC020", "'" + p.getOrDefault("searchStr", "") + "'에 대한 검색결과가 없습니다.");
            return;
        }
        List<Map<String, String>> page = page(found, p.get("page"));
        if (page == null) {
            fail(e, "REC001", "마지막 페이지입니다.");
            return;
        }
        StringBuilder xml = new StringBuilder("<data>" + OK + element("counted", found.size()) + element("cached", "N"));
        for (Map<String, String> title : page) {
            xml.append("<item>").append(fields(title, "btno", "title", "author", "thumb", "genre_title", "date_service",
                    "is_end", "is_adult", "is_toon", "pay_method", "volume_txt")).append("</item>");
        }
        StubServers.xml(e, xml.append("</data>").toString());
    }

    /** A signed-in user's star rating, comment (not blank), reply, agree, disagree or delete. */
    static void commentPrc(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        String user = StubServers.user(e);
        String type = String.valueOf(p.get("type"));
        if (user == null) {
            fail(e, "REC403", "로그인이 필요합니다.");
            return;
        }
        if (p.get("btno") == null) {
            fail(e, "REC101", "BTNO PARAMETER NOT FOUND");
            return;
        }
        if (type.equals("star")) {
            Map<String, Double> ratings = RATINGS.computeIfAbsent(p.get("btno"), k -> new ConcurrentHashMap<>());
            if (ratings.putIfAbsent(user, Double.parseDouble(p.getOrDefault("comment", "0"))) != null) {
                fail(e, "REC402", "이미 별점을 등록하셨습니다.");
                return;
            }
            StubServers.xml(e, "<data>" + OK + element("recount", ratings.size() + 1)
                    + element("starpoint", point(title(p.get("btno")))) + "</data>");
            return;
        }
        List<Map<String, String>> comments = COMMENTS.computeIfAbsent(p.get("btno") + "/" + p.get("bsno"),
                k -> new CopyOnWriteArrayList<>());
        if (type.equals("write")) {
            if (p.getOrDefault("comment", "").isBlank()) {
                fail(e, "REC103", "댓글 내용을 입력해 주세요.");
                return;
            }
            Map<String, String> parent = comment(comments, p.get("parentno"));
            Map<String, String> comment = new ConcurrentHashMap<>(Map.of("commentno", String.valueOf(SEQUENCE.incrementAndGet()),
                    "parentno", parent == null ? "" : parent.get("commentno"), "body", p.getOrDefault("comment", ""),
                    "email", user, "user", user, "wdate", now(), "agree", "0", "disagree", "0", "replycnt", "0"));
            comments.add(comment);
            if (parent != null) {
                parent.merge("replycnt", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
            }
            StubServers.xml(e, "<data>" + OK + "</data>");
            return;
        }
        Map<String, String> comment = comment(comments, p.get("commentno"));
        if (comment == null || (type.equals("delete") && !comment.get("user").equals(user))) {
            fail(e, "REC301", "요청하신 정보를 찾을 수 없습니다.");
        } else if (type.equals("delete")) {
            comments.remove(comment);
            comments.removeIf(c -> c.get("parentno").equals(comment.get("commentno")));
            Map<String, String> parent = comment(comments, comment.get("parentno"));
            if (parent != null) {
                parent.merge("replycnt", "1", (a, b) -> String.valueOf(Integer.parseInt(a) - 1));
            }
            StubServers.xml(e, "<data>" + OK + "</data>");
        } else if ((type.equals("agree") || type.equals("disagree"))) {
            if (!VOTES.computeIfAbsent(comment.get("commentno"), k -> ConcurrentHashMap.newKeySet()).add(user)) {
                fail(e, "REC402", "이미 참여하셨습니다.");
                return;
            }
            comment.merge(type, "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
            StubServers.xml(e, "<data>" + OK + "</data>");
        } else {
            fail(e, "REC301", "요청하신 정보를 찾을 수 없습니다.");
        }
    }

    /** An episode's comments by page (newest first), or with type=reply a comment and its replies. */
    static void commentView(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        String user = StubServers.user(e);
        List<Map<String, String>> comments = COMMENTS.getOrDefault(p.get("btno") + "/" + p.get("bsno"), List.of());
        boolean reply = "reply".equals(p.get("type"));
        Map<String, String> parent = reply ? comment(comments, p.get("commentno")) : null;
        if (reply && parent == null) {
            fail(e, "REC301", "요청하신 정보를 찾을 수 없습니다.");
            return;
        }
        List<Map<String, String>> shown = new ArrayList<>();
        for (Map<String, String> c : comments) {
            if (c.get("parentno").equals(reply ? parent.get("commentno") : "")) {
                shown.add(0, c);
            }
        }
        List<Map<String, String>> page = page(shown, p.get("page"));
        if (page == null || (page.isEmpty() && !"0".equals(p.getOrDefault("page", "0")))) {
            fail(e, "REC111", "마지막 페이지입니다.");
            return;
        }
        StringBuilder xml = new StringBuilder("<data>" + OK + element("comment_count", shown.size()));
        if (reply) {
            xml.append("<parent_comment>").append(commentFields(parent, user)).append("</parent_comment>");
        }
        xml.append(reply ? "<reply>" : "<comments>");
        for (Map<String, String> c : page) {
            xml.append("<item>").append(commentFields(c, user)).append("</item>");
        }
        StubServers.xml(e, xml.append(reply ? "</reply>" : "</comments>").append("</data>").toString());
    }

    /** A webtoon's detail; with type=list its episodes by page (newest first); with type=like another webtoon. */
    static void webtoonInfo(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        Map<String, String> webtoon = Catalogue.find("webtoon", "btno", p.get("btno"));
        if (webtoon == null) {
            fail(e, p.get("btno") == null ? "REC101" : "REC301", "요청하신 정보를 찾을 수 없습니다.");
            return;
        }
        List<Map<String, String>> episodes = episodes(webtoon);
        if ("list".equals(p.get("type"))) {
            List<Map<String, String>> newest = new ArrayList<>(episodes);
            java.util.Collections.reverse(newest);
            List<Map<String, String>> page = page(newest, p.get("page"));
            if (page == null || page.isEmpty()) {
                fail(e, "REC111", "마지막 페이지입니다.");
                return;
            }
            StringBuilder xml = new StringBuilder("<data>" + OK);
            for (Map<String, String> episode : page) {
                xml.append("<item>").append(fields(episode, "btno", "bsno", "id", "sub_title", "thumb", "volume_txt",
                        "date_service")).append(element("comment_count", commentCount(episode))).append("</item>");
            }
            StubServers.xml(e, xml.append("</data>").toString());
        } else if ("like".equals(p.get("type"))) {
            Map<String, String> like = recommend(Catalogue.all("webtoon"), webtoon, "genre_title");
            StubServers.xml(e, "<data>" + OK + "<webtoon_like>" + (like == null ? "" : fields(webtoonSummary(like), "btno",
                    "title", "author", "thumb", "point", "volume", "volume_txt")) + "</webtoon_like></data>");
        } else {
            String user = StubServers.user(e);
            Map<String, String> info = webtoonSummary(webtoon);
            info.put("bsno", episodes.get(0).get("bsno"));
            info.put("sub_title", episodes.get(episodes.size() - 1).get("sub_title"));
            info.put("is_set_alarm", "FALSE");
            info.put("is_set_point", user != null && RATINGS.getOrDefault(webtoon.get("btno"), Map.of()).containsKey(user)
                    ? "TRUE" : "FALSE");
            StubServers.xml(e, "<data>" + OK + fields(info, "btno", "bsno", "title", "author", "thumb", "genre_title",
                    "week_title", "sub_title", "point", "is_set_alarm", "is_set_point") + "</data>");
        }
    }

    /** A webtoon episode: its cut images and the user's bookmark on it. */
    static void webtoonView(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        Map<String, String> episode = episode(p.get("bsno"));
        Map<String, String> webtoon = episode == null ? null : Catalogue.find("webtoon", "btno", episode.get("btno"));
        if (webtoon == null) {
            fail(e, p.get("bsno") == null ? "REC102" : "REC301", "요청하신 정보를 찾을 수 없습니다.");
            return;
        }
        Map<String, String> mark = null;
        for (Map<String, String> m : bookmarks(StubServers.user(e))) {
            if (m.get("bsno").equals(episode.get("bsno"))) {
                mark = m;
            }
        }
        StringBuilder xml = new StringBuilder("<data>" + OK + fields(webtoonSummary(webtoon), "btno", "title", "author", "point")
                + fields(episode, "bsno", "thumb", "volume", "volume_txt") + element("next_bsno", episode.get("next_bsno"))
                + element("prev_bsno", episode.get("before_bsno")) + element("comment_count", commentCount(episode))
                + element("is_set_bookmark", mark == null ? "FALSE" : "TRUE")
                + element("bmseq", mark == null ? null : mark.get("bmseq")));
        for (int cut = 1; cut <= Integer.parseInt(webtoon.get("cuts")); cut++) {
            xml.append(element("item", Pages.cutUrl(episode.get("bsno"), cut)));
        }
        StubServers.xml(e, xml.append("</data>").toString());
    }

    /** Stores a bookmark of the signed-in user on an episode's page. */
    static void bookmarkWrite(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        String user = StubServers.user(e);
        Map<String, String> episode = episode(p.get("bsno"));
        if (user == null) {
            fail(e, "REC403", "로그인이 필요합니다.");
        } else if (p.get("btno") == null) {
            fail(e, "REC101", "BTNO PARAMETER NOT FOUND");
        } else if (p.get("bsno") == null) {
            fail(e, "REC102", "BSNO PARAMETER NOT FOUND");
        } else if (episode == null || !episode.get("btno").equals(p.get("btno"))) {
            fail(e, "REC301", "요청하신 정보를 찾을 수 없습니다.");
        } else {
            List<Map<String, String>> marks = BOOKMARKS.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
            String page = p.getOrDefault("page", "1");
            if (marks.stream().anyMatch(m -> m.get("bsno").equals(p.get("bsno")) && m.get("page").equals(page))) {
                fail(e, "REC402", "이미 존재하는 책갈피입니다.");
            } else if (marks.size() >= BOOKMARK_LIMIT) {
                fail(e, "REC401", "책갈피 저장 개수 초과.");
            } else {
                String bmseq = String.valueOf(SEQUENCE.incrementAndGet());
                marks.add(Map.of("bmseq", bmseq, "btno", p.get("btno"), "bsno", p.get("bsno"), "page", page,
                        "kind", episode.get("kind"), "write_date", now()));
                StubServers.xml(e, "<data>" + OK + element("bmseq", bmseq) + "</data>");
            }
        }
    }

    /** Deletes one bookmark (bookmark=bmseq) or all of a kind (bookmark=comics|webtoon) of the signed-in user. */
    static void bookmarkDelete(HttpExchange e) throws IOException {
        String which = String.valueOf(StubServers.params(e).get("bookmark"));
        String user = StubServers.user(e);
        if (user == null) {
            fail(e, "REC403", "로그인이 필요합니다.");
            return;
        }
        List<Map<String, String>> marks = BOOKMARKS.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
        boolean all = which.equals("comics") || which.equals("webtoon");
        if (!marks.removeIf(m -> all ? m.get("kind").equals(which) : m.get("bmseq").equals(which)) && !all) {
            fail(e, "REC301", "요청하신 정보를 찾을 수 없습니다.");
            return;
        }
        StubServers.xml(e, "<data>" + OK + "</data>");
    }

    /** The signed-in user's bookmarks of one kind (type=comics|webtoon), newest first. */
    static void bookmarkList(HttpExchange e) throws IOException {
        String kind = StubServers.params(e).getOrDefault("type", "comics");
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> mark : bookmarks(StubServers.user(e))) {
            if (mark.get("kind").equals(kind)) {
                Map<String, String> item = new LinkedHashMap<>(mark);
                Map<String, String> episode = episode(mark.get("bsno"));
                Map<String, String> title = title(mark.get("btno"));
                item.putAll(Map.of("title", title.get("title"), "author", title.get("author"), "thumb", thumb(title),
                        "volume_txt", episode.get("volume_txt"), "is_adult", title.getOrDefault("is_adult", "0"),
                        "pay_method", title.getOrDefault("pay_method", "")));
                items.add(0, item);
            }
        }
        StringBuilder xml = new StringBuilder("<data>" + OK + element("counted", items.size()));
        for (Map<String, String> item : items) {
            xml.append("<item>").append(fields(item, "btno", "bsno", "bmseq", "title", "author", "thumb", "volume_txt", "page",
                    "write_date", "is_adult", "pay_method")).append("</item>");
        }
        StubServers.xml(e, xml.append("</data>").toString());
    }

    /**
     * The signed-in user's purchases: no dotori and no flat-fee pass (billing is not rebuilt); with
     * paytype=fee the volumes that a test marked bought, each a purchase made in the app (is_mobile 1)
     * whose end_status is 0 once it has ended.
     */
    static void payInfo(HttpExchange e) throws IOException {
        String user = StubServers.user(e);
        if (user == null) {
            fail(e, "REC403", "로그인이 필요합니다.");
            return;
        }
        StringBuilder xml = new StringBuilder("<data>" + OK + "<dotori>" + element("amount", 0) + element("price", 0)
                + "</dotori><payinfo>");
        if ("fee".equals(StubServers.params(e).get("paytype"))) {
            for (Map.Entry<String, String> bought : BOUGHT.getOrDefault(user, Map.of()).entrySet()) {
                Map<String, String> volume = episode(bought.getKey());
                Map<String, String> comic = Catalogue.find("comic", "btno", volume.get("btno"));
                String end = endDate(bought.getValue(), comic.get("days"));
                xml.append("<item>").append(element("product_name", comic.get("title"))).append(fields(volume, "btno", "bsno"))
                        .append(fields(comic, "is_adult")).append(element("thumb", thumb(comic)))
                        .append(element("list", volume.get("volume_txt"))).append(element("price", volume.get("pay_price_single")))
                        .append(element("amount", 1)).append(element("start_date", bought.getValue()))
                        .append(element("end_date", end)).append(element("end_status", end.compareTo(now()) < 0 ? "0" : "1"))
                        .append(element("is_mobile", "1")).append("</item>");
            }
        }
        StubServers.xml(e, xml.append("</payinfo></data>").toString());
    }

    /** Marks a volume bought by a user (a test's own call, through StubServers.markBought). */
    static void markBought(String user, String bsno) {
        BOUGHT.computeIfAbsent(user, k -> new ConcurrentHashMap<>()).put(bsno, now());
    }

    // ---- data ----

    /** A comic's fields with those computed for the list and detail answers. */
    static Map<String, String> comicSummary(Map<String, String> comic) {
        Map<String, String> summary = new LinkedHashMap<>(comic);
        String volumes = comic.get("volumes") + "권";
        summary.put("thumb", thumb(comic));
        summary.put("point", point(comic));
        summary.put("cnt_volume", volumes);
        summary.put("volume_txt", volumes + (comic.get("is_end").equals("1") ? "(완결)" : "(연재)"));
        summary.put("last_update", comic.get("date_service"));
        summary.put("is_toon", "0");
        return summary;
    }

    static Map<String, String> webtoonSummary(Map<String, String> webtoon) {
        Map<String, String> summary = new LinkedHashMap<>(webtoon);
        List<Map<String, String>> episodes = episodes(webtoon);
        summary.put("thumb", thumb(webtoon));
        summary.put("point", point(webtoon));
        summary.put("volume", String.valueOf(episodes.size()));
        summary.put("volume_txt", episodes.size() + "화");
        summary.put("is_toon", "1");
        summary.putIfAbsent("is_end", "0");
        summary.putIfAbsent("is_adult", "0");
        summary.putIfAbsent("pay_method", "");
        return summary;
    }

    /** A title's episodes (bsno = btno and a two-digit number); the first {@code free} volumes of a comic are free. */
    static List<Map<String, String>> episodes(Map<String, String> title) {
        boolean comic = title.get("kind").equals("comic");
        int count = Integer.parseInt(title.get(comic ? "volumes" : "episodes"));
        List<Map<String, String>> episodes = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Map<String, String> episode = new LinkedHashMap<>();
            String bsno = title.get("btno") + String.format("%02d", i);
            episode.put("btno", title.get("btno"));
            episode.put("bsno", bsno);
            episode.put("id", bsno);
            episode.put("volume", String.valueOf(i));
            episode.put("volume_txt", i + (comic ? "권" : "화"));
            episode.put("kind", comic ? "comics" : "webtoon");
            if (i > 1) {
                episode.put("before_bsno", title.get("btno") + String.format("%02d", i - 1));
            }
            if (i < count) {
                episode.put("next_bsno", title.get("btno") + String.format("%02d", i + 1));
            }
            if (comic) {
                episode.put("pay_method", title.get("pay_method"));
                episode.put("pay_price_single", title.get("pay_price_single"));
                episode.put("is_free", i <= Integer.parseInt(title.get("free")) ? "TRUE" : "FALSE");
            } else {
                episode.put("sub_title", i + "화 " + title.get("title"));
                episode.put("thumb", Pages.cutUrl(bsno, 1));
                episode.put("date_service", title.get("date_service").substring(0, 8)
                        + String.format("%02d", Math.min(28, i)) + title.get("date_service").substring(10));
            }
            episodes.add(episode);
        }
        return episodes;
    }

    /** The episode {@code bsno} of a comic or webtoon, or null. */
    static Map<String, String> episode(String bsno) {
        if (bsno == null || bsno.length() < 3) {
            return null;
        }
        Map<String, String> title = title(bsno.substring(0, bsno.length() - 2));
        if (title != null) {
            for (Map<String, String> episode : episodes(title)) {
                if (episode.get("bsno").equals(bsno)) {
                    return episode;
                }
            }
        }
        return null;
    }

    static Map<String, String> title(String btno) {
        Map<String, String> comic = Catalogue.find("comic", "btno", btno);
        return comic != null ? comic : Catalogue.find("webtoon", "btno", btno);
    }

    static String thumb(Map<String, String> title) {
        return "http://thumbs.example/img_middle/" + title.get("btno") + "_m.jpg";
    }

    /** The catalogue's point (as one rating) averaged with the users' star ratings. */
    static String point(Map<String, String> title) {
        Map<String, Double> ratings = RATINGS.getOrDefault(title.get("btno"), Map.of());
        double sum = Double.parseDouble(title.get("point"));
        for (double score : ratings.values()) {
            sum += score;
        }
        return String.format("%.1f", sum / (ratings.size() + 1));
    }

    /** Another title with the same {@code field} as {@code title}, else any other, or null. */
    static Map<String, String> recommend(List<Map<String, String>> titles, Map<String, String> title, String field) {
        Map<String, String> other = null;
        for (Map<String, String> t : titles) {
            if (!t.get("btno").equals(title.get("btno"))) {
                if (t.get(field).equals(title.get(field))) {
                    return t;
                }
                other = other == null ? t : other;
            }
        }
        return other;
    }

    static List<Map<String, String>> bookmarks(String user) {
        return user == null ? List.of() : BOOKMARKS.getOrDefault(user, List.of());
    }

    static Map<String, String> comment(List<Map<String, String>> comments, String commentno) {
        for (Map<String, String> c : comments) {
            if (c.get("commentno").equals(commentno)) {
                return c;
            }
        }
        return null;
    }

    static String commentFields(Map<String, String> c, String user) {
        return fields(c, "commentno", "body", "email", "wdate", "agree", "disagree", "replycnt")
                + element("befl", Integer.parseInt(c.get("agree")) >= 3 ? "Y" : "N")
                + element("delMark", c.get("user").equals(user) ? "Y" : "N");
    }

    static int commentCount(Map<String, String> episode) {
        return COMMENTS.getOrDefault(episode.get("btno") + "/" + episode.get("bsno"), List.of()).size();
    }

    /** The records sorted by {@code field}, largest (or latest) first. */
    static List<Map<String, String>> sorted(List<Map<String, String>> records, String field) {
        List<Map<String, String>> sorted = new ArrayList<>(records);
        Comparator<Map<String, String>> order = field.equals("cnt_view")
                ? Comparator.comparingInt(r -> Integer.parseInt(r.get(field))) : Comparator.comparing(r -> r.get(field));
        sorted.sort(order.reversed());
        return sorted;
    }

    /** Page {@code page} (from 0) of the list; null past its end (page 0 of an empty list is empty). */
    static List<Map<String, String>> page(List<Map<String, String>> all, String page) {
        int from = PAGE_SIZE * Math.max(0, Integer.parseInt(page == null || page.isEmpty() ? "0" : page));
        if (from > 0 && from >= all.size()) {
            return null;
        }
        return all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size()));
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The end of a purchase made at {@code start} that lasts {@code days} ("perman": no end). */
    static String endDate(String start, String days) {
        return days.equals("perman") ? "9999-12-31 23:59:59" : LocalDateTime.parse(start.replace(' ', 'T'))
                .plusDays(Integer.parseInt(days)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static void fail(HttpExchange e, String code, String msg) throws IOException {
        StubServers.xml(e, "<data>" + element("code", code) + element("msg", msg) + "</data>");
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
