/*
 * Handles the carpet bag command: it gates each subcommand by permission and sender type, hands
 * out empty bags built by CarpetBagItem, and reports or resets per-player cooldowns. Cooldowns
 * live only in the in-memory map keyed by player UUID, so they are lost along with this object.
 * The cooldown length is read from the config once, in the constructor. onCommand dispatches on
 * the first argument, onTabComplete suggests words for the first two arguments, and formatTime
 * turns remaining milliseconds into localized text. Scoreboards and refills are handed to the
 * plugin's scoreboard and bag managers.
 */
package org.aldavio.mapartBackpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CarpetBagCommand implements CommandExecutor, TabCompleter {
    private final CarpetBagPlugin plugin;
    /**
     * Maps a player's UUID to the System.currentTimeMillis() value of their last counted give.
     * Only the give path writes entries, and only resetcooldown or resetCooldown removes them, so
     * expired entries stay until they are overwritten.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Cooldown length in milliseconds, fixed at construction. For example, 5 minutes in the config
     * gives 5 * 60 * 1000 = 300000, and the L suffixes make the multiplication run in long
     * arithmetic.
     */
    private final long COOLDOWN_TIME;

    public CarpetBagCommand(CarpetBagPlugin plugin) {
        this.plugin = plugin;
        COOLDOWN_TIME = plugin.getConfigManager().getCooldownMinutes() * 60L * 1000L;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager config = plugin.getConfigManager();
        
        // The base permission is checked before anything else, so without carpetbag.give no
        // subcommand is reachable, not even cooldown or debug.
        if (!sender.hasPermission("carpetbag.give")) {
            sender.sendMessage(config.getLocalizedString("commands.no_permission"));
            return true;
        }

        // With no arguments only the help lines are sent, and the give-others line appears only to
        // senders who hold that permission.
        if (args.length == 0) {
            sender.sendMessage(config.getLocalizedString("commands.usage"));
            sender.sendMessage(config.getLocalizedString("commands.give_self"));
            if (sender.hasPermission("carpetbag.give.others")) {
                sender.sendMessage(config.getLocalizedString("commands.give_others"));
            }
            sender.sendMessage(config.getLocalizedString("commands.debug"));
            sender.sendMessage(config.getLocalizedString("commands.cooldown"));
            sender.sendMessage(config.getLocalizedString("commands.scoreboard"));
            sender.sendMessage(config.getLocalizedString("commands.refill"));
            return true;
        }

        if (args[0].equalsIgnoreCase("give")) {
            Player targetPlayer;
            
            // A second argument means giving to someone else, which needs carpetbag.give.others;
            // without it the sender gets the no_permission message.
            if (args.length > 1) {
                if (!sender.hasPermission("carpetbag.give.others")) {
                    sender.sendMessage(config.getLocalizedString("commands.no_permission"));
                    return true;
                }
                // Resolves an online player from the typed name; an unknown or offline name yields
                // null and the not-found message with the name filled in.
                targetPlayer = Bukkit.getPlayer(args[1]);
                if (targetPlayer == null) {
                    sender.sendMessage(config.getLocalizedString("messages.player_not_found").replace("{player}", args[1]));
                    return true;
                }
            } else {
                // Giving to oneself needs a player sender, so the console must name a target.
                if (!(sender instanceof Player)) {
                    sender.sendMessage(config.getLocalizedString("messages.player_only"));
                    return true;
                }
                targetPlayer = (Player) sender;
            }
            
            // The cooldown is checked and recorded against the target, not the sender, and is
            // skipped entirely when the target can bypass it. A staff member giving someone a bag
            // therefore starts that person's cooldown.
            if (!targetPlayer.hasPermission("carpetbag.bypass.cooldown")) {
                UUID playerId = targetPlayer.getUniqueId();
                long currentTime = System.currentTimeMillis();
                
                if (cooldowns.containsKey(playerId)) {
                    long lastUsed = cooldowns.get(playerId);
                    // Remaining time is last use plus the duration minus now. With a 300000 ms
                    // cooldown used at t=1000000 and now t=1120000, timeLeft is 180000 and the
                    // give is refused.
                    long timeLeft = (lastUsed + COOLDOWN_TIME) - currentTime;
                    
                    if (timeLeft > 0) {
                        String timeLeftFormatted = formatTime(timeLeft);
                        if (sender.equals(targetPlayer)) {
                            sender.sendMessage(config.getLocalizedString("messages.cooldown_active").replace("{time}", timeLeftFormatted));
                        } else {
                            sender.sendMessage(config.getLocalizedString("messages.cooldown_others").replace("{player}", targetPlayer.getName()).replace("{time}", timeLeftFormatted));
                        }
                        return true;
                    }
                }
                
                // Reached for a first use or an expired entry; the timestamp is stored before the
                // item is created, restarting the window from now.
                cooldowns.put(playerId, currentTime);
            }
            
            ItemStack carpetBag = CarpetBagItem.createEmptyBag();
            
            // addItem returns the stacks that did not fit, and those are dropped at the player's
            // location, so a full inventory still yields the bag on the ground.
            Map<Integer, ItemStack> leftover = targetPlayer.getInventory().addItem(carpetBag);
            if (!leftover.isEmpty()) {
                for (ItemStack item : leftover.values()) {
                    targetPlayer.getWorld().dropItemNaturally(targetPlayer.getLocation(), item);
                }
                targetPlayer.sendMessage(config.getLocalizedString("messages.inventory_full"));
            }
            
            // The messages depend on whether the sender gave to themselves. The cooldown notice
            // goes to the receiver and is left out when the receiver bypasses cooldowns.
            if (sender.equals(targetPlayer)) {
                sender.sendMessage(config.getLocalizedString("messages.bag_received"));
                if (!sender.hasPermission("carpetbag.bypass.cooldown")) {
                    sender.sendMessage(config.getLocalizedString("messages.cooldown_message"));
                }
            } else {
                sender.sendMessage(config.getLocalizedString("messages.bag_given").replace("{player}", targetPlayer.getName()));
                targetPlayer.sendMessage(config.getLocalizedString("messages.bag_received_from").replace("{player}", sender.getName()));
                if (!targetPlayer.hasPermission("carpetbag.bypass.cooldown")) {
                    targetPlayer.sendMessage(config.getLocalizedString("messages.cooldown_message"));
                }
            }
            
            return true;
        } else if (args[0].equalsIgnoreCase("debug") && sender instanceof Player) {
            Player player = (Player) sender;
            ItemStack item = player.getInventory().getItemInMainHand();
            if (CarpetBagItem.isCarpetBag(item)) {
                sender.sendMessage(config.getLocalizedString("debug.title"));
                sender.sendMessage(config.getLocalizedString("debug.enabled").replace("{status}", CarpetBagItem.isEnabled(item) ? "§aДа" : "§cНет"));
                sender.sendMessage(config.getLocalizedString("debug.mode").replace("{mode}", CarpetBagItem.isEnabled(item) ? "§aПоддержка 32 ковриков" : "§cПоглощение при удержании"));
                
                // For a bag this map holds one entry per carpet type, zeros included, in
                // CarpetBagItem's fixed order.
                Map<Material, Integer> counts = CarpetBagItem.getCarpetCounts(item);
                if (counts.isEmpty()) {
                    sender.sendMessage(config.getLocalizedString("debug.empty"));
                } else {
                    sender.sendMessage(config.getLocalizedString("debug.content"));
                    for (Map.Entry<Material, Integer> entry : counts.entrySet()) {
                        sender.sendMessage("§f- " + entry.getKey() + ": " + entry.getValue());
                    }
                }
            } else {
                sender.sendMessage(config.getLocalizedString("debug.holding_required"));
            }
            return true;
        } else if (args[0].equalsIgnoreCase("cooldown")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(config.getLocalizedString("messages.player_only"));
                return true;
            }
            
            Player player = (Player) sender;
            
            // Players with the bypass permission are told they have no cooldown even when an old
            // timestamp is still stored for them.
            if (player.hasPermission("carpetbag.bypass.cooldown")) {
                sender.sendMessage(config.getLocalizedString("messages.no_cooldown"));
                return true;
            }
            
            UUID playerId = player.getUniqueId();
            // No entry and an expired entry get the same can-receive reply, and the expired entry
            // is left in the map.
            if (cooldowns.containsKey(playerId)) {
                long lastUsed = cooldowns.get(playerId);
                long currentTime = System.currentTimeMillis();
                long timeLeft = (lastUsed + COOLDOWN_TIME) - currentTime;
                
                if (timeLeft > 0) {
                    String timeLeftFormatted = formatTime(timeLeft);
                    sender.sendMessage(config.getLocalizedString("messages.time_left").replace("{time}", timeLeftFormatted));
                } else {
                    sender.sendMessage(config.getLocalizedString("messages.can_receive"));
                }
            } else {
                sender.sendMessage(config.getLocalizedString("messages.can_receive"));
            }
            
            return true;
        } else if (args[0].equalsIgnoreCase("resetcooldown") && sender.hasPermission("carpetbag.reset.cooldown")) {
            if (args.length > 1) {
                Player targetPlayer = Bukkit.getPlayer(args[1]);
                if (targetPlayer != null) {
                    // Removing the entry lets the target's next give pass the cooldown check at
                    // once.
                    cooldowns.remove(targetPlayer.getUniqueId());
                    sender.sendMessage(config.getLocalizedString("messages.cooldown_reset").replace("{player}", targetPlayer.getName()));
                    targetPlayer.sendMessage(config.getLocalizedString("messages.cooldown_reset_target"));
                } else {
                    sender.sendMessage(config.getLocalizedString("messages.player_not_found").replace("{player}", args[1]));
                }
            } else {
                sender.sendMessage(config.getLocalizedString("commands.reset_cooldown"));
            }
            
            return true;
        } else if (args[0].equalsIgnoreCase("scoreboard") && sender instanceof Player) {
            Player player = (Player) sender;
            // A missing or unrecognized on/off argument reprints the scoreboard usage line.
            if (args.length < 2) {
                sender.sendMessage(config.getLocalizedString("commands.scoreboard"));
                return true;
            }
            
            if (args[1].equalsIgnoreCase("on")) {
                plugin.getScoreboardManager().enableScoreboard(player);
                sender.sendMessage(config.getLocalizedString("messages.scoreboard_enabled"));
            } else if (args[1].equalsIgnoreCase("off")) {
                plugin.getScoreboardManager().disableScoreboard(player);
                sender.sendMessage(config.getLocalizedString("messages.scoreboard_disabled"));
            } else {
                sender.sendMessage(config.getLocalizedString("commands.scoreboard"));
            }
            return true;
        } else if (args[0].equalsIgnoreCase("refill") && sender instanceof Player) {
            Player player = (Player) sender;
            // All refill work happens in the bag manager; the completion message is sent
            // unconditionally once it returns.
            plugin.getBagManager().refillBags(player);
            sender.sendMessage(config.getLocalizedString("messages.refill_complete"));
            return true;
        }

        // Reached for unknown subcommands and for guarded branches whose permission or sender-type
        // check failed. Returning true keeps Bukkit from printing the command's own usage text.
        sender.sendMessage(config.getLocalizedString("commands.usage"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            completions.add("give");
            completions.add("debug");
            completions.add("cooldown");
            completions.add("scoreboard");
            completions.add("refill");
            if (sender.hasPermission("carpetbag.reset.cooldown")) {
                completions.add("resetcooldown");
            }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("give")) {
                if (sender.hasPermission("carpetbag.give.others")) {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        completions.add(player.getName());
                    }
                } else if (sender instanceof Player) {
                    completions.add(sender.getName());
                }
            } else if (args[0].equalsIgnoreCase("resetcooldown") && sender.hasPermission("carpetbag.reset.cooldown")) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    completions.add(player.getName());
                }
            } else if (args[0].equalsIgnoreCase("scoreboard")) {
                completions.add("on");
                completions.add("off");
            }
        }
        
        return completions;
    }
    
    /**
     * Splits milliseconds by integer division into hours, minutes within the hour and seconds
     * within the minute, and drops leading zero units. For example, 3725000 ms is 3725 s, giving 1
     * hour, 2 minutes and 5 seconds, so all three parts print. Partial seconds are truncated, so
     * 999 ms prints as 0 seconds.
     */
    private String formatTime(long milliseconds) {
        ConfigManager config = plugin.getConfigManager();
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        
        if (hours > 0) {
            return String.format("%d%s %d%s %d%s", hours, config.getLocalizedString("time.hours"), 
                    minutes, config.getLocalizedString("time.minutes"), 
                    seconds, config.getLocalizedString("time.seconds"));
        } else if (minutes > 0) {
            return String.format("%d%s %d%s", minutes, config.getLocalizedString("time.minutes"), 
                    seconds, config.getLocalizedString("time.seconds"));
        } else {
            return String.format("%d%s", seconds, config.getLocalizedString("time.seconds"));
        }
    }
    
    /**
     * Uses the same arithmetic as the give check but clamps at zero, so a bypassing player, one
     * with no entry and one whose cooldown has passed all get 0.
     */
    public long getCooldownTimeLeft(Player player) {
        if (player.hasPermission("carpetbag.bypass.cooldown")) {
            return 0;
        }
        
        UUID playerId = player.getUniqueId();
        if (cooldowns.containsKey(playerId)) {
            long lastUsed = cooldowns.get(playerId);
            long currentTime = System.currentTimeMillis();
            long timeLeft = (lastUsed + COOLDOWN_TIME) - currentTime;
            
            return Math.max(0, timeLeft);
        }
        
        return 0;
    }
    
    /**
     * Does what the resetcooldown subcommand does, without the messages; removing an absent entry
     * does nothing.
     */
    public void resetCooldown(Player player) {
        cooldowns.remove(player.getUniqueId());
    }
}
