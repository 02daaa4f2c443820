// Stand-in for the server API: the stand-in server's console. It loads the plugin, then reads one
// action a line from standard input until "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ServerConsole {
    private static final String ACTIONS = "actions: join NAME | op NAME | perm NAME NODE | give NAME MATERIAL AMOUNT"
            + " | NAME /carpetbag ARGS | console /carpetbag ARGS | NAME tab /carpetbag ARGS | NAME hold SLOT"
            + " | NAME click [sneak] | NAME swap | NAME inv | NAME sidebar | NAME quit | tick [N] | stop";

    private ServerConsole() {
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"));
        server.setOutput(out::println);
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank() && !run(server, line, out)) out.println(ACTIONS);
        }
        server.disablePlugin();
    }

    private static boolean run(Server server, String line, PrintStream out) {
        String[] words = line.trim().split(" +");
        if (words[0].equals("tick")) {
            server.runTicks(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            return true;
        }
        if (words[0].equals("join") && words.length == 2) {
            server.addPlayer(words[1]);
            return true;
        }
        if (words.length < 2) return false;
        String rest = line.stripLeading().substring(words[0].length()).stripLeading();
        if (words[0].equals("console")) {
            return rest.startsWith("/") && server.dispatch(server.getConsoleSender(), rest);
        }
        Player player = words[0].equals("op") || words[0].equals("perm") || words[0].equals("give")
                ? Bukkit.getPlayer(words[1]) : Bukkit.getPlayer(words[0]);
        if (player == null) return false;
        if (words[0].equals("op")) {
            player.setOp(true);
        } else if (words[0].equals("perm") && words.length == 3) {
            player.addPermission(words[2]);
        } else if (words[0].equals("give") && words.length == 4) {
            player.getInventory().addItem(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
        } else if (rest.startsWith("/")) {
            return server.dispatch(player, rest);
        } else if (words[1].equals("tab") && words.length > 2) {
            out.println(server.tabComplete(player, rest.substring(4)));
        } else if (words[1].equals("hold") && words.length == 3) {
            player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
        } else if (words[1].equals("click")) {
            player.setSneaking(words.length > 2 && words[2].equals("sneak"));
            ItemStack item = player.getInventory().getItemInMainHand();
            server.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item, EquipmentSlot.HAND));
        } else if (words[1].equals("swap")) {
            server.swapHands(player);
        } else if (words[1].equals("inv")) {
            printInventory(player, out);
        } else if (words[1].equals("sidebar")) {
            List<String> sidebar = server.sidebar(player);
            out.println(sidebar.isEmpty() ? "no sidebar" : String.join("\n", sidebar));
        } else if (words[1].equals("quit")) {
            server.quit(player);
        } else {
            return false;
        }
        return true;
    }

    private static void printInventory(Player player, PrintStream out) {
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            out.println(slot + ": " + item.getType() + " x" + item.getAmount()
                    + (meta.hasDisplayName() ? " " + meta.getDisplayName() : "")
                    + (meta.getEnchants().isEmpty() ? "" : " " + meta.getEnchants()));
            if (meta.getLore() != null) meta.getLore().forEach(lore -> out.println("    " + lore));
        }
    }
}
