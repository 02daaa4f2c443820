// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit;

public enum Material {
    LEATHER,
    WHITE_CARPET, LIGHT_GRAY_CARPET, GRAY_CARPET, BLACK_CARPET, RED_CARPET, BROWN_CARPET,
    ORANGE_CARPET, YELLOW_CARPET, GREEN_CARPET, LIME_CARPET, BLUE_CARPET, CYAN_CARPET,
    LIGHT_BLUE_CARPET, PURPLE_CARPET, MAGENTA_CARPET, PINK_CARPET;

    public int getMaxStackSize() {
        return 64;
    }
}
