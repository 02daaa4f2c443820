// Stand-in for the server API: the server side, which loads the plugin as a server does, holds the
// players and runs commands, events and ticks. It is no game server.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final List<Player> players = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final World world = new World(this);
    private final CommandSender console = new CommandSender(this, "CONSOLE", true);
    private Consumer<String> output = line -> { };
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        // Each server replaces the static one, whereas Bukkit.setServer throws when called twice.
        Bukkit.server = this;
    }

    /**
     * Reads plugin.yml from the class path, creates the main class with the data folder
     * plugins/NAME, registers its commands and enables it.
     */
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) command, new Command());
        }
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() {
        plugin.onDisable();
    }

    public Player addPlayer(String name) {
        Player player = new Player(this, name);
        players.add(player);
        return player;
    }

    public void quit(Player player) {
        callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }

    /**
     * Runs a typed command line, with or without its slash, through the command's executor.
     */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        // Aliases are never registered, unlike Bukkit.
        Command command = commands.get(words[0].toLowerCase());
        return command != null
                && command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * The completions the command offers for the line's last word; a trailing space makes it empty.
     */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        Command command = commands.get(words[0].toLowerCase());
        // With no completer this gives an empty list, whereas Bukkit offers online player names.
        if (command == null || !(command.getExecutor() instanceof TabCompleter)) return List.of();
        return ((TabCompleter) command.getExecutor()).onTabComplete(sender, command, words[0],
                Arrays.copyOfRange(words, 1, words.length));
    }

    public void callEvent(Object event) {
        pluginManager.callEvent(event);
    }

    /**
     * The swap-hands key: the event, then the two hands change places unless it was cancelled.
     */
    public void swapHands(Player player) {
        PlayerInventory inventory = player.getInventory();
        ItemStack mainHand = inventory.getItemInMainHand();
        ItemStack offHand = inventory.getItemInOffHand();
        PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(player, offHand, mainHand);
        callEvent(event);
        if (!event.isCancelled()) {
            inventory.setItemInMainHand(offHand);
            inventory.setItemInOffHand(mainHand);
        }
    }

    /**
     * What the player's sidebar shows: its title, then each line from the highest score down, as
     * the entry's team prefix followed by the entry. Empty when there is no sidebar.
     */
    public List<String> sidebar(Player player) {
        Scoreboard scoreboard = player.getScoreboard();
        Objective objective = scoreboard.getObjective(DisplaySlot.SIDEBAR);
        List<String> lines = new ArrayList<>();
        if (objective == null) return lines;
        List<Map.Entry<String, Integer>> scores = new ArrayList<>(objective.getScores().entrySet());
        scores.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        lines.add(objective.getDisplayName());
        for (Map.Entry<String, Integer> score : scores) {
            Team team = scoreboard.getEntryTeam(score.getKey());
            lines.add((team == null ? "" : team.getPrefix()) + score.getKey());
        }
        return lines;
    }

    public void runTicks(int count) {
        scheduler.runTicks(count);
    }

    public void setOutput(Consumer<String> output) {
        this.output = output;
    }

    public void print(String line) {
        output.accept(line);
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * The live list, whereas Bukkit returns an unmodifiable view.
     */
    public List<Player> getOnlinePlayers() {
        return players;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public World getWorld() {
        return world;
    }
}
