// Stand-in for Minecraft 1.19.2: a player; what it would see is printed as "[name] ...".
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;

    public Player(Level level, String name) {
        super(null, level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** Shows the message in chat, or on the action bar when actionBar is true. */
    public void m_5661_(Component message, boolean actionBar) {
        show((actionBar ? "action bar: " : "chat: ") + message.getString());
    }

    @Override
    protected void show(String line) {
        System.out.println("[" + name + "] " + line);
    }
}
