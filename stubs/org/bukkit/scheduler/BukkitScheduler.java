// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Tasks run only when the server runs ticks: first after delay ticks (0: the next tick), then
 * every period ticks. Tasks scheduled or cancelled during a tick take effect from then on.
 */
public class BukkitScheduler {
    private final Map<Integer, long[]> timings = new LinkedHashMap<>();
    private final Map<Integer, Runnable> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        // Plugin unchecked; Bukkit refuses a disabled plugin.
        int id = nextId++;
        timings.put(id, new long[] {currentTick + Math.max(delay, 1), period});
        tasks.put(id, task);
        return id;
    }

    public void cancelTask(int taskId) {
        timings.remove(taskId);
        tasks.remove(taskId);
    }

    public void runTicks(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (int id : new ArrayList<>(tasks.keySet())) {
                long[] timing = timings.get(id);
                if (timing != null && timing[0] <= currentTick) {
                    timing[0] = currentTick + timing[1];
                    tasks.get(id).run();
                }
            }
        }
    }
}
