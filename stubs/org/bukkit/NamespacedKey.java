// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit;

import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    /**
     * No check; Bukkit rejects invalid key characters.
     */
    public NamespacedKey(JavaPlugin plugin, String key) {
        this.namespace = plugin.getName().toLowerCase();
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey && namespace.equals(((NamespacedKey) other).namespace)
                && key.equals(((NamespacedKey) other).key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, key);
    }
}
