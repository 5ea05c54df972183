package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the service's image hosts: title thumbnails (/img_middle/), webtoon cuts (/toon/)
 * and comic pages (authImage.php), each a small one-colour PNG made here. Comic pages are sent in
 * the comic file format that the app's reader opens: a "XsYnCdRm02.00.01.00" sign, a header, an
 * RC4-encrypted licence whose PACKKEY holds the content key in hex, then the image with the first
 * 64 bytes of each 512-byte block RC4-encrypted under that key.
 */
public final class Pages {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Pages() {
    }

    public static void mount() {
        StubServers.route("/img_middle/", e -> png(e, e.getRequestURI().getPath(), 60, 80));
        StubServers.route("/toon/", e -> png(e, e.getRequestURI().getPath(), 120, 160));
        StubServers.route("authImage.php", Pages::page);
    }

    static String pageUrl(String btno, String bsno, int page) {
        return "https://images.example/comics/" + btno + "/" + bsno + "/" + String.format("%03d", page) + ".png";
    }

    static String cutUrl(String bsno, int cut) {
        return "http://images.example/toon/" + bsno + "/" + cut + ".png";
    }

    /** A page of a volume, for an auth that app_comics_view handed out and within the pages it grants. */
    static void page(HttpExchange e) throws IOException {
        Map<String, String> p = StubServers.params(e);
        Map<String, String> grant = ComicApi.GRANTS.get(String.valueOf(p.get("auth")));
        int page = Integer.parseInt(p.getOrDefault("page", "0"));
        if (grant == null || !grant.get("bsno").equals(p.get("bsno")) || page < 1
                || page > Integer.parseInt(grant.get("pages"))) {
            StubServers.send(e, 403, "text/plain", new byte[0]);
            return;
        }
        StubServers.send(e, 200, "application/octet-stream", encode(image(p.get("bsno") + "/" + page, 90, 128)));
    }

    static void png(HttpExchange e, String name, int width, int height) throws IOException {
        StubServers.send(e, 200, "image/png", image(name, width, height));
    }

    /** A PNG of one colour that follows from {@code name}. */
    public static byte[] image(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.5f, 0.9f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** {@code content} in the comic file format, under a fresh content key. */
    public static byte[] encode(byte[] content) {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        byte[] licence = ("<?xml version=\"1.0\" encoding=\"euc-kr\"?><LICENSE TYPE=\"NORMAL\"><PACKKEY>"
                + HexFormat.of().withUpperCase().formatHex(key) + "</PACKKEY></LICENSE>").getBytes(StandardCharsets.US_ASCII);
        byte[] licenceStream = rc4(licenceKey(), licence.length);
        for (int i = 0; i < licence.length; i++) {
            licence[i] ^= licenceStream[i];
        }
        byte[] body = content.clone();
        byte[] blockStream = rc4(key, 64);
        for (int block = 0; block < body.length; block += 512) {
            for (int i = 0; i < 64 && block + i < body.length; i++) {
                body[block + i] ^= blockStream[i];
            }
        }
        byte[] header = "<MADRMCONTENT/>".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] sign = new byte[28];
        byte[] prefix = "XsYnCdRm02.00.01.00".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(prefix, 0, sign, 0, prefix.length);
        sign[prefix.length] = 1; // cipher mode RC4_512
        out.writeBytes(sign);
        out.writeBytes(littleEndian(header.length));
        out.writeBytes(header);
        out.writeBytes(littleEndian(licence.length));
        out.writeBytes(licence);
        out.writeBytes(body);
        return out.toByteArray();
    }

    private static byte[] littleEndian(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** The first {@code length} bytes of the RC4 key stream of {@code key}. */
    private static byte[] rc4(byte[] key, int length) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] stream = new byte[length];
        for (int n = 0, i = 0, j = 0; n < length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            stream[n] = (byte) s[(s[i] + s[j]) & 0xFF];
        }
        return stream;
    }

    /**
     * The licence key: the service's seed folded into 32 bits (little-endian words, a short tail
     * marked by 0xFFFFFFFF >> its length), run through a 256-byte shift-register generator.
     */
    private static byte[] licenceKey() {
        byte[] seed = "sollara_comic_service".getBytes(StandardCharsets.US_ASCII);
        int register = 0;
        for (int pos = 0; pos < seed.length; pos++) {
            register ^= (seed[pos] & 0xFF) << (8 * (pos % 4));
        }
        if (seed.length % 4 != 0) {
            register ^= (int) (0xFFFFFFFFL >> (seed.length % 4));
        }
        byte[] key = new byte[256];
        int value = 0;
        for (int i = 0; i < key.length * 8 - 1; i++) {
            int bit = ((register & 0x400) >> 10) ^ ((register & 0x2) >> 1);
            register = register << 1 | bit;
            value ^= bit << (7 - i % 8);
            if (i % 8 == 7) {
                key[i / 8] = (byte) value;
            }
        }
        key[key.length - 1] = (byte) (value ^ 1);
        return key;
    }
}
