// Stand-in for Minecraft 1.19.2: who runs a command, with its permission level; replies go to the
// player's chat or, for the console, to standard output.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;
    private final String name;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel, String name) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public String m_81368_() {
        return name;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public Entity m_81373_() {
        return entity;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    /**
     * broadcastToOps is ignored, so the message reaches only this source; in Minecraft a true
     * value also sends it to other operators.
     */
    public void m_81354_(Component message, boolean broadcastToOps) {
        reply(message);
    }

    public void m_81352_(Component message) {
        reply(message);
    }

    private void reply(Component message) {
        if (entity instanceof Player player) {
            player.m_5661_(message, false);
        } else {
            System.out.println("[" + name + "] " + message.getString());
        }
    }
}
