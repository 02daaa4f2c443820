/*
 * Holds the plugin's config.yml and a separately loaded locale YAML, with typed getters that fall
 * back to defaults and lookups of localized strings. The constructor loads the config before the
 * locale, because the locale file name comes from the config's locate key. The getters read the
 * stored configuration on each call, so reloadConfig, which swaps in the reloaded config and
 * reloads the locale, affects every later read.
 */
package org.aldavio.mapartBackpack;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    private final CarpetBagPlugin plugin;
    private FileConfiguration config;
    private FileConfiguration locale;

    public ConfigManager(CarpetBagPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
        loadLocale();
    }

    public void loadConfig() {
        config = plugin.getConfig();
        plugin.getLogger().info("config.yml загружен");
    }

    public void loadLocale() {
        try {
            // The key read is locate, defaulting to Ru_ru. For example, a value of Eu_us loads
            // locales/Eu_us.yml.
            String localeName = config.getString("locate", "Ru_ru") + ".yml";
            File localeFile = new File(plugin.getDataFolder(), "locales/" + localeName);

            // A missing file falls back to locales/Ru_ru.yml. An exception anywhere leaves an
            // empty locale, so every later lookup takes the missing-key path.
            if (!localeFile.exists()) {
                plugin.getLogger().warning("Файл локализации " + localeName + " не найден! Используется русская локализация по умолчанию.");
                localeFile = new File(plugin.getDataFolder(), "locales/Ru_ru.yml");
            }

            locale = YamlConfiguration.loadConfiguration(localeFile);
            plugin.getLogger().info("Локализация " + localeName + " загружена");
        } catch (Exception e) {
            plugin.getLogger().severe("Ошибка при загрузке локализации: " + e.getMessage());
            locale = new YamlConfiguration();
        }
    }

    public void reloadConfig() {
        plugin.reloadConfig();
        config = plugin.getConfig();
        loadLocale(); // Перезагружаем локализацию при перезагрузке конфига
    }

    // Геттеры для настроек
    public int getBagUpdateFrequency() {
        // Period in ticks of the listener's repeating bag tasks.
        return config.getInt("bag_update", 1);
    }

    public int getScoreboardUpdateFrequency() {
        return config.getInt("scoreboard_update", 5);
    }

    public int getMaxCarpets() {
        // Per-type cap on carpets one bag holds, used when absorbing, storing excess and
        // refilling.
        return config.getInt("count", 2048);
    }

    public long getCooldownMinutes() {
        return config.getLong("cooldown", 1440);
    }

    public String getLocalizedString(String path) {
        String result = locale.getString(path);
        if (result == null) {
            plugin.getLogger().warning("Отсутствует ключ локализации: " + path);
            // A missing key is logged and shown as a red placeholder naming the path, since §c is
            // the Minecraft red colour code.
            return "§c[Missing: " + path + "]";
        }
        return result;
    }

    // Метод для получения строки с значением по умолчанию
    public String getLocalizedString(String path, String defaultValue) {
        // Unlike the one-argument form, a missing key returns defaultValue without logging a
        // warning.
        return locale.getString(path, defaultValue);
    }

    // Возвращает загруженную конфигурацию локализации
    public FileConfiguration getLocaleConfig() {
        return locale;
    }
}
