/*
 * Checks the sidebar that shows the off-hand bag. The scoreboard subcommand switches it per
 * player, and a repeating task redraws it from the bag or clears it when the off hand holds none.
 * Quitting or disabling the plugin puts players back on the main scoreboard. Server.sidebar
 * renders what the player's scoreboard shows, title first, so the tests compare text lines.
 */
package org.aldavio.mapartBackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

class SidebarTest extends ServerTest {

    @Test
    void theSidebarShowsTheOffHandBagAndFollowsIt() throws Exception {
        // The sidebar redraws every 5 ticks in this test.
        start("scoreboard_update: 5");
        // With no argument, or anything other than on or off, the reply is the scoreboard usage.
        server.dispatch(steve, "carpetbag scoreboard");
        assertEquals(text("commands.scoreboard"), last(steve));
        server.dispatch(steve, "carpetbag scoreboard maybe");
        assertEquals(text("commands.scoreboard"), last(steve));

        ItemStack bag = bag(false, Material.RED_CARPET, 100, Material.BROWN_CARPET, 2048);
        steve.getInventory().setItemInOffHand(bag);
        server.dispatch(steve, "carpetbag scoreboard on");
        assertEquals(text("messages.scoreboard_enabled"), last(steve));
        List<String> sidebar = server.sidebar(steve);
        assertEquals(text("scoreboard.title"), sidebar.get(0));
        // A title, three bag lines and eight colour lines, with two colours per line in Material
        // order.
        assertEquals(1 + 3 + 8, sidebar.size());
        // The bag name is cut short with an ellipsis.
        assertTrue(sidebar.get(1).startsWith("§6Мешочек для к..."), sidebar.get(1));
        assertTrue(sidebar.get(2).startsWith("Статус: " + text("bag.status_absorption")), sidebar.get(2));
        // Red and brown are the fifth and sixth colours, so they share the third colour line at
        // index 1 + 3 + 2 = 6. Each count follows its colour code.
        assertTrue(sidebar.get(6).startsWith("§80" + CarpetBagItem.getCarpetColorCode(Material.RED_CARPET) + "100 "
                + CarpetBagItem.getCarpetColorCode(Material.BROWN_CARPET) + "2048"), sidebar.get(6));

        server.runTicks(1);
        // The count changes on the stack the off hand holds, with no event, so only the next
        // redraw shows it.
        CarpetBagItem.setCarpetCount(bag, Material.RED_CARPET, 1000);
        // Four ticks after the first redraw the old 100 is still shown; the fifth tick shows 1000.
        server.runTicks(4);
        assertTrue(server.sidebar(steve).get(6).contains("100 "));
        server.runTicks(1);
        assertTrue(server.sidebar(steve).get(6).contains("1000 "));

        // An empty off hand clears the sidebar at the next redraw, and the returning bag restores
        // all 12 lines.
        steve.getInventory().setItemInOffHand(null);
        server.runTicks(5);
        assertEquals(List.of(), server.sidebar(steve));
        steve.getInventory().setItemInOffHand(bag);
        server.runTicks(5);
        assertEquals(12, server.sidebar(steve).size());

        server.dispatch(steve, "carpetbag scoreboard off");
        assertEquals(text("messages.scoreboard_disabled"), last(steve));
        // Turning it off returns Steve to the main scoreboard at once, and later ticks draw
        // nothing.
        assertSame(mainScoreboard(), steve.getScoreboard());
        server.runTicks(5);
        assertEquals(List.of(), server.sidebar(steve));
    }

    @Test
    void quitStopsTheBagTasksAndDisableRestoresTheMainScoreboard() throws Exception {
        start();
        Player alex = server.addPlayer("Alex");
        alex.addPermission("carpetbag.give");
        for (Player player : List.of(steve, alex)) {
            player.getInventory().setItem(0, CarpetBagItem.createEmptyBag());
            server.swapHands(player);
            server.dispatch(player, "carpetbag scoreboard on");
            assertNotSame(mainScoreboard(), player.getScoreboard());
        }
        // Quitting gives Steve the main scoreboard back and stops his bag task. Five red carpets
        // stay in his inventory after a tick, although his disabled bag in the off hand would
        // otherwise absorb them.
        server.quit(steve);
        assertSame(mainScoreboard(), steve.getScoreboard());
        steve.getInventory().addItem(new ItemStack(Material.RED_CARPET, 5));
        server.runTicks(1);
        assertEquals(5, countInInventory(steve, Material.RED_CARPET));
        assertEquals(0, countInInventory(alex, Material.RED_CARPET));

        // Disabling the plugin restores the main scoreboard for players still online.
        server.disablePlugin();
        assertSame(mainScoreboard(), alex.getScoreboard());
    }

    private Scoreboard mainScoreboard() {
        return server.getScoreboardManager().getMainScoreboard();
    }
}
