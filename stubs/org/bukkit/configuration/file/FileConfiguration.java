// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit.configuration.file;

import java.util.Map;

/**
 * Values read by a dotted path through nested sections; a missing value or one of another type
 * gives the default.
 */
public class FileConfiguration {
    private final Map<?, ?> root;

    protected FileConfiguration(Map<?, ?> root) {
        this.root = root;
    }

    private Object get(String path) {
        Object value = root;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value instanceof String ? (String) value : def;
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        // Only an Integer counts; Bukkit takes any number here.
        return value instanceof Integer ? (Integer) value : def;
    }

    public long getLong(String path, long def) {
        Object value = get(path);
        return value instanceof Integer || value instanceof Long ? ((Number) value).longValue() : def;
    }
}
