/*
 * Drives the carpetbag command through Server.dispatch and Server.tabComplete and checks replies
 * against locale texts from ServerTest.text. It covers the usage listing and its permission gates,
 * giving bags to oneself and to others under a per-player cooldown, the cooldown query and its
 * time format, resetting a cooldown, and tab completion. Cooldown times live in the executor's
 * cooldowns map. lastGiven writes that map through reflection, so time-dependent cases need no
 * waiting.
 */
package org.aldavio.mapartBackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void usageShowsGiveOthersOnlyToItsHolderAndEverySubcommandNeedsGive() throws Exception {
        start();
        // Steve holds only carpetbag.give, so usage shows six lines without the give-others line.
        server.dispatch(steve, "/carpetbag");
        assertEquals(List.of(text("commands.usage"), text("commands.give_self"), text("commands.debug"),
                text("commands.cooldown"), text("commands.scoreboard"), text("commands.refill")), steve.getMessages());
        steve.addPermission("carpetbag.give.others");
        server.dispatch(steve, "/carpetbag");
        // The first call produced messages 0 to 5, so index 8 is the third line of the second
        // listing: give-others now follows usage and give-self.
        assertEquals(text("commands.give_others"), steve.getMessages().get(8));

        Player alex = server.addPlayer("Alex");
        // Without carpetbag.give, bare usage and every subcommand tried here answer with
        // no-permission.
        for (String line : List.of("carpetbag", "carpetbag give", "carpetbag cooldown", "carpetbag refill")) {
            server.dispatch(alex, line);
            assertEquals(text("commands.no_permission"), last(alex));
        }
    }

    @Test
    void giveHandsOutAUniqueBagThenWaitsForTheCooldown() throws Exception {
        start();
        // The bag lands in slot 0 with the localized name and only the activation lore line.
        server.dispatch(steve, "carpetbag give");
        ItemStack bag = steve.getInventory().getItem(0);
        assertTrue(CarpetBagItem.isCarpetBag(bag));
        assertEquals(text("bag.name"), bag.getItemMeta().getDisplayName());
        assertEquals(List.of(text("bag.lore_activation")), bag.getItemMeta().getLore());
        assertEquals(List.of(text("messages.bag_received"), text("messages.cooldown_message")), steve.getMessages());
        server.dispatch(steve, "carpetbag give");
        // Only the text before the {time} placeholder is compared, because the remaining time
        // varies. Slot 1 staying empty shows no second bag was given.
        assertTrue(last(steve).startsWith(text("messages.cooldown_active").replace("{time}.", "")), last(steve));
        assertEquals(null, steve.getInventory().getItem(1));

        steve.addPermission("carpetbag.bypass.cooldown");
        // The bypass permission skips the cooldown, and the new bag goes to slot 1 instead of
        // stacking onto the one in slot 0.
        server.dispatch(steve, "carpetbag give");
        assertEquals(text("messages.bag_received"), last(steve));
        assertTrue(CarpetBagItem.isCarpetBag(steve.getInventory().getItem(1)), "two bags never stack");

        // The console cannot receive a bag for itself.
        server.dispatch(server.getConsoleSender(), "carpetbag give");
        assertEquals(text("messages.player_only"), last(server.getConsoleSender()));
    }

    @Test
    void aFullInventoryDropsTheBagAtTheFeet() throws Exception {
        start();
        // All 36 main slots hold full stacks, so the bag has no room.
        for (int slot = 0; slot < 36; slot++) {
            steve.getInventory().setItem(slot, new ItemStack(Material.RED_CARPET, 64));
        }
        server.dispatch(steve, "carpetbag give");
        assertTrue(steve.getMessages().contains(text("messages.inventory_full")));
        // The bag is dropped into the world instead.
        assertTrue(CarpetBagItem.isCarpetBag(steve.getWorld().getDroppedItems().get(0)));
    }

    @Test
    void giveToAnotherPlayerUsesTheTargetsCooldown() throws Exception {
        start();
        CommandSender console = server.getConsoleSender();
        // The lowercase name still finds Steve, and replies use his real name. The recipient sees
        // CONSOLE as the giver.
        server.dispatch(console, "carpetbag give steve");
        assertEquals(text("messages.bag_given").replace("{player}", "Steve"), last(console));
        assertEquals(List.of(text("messages.bag_received_from").replace("{player}", "CONSOLE"),
                text("messages.cooldown_message")), steve.getMessages());
        assertTrue(CarpetBagItem.isCarpetBag(steve.getInventory().getItem(0)));
        // The second give is refused on Steve's cooldown, not the console's.
        server.dispatch(console, "carpetbag give Steve");
        assertTrue(last(console).startsWith(text("messages.cooldown_others").replace("{player}", "Steve")
                .replace("{time}.", "")), last(console));
        server.dispatch(console, "carpetbag give Nobody");
        assertEquals(text("messages.player_not_found").replace("{player}", "Nobody"), last(console));

        // Naming a player, even oneself, needs more than carpetbag.give.
        server.dispatch(steve, "carpetbag give Steve");
        assertEquals(text("commands.no_permission"), last(steve));
    }

    @Test
    void cooldownTellsTheTimeLeft() throws Exception {
        start();
        server.dispatch(steve, "carpetbag cooldown");
        assertEquals(text("messages.can_receive"), last(steve));
        server.dispatch(steve, "carpetbag give");
        server.dispatch(steve, "carpetbag cooldown");
        // Any remaining time passes the check, since only the prefix before {time} is compared.
        assertTrue(last(steve).startsWith(text("messages.time_left").replace("{time}", "")), last(steve));
        steve.addPermission("carpetbag.bypass.cooldown");
        server.dispatch(steve, "carpetbag cooldown");
        // With bypass the reply is no-cooldown, even though the cooldown from the give is still
        // running.
        assertEquals(text("messages.no_cooldown"), last(steve));
        server.dispatch(server.getConsoleSender(), "carpetbag cooldown");
        assertEquals(text("messages.player_only"), last(server.getConsoleSender()));
    }

    @Test
    void timeLeftDropsTheLeadingZeroUnits() throws Exception {
        start();
        // A day in milliseconds (86,400,000). The expected texts only fit if the cooldown lasts
        // 1440 minutes.
        long day = 1440 * 60_000L;
        // Each pair is the milliseconds left and the expected form. 3725500 ms is 1 h 2 min 5.5 s,
        // shown as 1ч 2м 5с with the fraction dropped, and zero leading units vanish, as in 2м 5с
        // and 5с. The extra 500 ms covers time passing before the command runs.
        for (String[] leftAndForm : new String[][] {{"3725500", "1ч 2м 5с"}, {"125500", "2м 5с"}, {"5500", "5с"}}) {
            // Backdates the last give so that this much of the day remains.
            lastGiven(steve, System.currentTimeMillis() - day + Long.parseLong(leftAndForm[0]));
            server.dispatch(steve, "carpetbag cooldown");
            assertEquals(text("messages.time_left").replace("{time}", leftAndForm[1]), last(steve));
        }
        // One millisecond past the day, a bag can be received again.
        lastGiven(steve, System.currentTimeMillis() - day - 1);
        server.dispatch(steve, "carpetbag cooldown");
        assertEquals(text("messages.can_receive"), last(steve));
    }

    /** Sets when the player last got a bag, in the command's own cooldown map. */
    @SuppressWarnings("unchecked")
    private void lastGiven(Player player, long time) throws Exception {
        // The map belongs to the executor registered for carpetbag, so that instance's map is
        // changed; setAccessible lets the test reach the field whatever its access.
        Field field = CarpetBagCommand.class.getDeclaredField("cooldowns");
        field.setAccessible(true);
        ((Map<UUID, Long>) field.get(server.getPluginCommand("carpetbag").getExecutor())).put(player.getUniqueId(), time);
    }

    @Test
    void resetCooldownClearsTheTargetsCooldown() throws Exception {
        start();
        CommandSender console = server.getConsoleSender();
        // This give puts Steve under cooldown, so the later give succeeds only because of the
        // reset.
        server.dispatch(steve, "carpetbag give");
        server.dispatch(console, "carpetbag resetcooldown Steve");
        assertEquals(text("messages.cooldown_reset").replace("{player}", "Steve"), last(console));
        assertEquals(text("messages.cooldown_reset_target"), last(steve));
        server.dispatch(steve, "carpetbag give");
        assertTrue(CarpetBagItem.isCarpetBag(steve.getInventory().getItem(1)));

        server.dispatch(console, "carpetbag resetcooldown Nobody");
        assertEquals(text("messages.player_not_found").replace("{player}", "Nobody"), last(console));
        // Without a name, the reply is the resetcooldown usage line.
        server.dispatch(console, "carpetbag resetcooldown");
        assertEquals(text("commands.reset_cooldown"), last(console));
        // Steve lacks the permission for this, so he gets no reset notice.
        server.dispatch(steve, "carpetbag resetcooldown Steve");
        assertNotEquals(text("messages.cooldown_reset_target"), last(steve));
    }

    @Test
    void tabCompletesSubcommandsNamesAndOnOff() throws Exception {
        start();
        server.addPlayer("Alex");
        // A player without op gets the five public subcommands, and for give only his own name
        // although Alex is online; resetcooldown offers nobody.
        assertEquals(List.of("give", "debug", "cooldown", "scoreboard", "refill"), server.tabComplete(steve, "carpetbag "));
        assertEquals(List.of("Steve"), server.tabComplete(steve, "carpetbag give "));
        assertEquals(List.of(), server.tabComplete(steve, "carpetbag resetcooldown "));
        assertEquals(List.of("on", "off"), server.tabComplete(steve, "carpetbag scoreboard o"));
        steve.setOp(true);
        // Index 5 shows the list is not narrowed by the typed r: an op gets all six subcommands,
        // with resetcooldown last.
        assertEquals("resetcooldown", server.tabComplete(steve, "carpetbag r").get(5));
        // An op may name any online player, in join order.
        assertEquals(List.of("Steve", "Alex"), server.tabComplete(steve, "carpetbag give "));
        assertEquals(List.of("Steve", "Alex"), server.tabComplete(steve, "carpetbag resetcooldown "));
    }
}
