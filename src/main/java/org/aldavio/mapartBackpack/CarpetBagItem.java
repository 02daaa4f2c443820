/*
 * Defines the carpet bag item and keeps all of its state on the item itself, in its persistent
 * data container. That state is a marker byte, an enabled byte, a random id string and one integer
 * per carpet color. Every accessor first checks isCarpetBag, so calls on other items are ignored
 * or return empty or zero. Writers change a metadata copy, put it back on the stack, then call
 * updateLore, which rebuilds the description from the stored counts. CARPET_ORDER fixes the
 * iteration and display order, while CARPET_COLORS supplies lore prefixes and decides which
 * carpets may have counts read or written.
 */
package org.aldavio.mapartBackpack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class CarpetBagItem {
    // Hex color codes used for each carpet's lore line
    private static final LinkedHashMap<Material, String> CARPET_COLORS = new LinkedHashMap<>();
    /**
     * Order used by getCarpetCounts and so by the lore and debug output. A material listed here
     * but absent from CARPET_COLORS would appear in the lore yet could never be given a count.
     */
    private static final List<Material> CARPET_ORDER = Arrays.asList(
        Material.WHITE_CARPET,
        Material.LIGHT_GRAY_CARPET,
        Material.GRAY_CARPET,
        Material.BLACK_CARPET,
        Material.RED_CARPET,
        Material.BROWN_CARPET,
        Material.ORANGE_CARPET,
        Material.YELLOW_CARPET,
        Material.GREEN_CARPET,
        Material.LIME_CARPET,
        Material.BLUE_CARPET,
        Material.CYAN_CARPET,
        Material.LIGHT_BLUE_CARPET,
        Material.PURPLE_CARPET,
        Material.MAGENTA_CARPET,
        Material.PINK_CARPET
    );

    static {
        CARPET_COLORS.put(Material.WHITE_CARPET, "§X§F§F§F§F§F§F"); 
        CARPET_COLORS.put(Material.LIGHT_GRAY_CARPET, "§X§7§E§7§E§7§E"); 
        CARPET_COLORS.put(Material.GRAY_CARPET, "§X§5§5§5§5§5§5"); 
        CARPET_COLORS.put(Material.BLACK_CARPET, "§X§0§0§0§0§0§0"); 
        CARPET_COLORS.put(Material.RED_CARPET, "§X§B§2§0§0§0§0"); 
        CARPET_COLORS.put(Material.BROWN_CARPET, "§X§8§0§4§0§0§0"); 
        CARPET_COLORS.put(Material.ORANGE_CARPET, "§X§F§F§8§0§0§0"); 
        CARPET_COLORS.put(Material.YELLOW_CARPET, "§X§F§F§F§F§0§0"); 
        CARPET_COLORS.put(Material.GREEN_CARPET, "§X§0§0§B§2§0§0"); 
        CARPET_COLORS.put(Material.LIME_CARPET, "§X§0§F§F§0§0§0"); 
        CARPET_COLORS.put(Material.BLUE_CARPET, "§X§0§0§0§0§B§2"); 
        CARPET_COLORS.put(Material.CYAN_CARPET, "§X§0§0§F§F§F§F"); 
        CARPET_COLORS.put(Material.LIGHT_BLUE_CARPET, "§X§0§0§B§2§F§F"); 
        CARPET_COLORS.put(Material.PURPLE_CARPET, "§X§8§0§0§0§8§0"); 
        CARPET_COLORS.put(Material.MAGENTA_CARPET, "§X§F§0§0§0§F§0"); 
        CARPET_COLORS.put(Material.PINK_CARPET, "§x§E§C§9§0§D§E"); 
    }

    /**
     * A new bag is disabled, has no carpet keys and shows only the activation lore line; the
     * content lines appear once a writer calls updateLore.
     */
    public static ItemStack createEmptyBag() {
        ItemStack bag = new ItemStack(Material.LEATHER);
        ItemMeta meta = bag.getItemMeta();
        ConfigManager config = CarpetBagPlugin.getInstance().getConfigManager();
        
        meta.setDisplayName(config.getLocalizedString("bag.name"));
        List<String> lore = new ArrayList<>();
        lore.add(config.getLocalizedString("bag.lore_activation"));
        meta.setLore(lore);

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        NamespacedKey key = new NamespacedKey(CarpetBagPlugin.getInstance(), "carpet_bag");
        pdc.set(key, PersistentDataType.BYTE, (byte) 1);
        
        NamespacedKey enabledKey = new NamespacedKey(CarpetBagPlugin.getInstance(), "enabled");
        pdc.set(enabledKey, PersistentDataType.BYTE, (byte) 0);
        
        NamespacedKey uniqueIdKey = new NamespacedKey(CarpetBagPlugin.getInstance(), "unique_id");
        // A fresh random UUID per bag makes each bag's metadata differ, so two new bags do not
        // merge into one stack.
        pdc.set(uniqueIdKey, PersistentDataType.STRING, generateUniqueId());

        bag.setItemMeta(meta);
        return bag;
    }

    private static String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    public static boolean isCarpetBag(ItemStack item) {
        // Only leather carrying the carpet_bag key counts as a bag, and the key's stored value is
        // not examined; null items and plain leather are rejected.
        if (item == null || item.getType() != Material.LEATHER) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        NamespacedKey key = new NamespacedKey(CarpetBagPlugin.getInstance(), "carpet_bag");
        return pdc.has(key, PersistentDataType.BYTE);
    }

    public static boolean isEnabled(ItemStack bag) {
        if (!isCarpetBag(bag)) return false;
        ItemMeta meta = bag.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        NamespacedKey key = new NamespacedKey(CarpetBagPlugin.getInstance(), "enabled");
        // A missing key reads as disabled.
        Byte enabled = pdc.get(key, PersistentDataType.BYTE);
        return enabled != null && enabled == 1;
    }

    public static void setEnabled(ItemStack bag, boolean enabled) {
        if (!isCarpetBag(bag)) return;
        ItemMeta meta = bag.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        NamespacedKey key = new NamespacedKey(CarpetBagPlugin.getInstance(), "enabled");
        pdc.set(key, PersistentDataType.BYTE, enabled ? (byte) 1 : (byte) 0);
        
        // The lure enchantment with its listing hidden gives an enabled bag the enchanted glint.
        // Disabling removes the enchantment but leaves the hide flag set.
        if (enabled) {
            meta.addEnchant(Enchantment.LURE, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else {
            meta.removeEnchant(Enchantment.LURE);
        }
        
        // The meta must be stored back before updateLore, because updateLore reads a fresh meta
        // copy from the stack and its own save would otherwise discard the enabled change.
        bag.setItemMeta(meta);
        updateLore(bag);
    }

    public static Map<Material, Integer> getCarpetCounts(ItemStack bag) {
        Map<Material, Integer> counts = new LinkedHashMap<>();
        if (!isCarpetBag(bag)) return counts;

        ItemMeta meta = bag.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Every carpet in CARPET_ORDER gets an entry, with absent keys as 0, so only non-bags
        // produce an empty map.
        for (Material carpet : CARPET_ORDER) {
            // Key names come from the material: LIGHT_GRAY_CARPET becomes
            // carpet_light_gray_carpet.
            NamespacedKey key = new NamespacedKey(CarpetBagPlugin.getInstance(), "carpet_" + carpet.name().toLowerCase());
            Integer count = pdc.get(key, PersistentDataType.INTEGER);
            if (count != null) {
                counts.put(carpet, count);
            } else {
                counts.put(carpet, 0);
            }
        }
        return counts;
    }

    public static void setCarpetCount(ItemStack bag, Material carpet, int count) {
        if (!isCarpetBag(bag) || !CARPET_COLORS.containsKey(carpet)) return;

        ItemMeta meta = bag.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        NamespacedKey key = new NamespacedKey(CarpetBagPlugin.getInstance(), "carpet_" + carpet.name().toLowerCase());
        
        int maxCarpets = CarpetBagPlugin.getInstance().getConfigManager().getMaxCarpets();
        
        // Zero or a negative count removes the key, which reads back as 0. Positive counts are
        // capped at the configured maximum; with a maximum of 64, a request for 100 stores 64.
        if (count <= 0) {
            pdc.remove(key);
        } else {
            pdc.set(key, PersistentDataType.INTEGER, Math.min(count, maxCarpets));
        }
        
        // Stored before updateLore for the same reason as in setEnabled.
        bag.setItemMeta(meta);
        updateLore(bag);
    }

    public static int getCarpetCount(ItemStack bag, Material carpet) {
        if (!isCarpetBag(bag) || !CARPET_COLORS.containsKey(carpet)) return 0;
        
        ItemMeta meta = bag.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        NamespacedKey key = new NamespacedKey(CarpetBagPlugin.getInstance(), "carpet_" + carpet.name().toLowerCase());
        Integer count = pdc.get(key, PersistentDataType.INTEGER);
        return count != null ? count : 0;
    }

    /**
     * Rebuilds the whole lore from scratch: the activation line, then the content header, then one
     * colored line per carpet in CARPET_ORDER, such as the color prefix followed by "  White: 12".
     */
    public static void updateLore(ItemStack bag) {
        if (!isCarpetBag(bag)) return;
        ItemMeta meta = bag.getItemMeta();
        List<String> lore = new ArrayList<>();
        ConfigManager config = CarpetBagPlugin.getInstance().getConfigManager();
        
        lore.add(config.getLocalizedString("bag.lore_activation"));
        lore.add(config.getLocalizedString("bag.lore_content"));

        Map<Material, Integer> counts = getCarpetCounts(bag);
        
        if (counts.isEmpty()) {
            lore.add(ChatColor.GRAY + "  " + config.getLocalizedString("debug.empty"));
        } else {
            for (Map.Entry<Material, Integer> entry : counts.entrySet()) {
                Material carpet = entry.getKey();
                int count = entry.getValue();
                String colorCode = CARPET_COLORS.getOrDefault(carpet, "§f");
                String carpetName = getCarpetDisplayName(carpet);

                lore.add(colorCode + "  " + carpetName + ": " + count);
            }
        }

        meta.setLore(lore);
        bag.setItemMeta(meta);
    }
    
    /**
     * Turns a material name into title-case words. LIGHT_GRAY_CARPET loses its suffix to become
     * light_gray, splits into light and gray, and joins as Light Gray. Empty pieces are skipped,
     * and trim removes the trailing space.
     */
    private static String getCarpetDisplayName(Material carpet) {
        String name = carpet.name().replace("_CARPET", "").toLowerCase();
        String[] words = name.split("_");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                result.append(word.substring(0, 1).toUpperCase())
                       .append(word.substring(1))
                       .append(" ");
            }
        }
        return result.toString().trim();
    }
    
    /**
     * Returns the fixed-size list itself, so set on it would change the order used everywhere,
     * while add or remove throw.
     */
    public static List<Material> getCarpetTypes() {
        return CARPET_ORDER;
    }
    
    /**
     * Returns the shared static map itself, not a copy, so any change a caller makes alters every
     * later lookup in this class.
     */
    public static LinkedHashMap<Material, String> getCarpetColors() {
        return CARPET_COLORS;
    }
    
    /**
     * Carpets without an entry get the same default prefix that updateLore uses.
     */
    public static String getCarpetColorCode(Material carpet) {
        return CARPET_COLORS.getOrDefault(carpet, "§f");
    }
}
