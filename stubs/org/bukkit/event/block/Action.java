// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
