package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend stand-in's state: the content read from stubs/data.json, and in-memory tables
 * (users, reports, discussions, ...) that the actions read and write.
 */
public class Store {
    private final JSONObject data;
    private final Map<String, JSONArray> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();

    Store(Path dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
    }

    static Path dataFile() {
        String dir = System.getProperty("stubs.dir", "stubs");
        return Paths.get(dir, "data.json");
    }

    /** The content of the data file. */
    public JSONObject data() {
        return data;
    }

    /** A mutable table, created empty on first use. */
    public synchronized JSONArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JSONArray());
    }

    /** The next id of a table: 1, 2, 3 ... */
    public synchronized int nextId(String name) {
        int id = ids.getOrDefault(name, 0) + 1;
        ids.put(name, id);
        return id;
    }

    /** The first row of a table whose field equals the value, or null. */
    public synchronized JSONObject find(String table, String field, String value) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && value != null && value.equals(row.optString(field, null))) {
                return row;
            }
        }
        return null;
    }
}
