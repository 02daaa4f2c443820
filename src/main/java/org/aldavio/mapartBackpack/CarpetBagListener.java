/*
 * Runs per-player repeating scheduler tasks that act on the carpet bag held in the offhand. A
 * disabled bag gets an absorption task that pulls carpets from the inventory into it. An enabled
 * bag gets a management task that keeps inventory stock steady. Sneak-right-clicking with a bag in
 * the main hand flips its enabled flag, and swapping hands restarts the task to match the new
 * offhand item. Each task rereads the offhand on every run and cancels itself or hands over to the
 * other kind when the item changes.
 */
package org.aldavio.mapartBackpack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class CarpetBagListener implements Listener {

    private final CarpetBagPlugin plugin;
    /**
     * Scheduler IDs of running absorption tasks, one per player UUID, kept so they can be
     * cancelled through the scheduler later.
     */
    private final Map<UUID, Integer> absorptionTasks = new HashMap<>();
    private final Map<UUID, Integer> managementTasks = new HashMap<>();

    public CarpetBagListener(CarpetBagPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only the main-hand event is handled. The offhand fires its own interact event, so
        // handling both would toggle the bag twice per click.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR &&
                event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        if (item != null && CarpetBagItem.isCarpetBag(item) && player.isSneaking()) {
            // Cancelling keeps the click from also using the bag item on the block or air.
            event.setCancelled(true);

            boolean currentlyEnabled = CarpetBagItem.isEnabled(item);
            CarpetBagItem.setEnabled(item, !currentlyEnabled);

            // currentlyEnabled holds the state before the toggle, so false here means the bag has
            // just been switched on.
            if (!currentlyEnabled) {
                // Включение мешочка
                startCarpetManagement(player);
                stopAbsorptionTask(player);
            } else {
                // Выключение мешочка
                stopCarpetManagement(player);
                // Restarts the offhand bag's task; absorption hands over to management if it is
                // enabled.
                startAbsorptionTask(player);
            }
        }
    }

    @EventHandler
    public void onHandSwap(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        ItemStack offhandItem = event.getOffHandItem();

        // Both tasks are cancelled first, so moving the bag out of the offhand leaves no task of
        // this listener running.
        stopAbsorptionTask(player);
        stopCarpetManagement(player);

        // getOffHandItem is the item that will be in the offhand after the swap, so the new task
        // matches what the player is about to hold.
        if (offhandItem != null && CarpetBagItem.isCarpetBag(offhandItem)) {
            if (CarpetBagItem.isEnabled(offhandItem)) {
                // Мешочек включен - поддерживаем количество карпетов в инвентаре
                startCarpetManagement(player);
            } else {
                // Мешочек выключен - начинаем всасывание новых карпетов
                startAbsorptionTask(player);
            }
        }
    }

    private void startAbsorptionTask(Player player) {
        UUID playerId = player.getUniqueId();
        stopAbsorptionTask(player);

        // Starts with no delay and repeats every bag_update ticks from the config. Every run
        // rereads the offhand, so the task follows later hand changes by itself.
        int taskId = new BukkitRunnable() {
            @Override
            public void run() {
                ItemStack currentOffhand = player.getInventory().getItemInOffHand();

                if (!CarpetBagItem.isCarpetBag(currentOffhand)) {
                    cancel();
                    absorptionTasks.remove(playerId);
                    return;
                }

                // If the bag was switched on after this task started, the task ends and a
                // management task takes over.
                if (CarpetBagItem.isEnabled(currentOffhand)) {
                    cancel();
                    absorptionTasks.remove(playerId);
                    startCarpetManagement(player);
                    return;
                }

                plugin.getBagManager().absorbCarpets(player, currentOffhand);
            }
        }.runTaskTimer(plugin, 0L, plugin.getConfigManager().getBagUpdateFrequency()).getTaskId();

        absorptionTasks.put(playerId, taskId);
    }
    private void startCarpetManagement(Player player) {
        UUID playerId = player.getUniqueId();
        stopCarpetManagement(player);

        int taskId = new BukkitRunnable() {
            @Override
            public void run() {
                ItemStack currentOffhand = player.getInventory().getItemInOffHand();

                if (!CarpetBagItem.isCarpetBag(currentOffhand)) {
                    cancel();
                    managementTasks.remove(playerId);
                    return;
                }

                // This mirrors the absorption hand-over: if the bag is switched off, this task
                // ends and an absorption task starts.
                if (!CarpetBagItem.isEnabled(currentOffhand)) {
                    cancel();
                    managementTasks.remove(playerId);
                    startAbsorptionTask(player);
                    return;
                }

                plugin.getBagManager().manageCarpets(player, currentOffhand);
            }
        }.runTaskTimer(plugin, 0L, plugin.getConfigManager().getBagUpdateFrequency()).getTaskId();

        managementTasks.put(playerId, taskId);
    }

    /**
     * Does nothing when the player has no recorded task. Otherwise it cancels the task through the
     * scheduler and drops the ID from the map.
     */
    private void stopAbsorptionTask(Player player) {
        UUID playerId = player.getUniqueId();
        if (absorptionTasks.containsKey(playerId)) {
            int taskId = absorptionTasks.get(playerId);
            plugin.getServer().getScheduler().cancelTask(taskId);
            absorptionTasks.remove(playerId);
        }
    }

    private void stopCarpetManagement(Player player) {
        UUID playerId = player.getUniqueId();
        if (managementTasks.containsKey(playerId)) {
            int taskId = managementTasks.get(playerId);
            plugin.getServer().getScheduler().cancelTask(taskId);
            managementTasks.remove(playerId);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        stopAbsorptionTask(player);
        stopCarpetManagement(player);
    }
}
