/*
 * Checks what starting the plugin leaves on disk and how the locale is chosen. The default config
 * and three locale files are written, and all locales share the same keys in the same order. Edits
 * to those files survive a restart, a locale with no file falls back to the Russian texts, and
 * reloading reads config and locale again.
 */
package org.aldavio.mapartBackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void startWritesTheDefaultsAndKeepsEditsAcrossARestart() throws Exception {
        start();
        Path data = new File(folder, "plugins/CarpetBag").toPath();
        for (String name : List.of("config.yml", "locales/Ru_ru.yml", "locales/Eu_us.yml", "locales/Custom.yml")) {
            assertTrue(Files.isRegularFile(data.resolve(name)), name);
        }
        assertEquals(keys(data, "Ru_ru"), keys(data, "Eu_us"));
        assertEquals(keys(data, "Ru_ru"), keys(data, "Custom"));
        assertEquals("§6Мешочек для ковров", text("bag.name"));

        // Disables, edits both files, and starts again in the same folder. The edited English name
        // shows that existing files are read rather than rewritten.
        server.disablePlugin();
        Path config = data.resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace("locate: Ru_ru", "locate: Eu_us"));
        Path english = data.resolve("locales/Eu_us.yml");
        Files.writeString(english, Files.readString(english).replace("§6Carpet Bag\"", "§6Edited Bag\""));
        start();
        assertEquals("§6Edited Bag", text("bag.name"));
        assertEquals("§aYou can get a bag.", text("messages.can_receive"));
    }

    @Test
    void aLocaleWithNoFileFallsBackToRussian() throws Exception {
        start("locate: Nowhere");
        assertEquals("§6Мешочек для ковров", text("bag.name"));
    }

    @Test
    void reloadReadsConfigAndLocaleAgain() throws Exception {
        start();
        // Replaces the whole config with two keys while the plugin runs.
        Files.writeString(new File(folder, "plugins/CarpetBag/config.yml").toPath(), "locate: Eu_us\ncount: 64\n");
        plugin.getConfigManager().reloadConfig();
        assertEquals("§6Carpet Bag", text("bag.name"));
        assertEquals(64, plugin.getConfigManager().getMaxCarpets());
    }

    /** The locale's keys, in file order. */
    private List<String> keys(Path data, String locale) throws Exception {
        // Everything from the first colon on is cut away, so lines without a colon, such as blank
        // lines, are compared whole.
        return Files.readAllLines(data.resolve("locales/" + locale + ".yml")).stream()
                .map(line -> line.replaceAll(":.*", "")).collect(Collectors.toList());
    }
}
