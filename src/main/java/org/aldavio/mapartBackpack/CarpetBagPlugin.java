/*
 * Plugin entry point that wires the parts together. On enable it writes the default config and
 * locale files, builds the config, bag and scoreboard managers, binds the carpetbag command,
 * registers the bag listener and itself as listeners, and starts the scoreboard update task, which
 * onDisable stops. It also forwards player quits to the scoreboard manager and exposes the
 * managers through getters used by the other classes.
 */
package org.aldavio.mapartBackpack;

import java.io.File;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CarpetBagPlugin extends JavaPlugin implements Listener {

    private static CarpetBagPlugin instance;
    private CarpetBagManager bagManager;
    private ScoreboardManager scoreboardManager;
    private ConfigManager configManager;

    @Override
    public void onEnable() {
        instance = this;
        // These files are written before ConfigManager is built, because its constructor reads the
        // config and then a locale file.
        saveDefaultConfig();
        saveDefaultLocaleFiles();

        // Built before the listener is registered, so the listener's tasks can read bag_update and
        // count through getConfigManager.
        configManager = new ConfigManager(this);
        bagManager = new CarpetBagManager(this);
        scoreboardManager = new ScoreboardManager(this);

        getCommand("carpetbag").setExecutor(new CarpetBagCommand(this));
        getServer().getPluginManager().registerEvents(new CarpetBagListener(this), this);
        getServer().getPluginManager().registerEvents(this, this);

        scoreboardManager.startUpdateTask();

        getLogger().info("CarpetBag plugin enabled!");
    }

    /**
     * Copies each bundled locale file only when no file of that name exists, so files edited on
     * disk are kept.
     */
    private void saveDefaultLocaleFiles() {
        // Создаем папку locales если ее нет
        File localesFolder = new File(getDataFolder(), "locales");
        if (!localesFolder.exists()) {
            localesFolder.mkdirs();
        }

        // Список файлов локализации для сохранения
        String[] localeFiles = {"Ru_ru.yml", "Eu_us.yml", "Custom.yml"};

        for (String fileName : localeFiles) {
            File localeFile = new File(localesFolder, fileName);

            // Сохраняем файл если он не существует
            if (!localeFile.exists()) {
                saveResource("locales/" + fileName, false);
                getLogger().info("Файл локализации " + fileName + " создан из ресурсов");
            }
        }
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before the scoreboard manager was created.
        if (scoreboardManager != null) {
            scoreboardManager.stopUpdateTask();
        }
        getLogger().info("CarpetBag plugin disabled!");
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        scoreboardManager.onPlayerQuit(event.getPlayer());
    }

    public static CarpetBagPlugin getInstance() {
        return instance;
    }

    public CarpetBagManager getBagManager() {
        return bagManager;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }
}
