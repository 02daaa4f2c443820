/*
 * Moves carpets between a player's inventory and the per-type counts stored on bag items.
 * absorbCarpets fills a disabled bag from the inventory. manageCarpets holds each carpet type in
 * the inventory at 32 by drawing from or storing into an enabled bag. refillBags pools and
 * redistributes the contents of every bag the player carries. The private helpers count, add and
 * remove carpets slot by slot, and the stored counts are capped per type by the config's count
 * setting.
 */
package org.aldavio.mapartBackpack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CarpetBagManager {

    private final CarpetBagPlugin plugin;

    public CarpetBagManager(CarpetBagPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Requires a disabled bag. It sums each carpet type across the inventory, then moves up to
     * maxCarpets minus the stored count into the bag. Example with count 2048: 2000 white stored
     * and 100 white carried leaves room for 48, so 48 are taken and 52 stay in the inventory.
     */
    public void absorbCarpets(Player player, ItemStack bag) {
        if (!CarpetBagItem.isCarpetBag(bag)) return;
        if (CarpetBagItem.isEnabled(bag)) return;

        PlayerInventory inventory = player.getInventory();
        boolean absorbed = false;

        // Собираем все карпеты из инвентаря
        Map<Material, Integer> carpetsToAbsorb = new HashMap<>();

        // Проходим по всему инвентарю
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            // Only materials in getCarpetTypes are summed, and amounts from several stacks of one
            // type add up.
            if (item != null && CarpetBagItem.getCarpetTypes().contains(item.getType())) {
                Material carpetType = item.getType();
                carpetsToAbsorb.put(carpetType,
                        carpetsToAbsorb.getOrDefault(carpetType, 0) + item.getAmount());
            }
        }

        // Добавляем в мешочек
        int maxCarpets = plugin.getConfigManager().getMaxCarpets();
        for (Map.Entry<Material, Integer> entry : carpetsToAbsorb.entrySet()) {
            Material carpetType = entry.getKey();
            int totalAmount = entry.getValue();
            int currentCount = CarpetBagItem.getCarpetCount(bag, carpetType);
            int availableSpace = maxCarpets - currentCount;

            // A type already at or above the cap is skipped, and its carpets stay in the
            // inventory.
            if (availableSpace > 0) {
                int toAbsorb = Math.min(totalAmount, availableSpace);
                if (toAbsorb > 0) {
                    // Удаляем из инвентаря
                    removeCarpetsFromInventory(inventory, carpetType, toAbsorb);
                    // Добавляем в мешочек
                    CarpetBagItem.setCarpetCount(bag, carpetType, currentCount + toAbsorb);
                    absorbed = true;
                }
            }
        }

        // The inventory is resent to the client only when something moved.
        if (absorbed) {
            player.updateInventory();
        }
    }

    /**
     * Requires an enabled bag. For each carpet type it steers the inventory total toward 32: below
     * that it tops up from the bag, and above that it stores the surplus while the bag has room.
     * Example: 10 carried and 100 stored adds 22 and leaves 78 in the bag. 50 carried with 2040 of
     * 2048 stored stores only 8, leaving 42 carried. Exactly 32 changes nothing.
     */
    public void manageCarpets(Player player, ItemStack bag) {
        if (!CarpetBagItem.isCarpetBag(bag) || !CarpetBagItem.isEnabled(bag)) return;

        PlayerInventory inventory = player.getInventory();
        Map<Material, Integer> bagContents = CarpetBagItem.getCarpetCounts(bag);
        boolean changed = false;
        int maxCarpets = plugin.getConfigManager().getMaxCarpets();

        // Заполняем слоты для каждого типа карпета
        for (Material carpetType : CarpetBagItem.getCarpetTypes()) {
            int bagCount = bagContents.getOrDefault(carpetType, 0);

            // Проверяем текущее количество в инвентаре
            int inventoryCount = getCarpetCountInInventory(inventory, carpetType);

            if (inventoryCount < 32) {
                // Нужно добавить до 32 (половина стака)
                int needed = 32 - inventoryCount;
                if (needed > 0 && bagCount > 0) {
                    int toAdd = Math.min(needed, bagCount);
                    // The stored count drops only when addCarpetsToInventory returns true. An
                    // inventory with no room for this type leaves the bag untouched.
                    if (toAdd > 0 && addCarpetsToInventory(inventory, carpetType, toAdd)) {
                        CarpetBagItem.setCarpetCount(bag, carpetType, bagCount - toAdd);
                        changed = true;
                    }
                }
            } else if (inventoryCount > 32) {
                // Нужно убрать до 32 (половина стака)
                int excess = inventoryCount - 32;
                if (excess > 0 && bagCount < maxCarpets) {
                    int canStore = maxCarpets - bagCount;
                    int toRemove = Math.min(excess, canStore);
                    if (toRemove > 0) {
                        removeCarpetsFromInventory(inventory, carpetType, toRemove);
                        CarpetBagItem.setCarpetCount(bag, carpetType, bagCount + toRemove);
                        changed = true;
                    }
                }
            }
        }

        if (changed) {
            player.updateInventory();
        }
    }

    /**
     * Pools the contents of every bag in the inventory and sets each bag to zero for all carpet
     * types. It then refills the bags in slot order, type by type in getCarpetTypes order, giving
     * each bag up to maxCarpets of a type before moving on. Example with count 2048: 3000 white
     * across two bags ends as 2048 in the first and 952 in the second.
     */
    public void refillBags(Player player) {
        PlayerInventory inventory = player.getInventory();
        List<ItemStack> bags = new ArrayList<>();
        Map<Material, Integer> totalCarpets = new HashMap<>();
        int maxCarpets = plugin.getConfigManager().getMaxCarpets();

        // Собираем все мешочки и считаем все карпеты
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null && CarpetBagItem.isCarpetBag(item)) {
                bags.add(item);
                Map<Material, Integer> bagContents = CarpetBagItem.getCarpetCounts(item);
                for (Map.Entry<Material, Integer> entry : bagContents.entrySet()) {
                    totalCarpets.put(entry.getKey(),
                            totalCarpets.getOrDefault(entry.getKey(), 0) + entry.getValue());
                }
                // Очищаем мешочек
                for (Material carpetType : CarpetBagItem.getCarpetTypes()) {
                    CarpetBagItem.setCarpetCount(item, carpetType, 0);
                }
            }
        }

        // Перераспределяем карпеты по мешочкам
        // Сортируем мешочки по слоту
        Collections.sort(bags, (bag1, bag2) -> {
            int index1 = -1, index2 = -1;
            for (int i = 0; i < inventory.getSize(); i++) {
                if (inventory.getItem(i) == bag1) index1 = i;
                if (inventory.getItem(i) == bag2) index2 = i;
                if (index1 != -1 && index2 != -1) break;
            }
            return Integer.compare(index1, index2);
        });

        // Распределяем карпеты
        List<Material> carpetOrder = CarpetBagItem.getCarpetTypes();
        for (Material carpetType : carpetOrder) {
            int totalCount = totalCarpets.getOrDefault(carpetType, 0);
            for (ItemStack bag : bags) {
                // Once a type is fully placed, the remaining bags are not visited for it.
                if (totalCount <= 0) break;
                int currentCount = CarpetBagItem.getCarpetCount(bag, carpetType);
                int availableSpace = maxCarpets - currentCount;
                if (availableSpace > 0) {
                    int toAdd = Math.min(totalCount, availableSpace);
                    CarpetBagItem.setCarpetCount(bag, carpetType, currentCount + toAdd);
                    totalCount -= toAdd;
                }
            }
        }

        player.updateInventory();
    }

    /**
     * Sums amounts over all stacks of exactly this material in getContents and skips null slots.
     */
    private int getCarpetCountInInventory(PlayerInventory inventory, Material carpetType) {
        int total = 0;
        for (ItemStack item : inventory.getContents()) {
            if (item != null && item.getType() == carpetType) {
                total += item.getAmount();
            }
        }
        return total;
    }

    /**
     * First tops up existing stacks of the type to their max stack size, then places the rest
     * through addItem in chunks of at most one stack. Returns true when everything fitted. If
     * addItem reports leftover, it returns whether any carpets were placed in earlier steps, since
     * remaining is not reduced for the chunk that failed.
     */
    private boolean addCarpetsToInventory(PlayerInventory inventory, Material carpetType, int amount) {
        int remaining = amount;

        // Сначала пытаемся добавить в существующие стаки
        for (int i = 0; i < inventory.getSize() && remaining > 0; i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null && item.getType() == carpetType && item.getAmount() < item.getMaxStackSize()) {
                int canAdd = item.getMaxStackSize() - item.getAmount();
                int toAdd = Math.min(remaining, canAdd);
                item.setAmount(item.getAmount() + toAdd);
                remaining -= toAdd;
            }
        }

        // Затем добавляем в пустые слоты
        while (remaining > 0) {
            int stackSize = Math.min(remaining, carpetType.getMaxStackSize());
            ItemStack toAdd = new ItemStack(carpetType, stackSize);

            Map<Integer, ItemStack> leftover = inventory.addItem(toAdd);
            if (!leftover.isEmpty()) {
                return amount > remaining;
            }
            remaining -= stackSize;
        }

        return true;
    }

    /**
     * Takes carpets from slots in index order until the amount is met and clears slots that reach
     * zero. If fewer carpets exist than asked, it removes them all and stops without reporting the
     * shortfall.
     */
    private void removeCarpetsFromInventory(PlayerInventory inventory, Material carpetType, int amount) {
        int toRemove = amount;
        for (int i = 0; i < inventory.getSize() && toRemove > 0; i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null && item.getType() == carpetType) {
                int removeFromStack = Math.min(item.getAmount(), toRemove);
                item.setAmount(item.getAmount() - removeFromStack);
                toRemove -= removeFromStack;
                if (item.getAmount() <= 0) {
                    inventory.setItem(i, null);
                }
            }
        }
    }
}
