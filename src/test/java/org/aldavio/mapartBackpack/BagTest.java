/*
 * Exercises the carpet bag item with the plugin loaded by ServerTest. It covers the debug command
 * on the held bag, toggling a bag with sneak right-click, periodic absorption by a bag in the off
 * hand, and the refill command. Each test builds bags with ServerTest.bag and places them in slots
 * or swaps them into the off hand. It then advances scheduler ticks and compares
 * CarpetBagItem.getCarpetCount in the bag against carpets left in the 36 main slots.
 */
package org.aldavio.mapartBackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class BagTest extends ServerTest {

    @Test
    void debugListsTheBagInTheMainHand() throws Exception {
        start();
        server.dispatch(steve, "carpetbag debug");
        // With an empty main hand, the command only answers with the holding-required text.
        assertEquals(List.of(text("debug.holding_required")), steve.getMessages());
        steve.getInventory().setItem(0, bag(false, Material.RED_CARPET, 7));
        server.dispatch(steve, "carpetbag debug");
        // Skips that first reply; the rest is the debug listing for the bag in slot 0.
        List<String> lines = steve.getMessages().subList(1, steve.getMessages().size());
        assertEquals(List.of(text("debug.title"), text("debug.enabled").replace("{status}", "§cНет"),
                text("debug.mode").replace("{mode}", "§cПоглощение при удержании"), text("debug.content")),
                lines.subList(0, 4));
        // After the four header lines come sixteen lines, one per carpet colour, including colours
        // the bag holds none of.
        assertEquals(16, lines.size() - 4);
        // Colours follow Material order (WHITE, LIGHT_GRAY, GRAY, BLACK, RED), so red is the fifth
        // colour line, index 4 + 4.
        assertEquals("§f- RED_CARPET: 7", lines.get(4 + 4));
    }

    @Test
    void sneakRightClickTogglesTheBag() throws Exception {
        start();
        // An enabled bag goes into the off hand first, and then a second, empty bag fills the main
        // hand for the clicks.
        steve.getInventory().setItem(0, bag(true));
        server.swapHands(steve);
        steve.getInventory().setItem(0, CarpetBagItem.createEmptyBag());
        // The test keeps this reference and reads it after each click, so it relies on the click
        // handler changing the held stack itself.
        ItemStack bag = steve.getInventory().getItem(0);
        // A right-click without sneaking must not toggle, and the lore stays at its single
        // activation line.
        rightClick(false);
        assertFalse(CarpetBagItem.isEnabled(bag));
        assertEquals(1, bag.getItemMeta().getLore().size());

        assertTrue(rightClick(true).isCancelled());
        ItemMeta meta = bag.getItemMeta();
        assertTrue(CarpetBagItem.isEnabled(bag));
        assertEquals(1, meta.getEnchants().get(Enchantment.LURE));
        assertTrue(meta.hasItemFlag(ItemFlag.HIDE_ENCHANTS));
        assertEquals(2 + 16, meta.getLore().size());

        // A second sneak click disables it and removes the enchant again.
        rightClick(true);
        assertFalse(CarpetBagItem.isEnabled(bag));
        assertTrue(bag.getItemMeta().getEnchants().isEmpty());

        // Only the off-hand bag is enabled now, so of 40 red carpets it leaves 32 in the inventory
        // and stores the other 8.
        steve.getInventory().addItem(new ItemStack(Material.RED_CARPET, 40));
        server.runTicks(2);
        assertEquals(32, countInInventory(steve, Material.RED_CARPET), "the enabled bag in the off hand still works");
    }

    /**
     * Sneaking is set before the event because the toggle depends on it. The event is returned so
     * callers can check whether it was cancelled.
     */
    private PlayerInteractEvent rightClick(boolean sneaking) {
        steve.setSneaking(sneaking);
        PlayerInventory inventory = steve.getInventory();
        PlayerInteractEvent event = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, inventory.getItemInMainHand(),
                EquipmentSlot.HAND);
        server.callEvent(event);
        return event;
    }

    @Test
    void aDisabledBagInTheOffHandAbsorbsUpToCountEveryBagUpdateTicks() throws Exception {
        // Here a bag holds at most 64 of a colour, and bags update every 5 ticks.
        start("count: 64", "bag_update: 5");
        PlayerInventory inventory = steve.getInventory();
        inventory.setItem(0, CarpetBagItem.createEmptyBag());
        inventory.addItem(new ItemStack(Material.RED_CARPET, 100), new ItemStack(Material.WHITE_CARPET, 10));
        server.swapHands(steve);
        // The first tick already absorbs: red stops at the 64 limit and leaves 36, while all 10
        // white go in.
        server.runTicks(1);
        ItemStack bag = inventory.getItemInOffHand();
        assertEquals(64, CarpetBagItem.getCarpetCount(bag, Material.RED_CARPET));
        assertEquals(10, CarpetBagItem.getCarpetCount(bag, Material.WHITE_CARPET));
        assertEquals(36, countInInventory(steve, Material.RED_CARPET));
        assertEquals(0, countInInventory(steve, Material.WHITE_CARPET));

        inventory.addItem(new ItemStack(Material.WHITE_CARPET, 5));
        // Four more ticks bring no absorption. The fifth tick after the first one takes the 5 new
        // white, giving 15 in the bag.
        server.runTicks(4);
        assertEquals(5, countInInventory(steve, Material.WHITE_CARPET));
        server.runTicks(1);
        assertEquals(0, countInInventory(steve, Material.WHITE_CARPET));
        assertEquals(15, CarpetBagItem.getCarpetCount(bag, Material.WHITE_CARPET));
    }

    @Test
    void anEnabledBagKeeps32OfEachColourWhileItHasRoom() throws Exception {
        start("count: 64");
        PlayerInventory inventory = steve.getInventory();
        // The enabled bag starts with 50 red and a full 64 blue under the 64 limit.
        inventory.setItem(0, bag(true, Material.RED_CARPET, 50, Material.BLUE_CARPET, 64));
        inventory.addItem(new ItemStack(Material.WHITE_CARPET, 40), new ItemStack(Material.BLUE_CARPET, 40));
        server.swapHands(steve);
        // One tick brings each colour to 32 in the inventory. 32 of the 50 red come out and 18
        // stay, and 8 of the 40 white go in. Blue stays at 40 in the inventory because its bag
        // count is already at the limit.
        server.runTicks(1);
        ItemStack bag = inventory.getItemInOffHand();
        assertEquals(32, countInInventory(steve, Material.RED_CARPET));
        assertEquals(18, CarpetBagItem.getCarpetCount(bag, Material.RED_CARPET));
        assertEquals(32, countInInventory(steve, Material.WHITE_CARPET));
        assertEquals(8, CarpetBagItem.getCarpetCount(bag, Material.WHITE_CARPET));
        assertEquals(40, countInInventory(steve, Material.BLUE_CARPET), "a full bag stores no more");
        assertEquals(64, CarpetBagItem.getCarpetCount(bag, Material.BLUE_CARPET));
    }

    @Test
    void refillPoolsTheBagsAndFillsThemInSlotOrder() throws Exception {
        start("count: 64");
        PlayerInventory inventory = steve.getInventory();
        // Slot 5 is filled first, but slot 2 comes first in slot order.
        inventory.setItem(5, bag(false, Material.RED_CARPET, 50, Material.WHITE_CARPET, 10));
        inventory.setItem(2, bag(false, Material.RED_CARPET, 30));
        // Refill pools 80 red and 10 white. Slot 2 takes up to the 64 limit (64 red and all 10
        // white), and slot 5 gets the remaining 16 red and no white.
        server.dispatch(steve, "carpetbag refill");
        assertEquals(text("messages.refill_complete"), last(steve));
        assertEquals(64, CarpetBagItem.getCarpetCount(inventory.getItem(2), Material.RED_CARPET));
        assertEquals(10, CarpetBagItem.getCarpetCount(inventory.getItem(2), Material.WHITE_CARPET));
        assertEquals(16, CarpetBagItem.getCarpetCount(inventory.getItem(5), Material.RED_CARPET));
        assertEquals(0, CarpetBagItem.getCarpetCount(inventory.getItem(5), Material.WHITE_CARPET));
    }
}
