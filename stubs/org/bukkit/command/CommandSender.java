// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;

/**
 * Holds every permission when op; the server's console is one, named CONSOLE.
 */
public class CommandSender {
    protected final Server server;
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private boolean op;

    public CommandSender(Server server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
    }

    public void sendMessage(String message) {
        messages.add(message);
        server.print("[" + name + "] " + message);
    }

    public boolean hasPermission(String node) {
        // Op holds every node here, unlike Bukkit, where a node's default can deny ops.
        return op || permissions.contains(node);
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public List<String> getMessages() {
        return messages;
    }
}
