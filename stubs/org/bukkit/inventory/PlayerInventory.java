// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 41 slots: 0-35 storage (0-8 the hotbar), 36-39 armour, 40 the off hand. getItem gives the
 * stored stack itself.
 */
public class PlayerInventory {
    private static final int OFF_HAND = 40;
    private final ItemStack[] slots = new ItemStack[41];
    private int heldItemSlot;

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void setHeldItemSlot(int slot) {
        // No range check here; Bukkit rejects a slot outside 0-8.
        heldItemSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        // An empty hand gives null here; Bukkit gives an air stack.
        return slots[heldItemSlot];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[heldItemSlot] = item;
    }

    public ItemStack getItemInOffHand() {
        return slots[OFF_HAND];
    }

    public void setItemInOffHand(ItemStack item) {
        slots[OFF_HAND] = item;
    }

    /**
     * Fills slots 0-35: first tops up similar stacks, then empty slots. Returns what did not fit,
     * by argument index.
     */
    public Map<Integer, ItemStack> addItem(ItemStack... items) {
        Map<Integer, ItemStack> leftover = new LinkedHashMap<>();
        for (int i = 0; i < items.length; i++) {
            int remaining = items[i].getAmount();
            for (int slot = 0; slot < 36 && remaining > 0; slot++) {
                ItemStack stack = slots[slot];
                if (items[i].isSimilar(stack) && stack.getAmount() < stack.getMaxStackSize()) {
                    int moved = Math.min(remaining, stack.getMaxStackSize() - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < 36 && remaining > 0; slot++) {
                if (slots[slot] == null) {
                    slots[slot] = items[i].clone();
                    slots[slot].setAmount(Math.min(remaining, items[i].getMaxStackSize()));
                    remaining -= slots[slot].getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
