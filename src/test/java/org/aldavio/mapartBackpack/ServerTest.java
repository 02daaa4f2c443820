/*
 * start sets server, plugin and steve. text and the after-each check read them, so each test calls
 * start before anything else. The other helpers read locale texts, fetch the latest message, build
 * bags carrying given counts and sum carpets over the 36 main slots.
 */
package org.aldavio.mapartBackpack;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plugin through the stand-in server, as a server does, into a temporary folder; Steve
 * holds carpetbag.give.
 */
abstract class ServerTest {
    /**
     * JUnit gives each test a fresh folder, so config and locale files never carry over between
     * tests; a second start within one test reuses it.
     */
    @TempDir
    File folder;
    Server server;
    CarpetBagPlugin plugin;
    Player steve;

    /** Starts with the given config.yml lines, or the default config.yml when none. */
    void start(String... configLines) throws Exception {
        // The config is written before loading so that the plugin finds these lines when it
        // starts.
        if (configLines.length > 0) {
            File dataFolder = new File(folder, "plugins/CarpetBag");
            dataFolder.mkdirs();
            Files.write(new File(dataFolder, "config.yml").toPath(), List.of(configLines));
        }
        // A new Server also becomes the one that Bukkit's static methods use.
        server = new Server(folder);
        plugin = (CarpetBagPlugin) server.loadPlugin();
        steve = server.addPlayer("Steve");
        steve.addPermission("carpetbag.give");
    }

    String text(String key) {
        return plugin.getConfigManager().getLocalizedString(key);
    }

    String last(CommandSender sender) {
        // Throws if the sender has received no message.
        return sender.getMessages().get(sender.getMessages().size() - 1);
    }

    /** A bag holding the given carpets, as CarpetBagItem stores them. */
    ItemStack bag(boolean enabled, Object... carpetsAndCounts) {
        // Counts are set first and the enabled state last. Arguments alternate Material and
        // Integer, so an odd count or a wrong order fails with an index or cast error.
        ItemStack bag = CarpetBagItem.createEmptyBag();
        for (int i = 0; i < carpetsAndCounts.length; i += 2) {
            CarpetBagItem.setCarpetCount(bag, (Material) carpetsAndCounts[i], (Integer) carpetsAndCounts[i + 1]);
        }
        CarpetBagItem.setEnabled(bag, enabled);
        return bag;
    }

    int countInInventory(Player player, Material carpet) {
        int total = 0;
        // Only slots 0 to 35 are read, and only stacks of exactly the given material are summed.
        for (int slot = 0; slot < 36; slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item != null && item.getType() == carpet) total += item.getAmount();
        }
        return total;
    }

    @AfterEach
    void noTextMissing() {
        // Copies the player list so the console can be added; the sender's name labels a failure.
        List<CommandSender> senders = new ArrayList<>(server.getOnlinePlayers());
        senders.add(server.getConsoleSender());
        for (CommandSender sender : senders) {
            assertFalse(String.join("\n", sender.getMessages()).contains("[Missing:"), sender.getName());
        }
    }
}
