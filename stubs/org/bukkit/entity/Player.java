// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Each object gets a fresh random UUID, and each getLocation call returns a new default Location,
 * unlike a Bukkit player, whose UUID and position persist.
 */
public class Player extends CommandSender {
    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean sneaking;
    private Scoreboard scoreboard;

    public Player(Server server, String name) {
        super(server, name, false);
        scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return server.getWorld();
    }

    public Location getLocation() {
        return new Location();
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public void updateInventory() {
        // Nothing to resend: there is no client here.
    }
}
