// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit;

/**
 * A place in the world; the stand-in keeps no coordinates.
 */
public class Location {
}
