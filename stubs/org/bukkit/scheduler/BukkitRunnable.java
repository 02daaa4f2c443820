// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private int taskId = -1;

    public BukkitRunnable runTaskTimer(JavaPlugin plugin, long delay, long period) {
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, this, delay, period);
        return this;
    }

    public int getTaskId() {
        return taskId;
    }

    public void cancel() {
        // Unscheduled: Bukkit throws here, this stub cancels id -1.
        Bukkit.getScheduler().cancelTask(taskId);
    }
}
