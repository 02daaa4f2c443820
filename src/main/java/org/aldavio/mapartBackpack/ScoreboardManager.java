/*
 * Shows each opted-in player a personal sidebar listing the carpet counts of the bag held in their
 * off hand. enableScoreboard gives the player a fresh Scoreboard stored by UUID, and the repeating
 * main-thread task from startUpdateTask redraws it for every online enabled player. Each redraw
 * builds text lines (bag name, status, a blank separator, then carpet counts two per line) and
 * writes each line as the prefix of its own team, while a short color-code entry carries the
 * score. Lines that drop out are reset, and stopUpdateTask and onPlayerQuit return players to the
 * main scoreboard and drop their state.
 */
package org.aldavio.mapartBackpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class ScoreboardManager {
    
    private final CarpetBagPlugin plugin;
    /**
     * Opt-in flag per player UUID; a missing key counts as disabled.
     */
    private final Map<UUID, Boolean> scoreboardEnabled = new HashMap<>();
    /**
     * The private board each enabled player sees, created lazily and removed when the scoreboard
     * is turned off or the player quits.
     */
    private final Map<UUID, Scoreboard> playerScoreboards = new HashMap<>();
    /**
     * Id of the repeating update task; -1 means no task is scheduled.
     */
    private int taskId = -1;
    
    public ScoreboardManager(CarpetBagPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Calling this again replaces any stored board with a new empty one before the first redraw.
     */
    public void enableScoreboard(Player player) {
        scoreboardEnabled.put(player.getUniqueId(), true);
        createPlayerScoreboard(player);
        updatePlayerScoreboard(player);
    }
    
    public void disableScoreboard(Player player) {
        scoreboardEnabled.put(player.getUniqueId(), false);
        removePlayerScoreboard(player);
    }
    
    public boolean isScoreboardEnabled(Player player) {
        return scoreboardEnabled.getOrDefault(player.getUniqueId(), false);
    }
    
    public void startUpdateTask() {
        // Обновление выполняется в основном потоке
        int updateFrequency = plugin.getConfigManager().getScoreboardUpdateFrequency();
        
        // Delay 0 draws at once; the period comes from config and is in server ticks.
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (isScoreboardEnabled(player)) {
                    updatePlayerScoreboard(player);
                }
            }
        }, 0, updateFrequency);
    }
    
    public void stopUpdateTask() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }
        
        // Удаляем все скорборды
        for (Player player : Bukkit.getOnlinePlayers()) {
            removePlayerScoreboard(player);
        }
        
        // Clearing the flags as well means every player is disabled after a stop.
        playerScoreboards.clear();
        scoreboardEnabled.clear();
    }
    
    private void createPlayerScoreboard(Player player) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        playerScoreboards.put(player.getUniqueId(), scoreboard);
        player.setScoreboard(scoreboard);
    }
    
    /**
     * Returns the player to the main scoreboard even when no private board was stored.
     */
    private void removePlayerScoreboard(Player player) {
        UUID playerId = player.getUniqueId();
        if (playerScoreboards.containsKey(playerId)) {
            Scoreboard scoreboard = playerScoreboards.get(playerId);
            
            // Удаляем objective если он существует
            Objective objective = scoreboard.getObjective("carpet_bag");
            if (objective != null) {
                objective.unregister();
            }
            
            // Удаляем команды
            for (Team team : scoreboard.getTeams()) {
                team.unregister();
            }
            
            playerScoreboards.remove(playerId);
        }
        
        // Возвращаем игрока к основному скорборду
        player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }
    
    private void updatePlayerScoreboard(Player player) {
        UUID playerId = player.getUniqueId();
        // Recreates the board if it was dropped, so a redraw never reads a null board.
        if (!playerScoreboards.containsKey(playerId)) {
            createPlayerScoreboard(player);
        }
        
        Scoreboard scoreboard = playerScoreboards.get(playerId);
        ItemStack offhandItem = player.getInventory().getItemInOffHand();
        
        // Only the objective goes, so the sidebar disappears; the board and its teams stay and are
        // reused by the next redraw.
        if (!CarpetBagItem.isCarpetBag(offhandItem)) {
            // Если нет сумки в левой руке, убираем objective но не весь скорборд
            Objective objective = scoreboard.getObjective("carpet_bag");
            if (objective != null) {
                objective.unregister();
            }
            return;
        }
        
        // Получаем или создаем objective
        Objective objective = scoreboard.getObjective("carpet_bag");
        if (objective == null) {
            ConfigManager config = plugin.getConfigManager();
            // "dummy" means scores change only when this code sets them.
            objective = scoreboard.registerNewObjective(
                "carpet_bag", 
                "dummy", 
                config.getLocalizedString("scoreboard.title")
            );
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        }
        
        Map<Material, Integer> carpetCounts = CarpetBagItem.getCarpetCounts(offhandItem);
        List<Material> carpetOrder = CarpetBagItem.getCarpetTypes();
        List<String> scoreLines = new ArrayList<>();
        
        // Заголовок с названием сумки
        String bagName = getBagDisplayName(offhandItem);
        scoreLines.add("§6" + bagName);
        
        // Показываем статус сумки
        ConfigManager config = plugin.getConfigManager();
        String status = CarpetBagItem.isEnabled(offhandItem) ? 
            config.getLocalizedString("bag.status_supply") : 
            config.getLocalizedString("bag.status_absorption");
        scoreLines.add("Статус: " + status);
        
        scoreLines.add("§0"); // Пустая строка для разделения
        
        // At most 16 carpet types are shown, two per line, so a redraw never has more than 3 + 8 =
        // 11 lines.
        for (int i = 0; i < Math.min(carpetOrder.size(), 16); i += 2) {
            Material carpet1 = carpetOrder.get(i);
            // With an odd count of types, the last line holds a single carpet.
            Material carpet2 = i + 1 < carpetOrder.size() ? carpetOrder.get(i + 1) : null;
            
            String lineText = formatCarpetCount(carpet1, carpetCounts.getOrDefault(carpet1, 0));
            if (carpet2 != null) {
                lineText += " " + formatCarpetCount(carpet2, carpetCounts.getOrDefault(carpet2, 0));
            }
            
            scoreLines.add(lineText);
        }
        
        // Обновляем scoreboard
        updateScoreboardScores(objective, scoreLines);
    }
    
    private void updateScoreboardScores(Objective objective, List<String> lines) {
        // Получаем скорборд objective
        Scoreboard scoreboard = objective.getScoreboard();
        Set<String> usedEntries = new HashSet<>();
        
        // Обновляем записи по одной
        for (int i = 0; i < lines.size(); i++) {
            // The first line gets the highest score, so it is drawn at the top of the sidebar.
            // With 5 lines the scores are 5, 4, 3, 2, 1.
            int scoreValue = lines.size() - i; // Обратный порядок для отображения сверху вниз
            String line = lines.get(i);
            // Each line gets an entry that depends only on its score rather than its text, so two
            // lines with the same text, such as equal counts, stay separate rows.
            String entry = getEntryForScore(scoreValue);
            usedEntries.add(entry);
            
            // Находим или создаем команду для этой записи
            Team team = scoreboard.getTeam(entry);
            if (team == null) {
                team = scoreboard.registerNewTeam(entry);
                // The entry is only color codes and shows as nothing; the team prefix supplies the
                // text the player sees.
                team.addEntry(entry);
            }
            
            // Ограничиваем длину строки до 64 символов
            if (line.length() > 64) {
                line = line.substring(0, 64);
            }
            team.setPrefix(line);
            objective.getScore(entry).setScore(scoreValue);
        }
        
        // Удаляем неиспользуемые записи
        cleanupUnusedEntries(scoreboard, usedEntries);
    }
    
    /**
     * Iterates over a copy of the entries, so resetting scores does not change the set being
     * looped over.
     */
    private void cleanupUnusedEntries(Scoreboard scoreboard, Set<String> usedEntries) {
        // Получаем все записи текущего скорборда
        Set<String> currentEntries = new HashSet<>(scoreboard.getEntries());
        
        for (String entry : currentEntries) {
            if (!usedEntries.contains(entry) && isOurEntry(entry)) {
                // Это наша запись, но она больше не используется
                scoreboard.resetScores(entry);
                Team team = scoreboard.getTeam(entry);
                if (team != null) {
                    team.unregister();
                }
            }
        }
    }
    
    // Записи этого скорборда состоят из цветовых кодов
    private boolean isOurEntry(String entry) {
        // Entries from getEntryForScore are exactly four characters starting with §. Longer
        // entries, such as player names, are never touched.
        return entry.startsWith("§") && entry.length() <= 4;
    }
    
    private String getEntryForScore(int score) {
        // Создаем уникальную запись для каждого счета, используя невидимые символы
        // Используем цветовые коды Minecraft вместо Unicode
        int color1 = score % 16;
        // Score 3 gives color1 = 3 and color2 = 21 % 16 = 5, so the entry is "§3§5". Because
        // color1 is score % 16, scores 1 through 16 all map to distinct entries, which covers the
        // 11 lines a redraw can produce.
        int color2 = (score * 7) % 16;
        return "§" + Integer.toHexString(color1) + "§" + Integer.toHexString(color2);
    }
    
    private String getBagDisplayName(ItemStack bag) {
        if (bag.hasItemMeta() && bag.getItemMeta().hasDisplayName()) {
            String name = bag.getItemMeta().getDisplayName();
            // Убираем цветовые коды и сокращаем если нужно
            String plainName = name.replaceAll("§.", "");
            // Length is measured without color codes. A 20-character plain name becomes its first
            // 13 characters plus "...", giving 16. A shorter name is returned with its colors
            // intact.
            if (plainName.length() > 16) {
                return plainName.substring(0, 13) + "...";
            }
            return name;
        }
        // If the localized name has no "bag.name" key, the default is used, and any gold code is
        // stripped because the caller adds "§6" itself.
        return plugin.getConfigManager().getLocalizedString("bag.name", "Мешочек").replace("§6", "");
    }
    
    private String formatCarpetCount(Material carpet, int count) {
        String colorCode = CarpetBagItem.getCarpetColorCode(carpet);
        
        if (count == 0) {
            // Мигающий ноль
            boolean blink = (System.currentTimeMillis() / 500) % 2 == 0;
            if (blink) {
                return colorCode + "0000";
            } else {
                return "§80000";
            }
        }
        
        String countStr = String.valueOf(count);
        
        // Добавляем серые ведущие нули
        String formatted;
        // Counts are padded to four digits with dark-gray zeros. For example, 7 becomes "§8000" +
        // color + "7", and 1234 or more has no padding.
        if (count < 10) {
            formatted = "§8000" + colorCode + countStr;
        } else if (count < 100) {
            formatted = "§800" + colorCode + countStr;
        } else if (count < 1000) {
            formatted = "§80" + colorCode + countStr;
        } else {
            formatted = colorCode + countStr;
        }
        
        return formatted;
    }
    
    public void onPlayerQuit(Player player) {
        removePlayerScoreboard(player);
        // Removing the flag means a player who rejoins starts with the scoreboard disabled.
        scoreboardEnabled.remove(player.getUniqueId());
    }
}
