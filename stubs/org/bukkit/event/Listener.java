// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit.event;

public interface Listener {
}
