package stubs;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in servers' data (stubs/server/catalogue.txt, read once): one record a line,
 * {@code kind|name=value|name=value...}, the names being those of the service's answers.
 */
final class Catalogue {
    private static final List<Map<String, String>> RECORDS = load();

    private Catalogue() {
    }

    /** The records of {@code kind}, in the file's order (the maps are the live records). */
    static List<Map<String, String>> all(String kind) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : RECORDS) {
            if (kind.equals(record.get("kind"))) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record of {@code kind} whose {@code name} is {@code value}, or null. */
    static Map<String, String> find(String kind, String name, String value) {
        for (Map<String, String> record : all(kind)) {
            if (record.get(name) != null && record.get(name).equals(value)) {
                return record;
            }
        }
        return null;
    }

    private static List<Map<String, String>> load() {
        File file = new File(System.getProperty("basedir", "."), "stubs/server/catalogue.txt");
        List<Map<String, String>> records = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\|");
                Map<String, String> record = new LinkedHashMap<>();
                record.put("kind", fields[0]);
                for (int i = 1; i < fields.length; i++) {
                    int eq = fields[i].indexOf('=');
                    record.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
                }
                records.add(record);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return records;
    }
}
