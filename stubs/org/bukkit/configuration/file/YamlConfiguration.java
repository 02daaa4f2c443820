// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() {
        this(Map.of());
    }

    private YamlConfiguration(Map<?, ?> root) {
        super(root);
    }

    /**
     * Reads the file as UTF-8 YAML; a missing or unreadable file gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object root = new Yaml().load(reader);
            return root instanceof Map ? new YamlConfiguration((Map<?, ?>) root) : new YamlConfiguration();
        } catch (Exception e) {
            return new YamlConfiguration();
        }
    }
}
