// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;
    private final List<ItemStack> droppedItems = new ArrayList<>();

    public World(Server server) {
        this.server = server;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        // Bukkit spawns an item entity; this stub only records it.
        droppedItems.add(item);
        server.print("[world] dropped " + item.getType() + " x" + item.getAmount());
    }

    public List<ItemStack> getDroppedItems() {
        return droppedItems;
    }
}
