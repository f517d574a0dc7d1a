// Stand-in for Minecraft 1.19.2: a player on the server, with the permission level of its op entry.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final int permissionLevel;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack commandSource() {
        ServerLevel level = (ServerLevel) f_19853_;
        return new CommandSourceStack(level.getServer(), level, this, permissionLevel, m_7755_().getString());
    }

    /** Moves the player; into another level, it posts PlayerChangedDimensionEvent. */
    public void teleport(ServerLevel to, double x, double y, double z) {
        ServerLevel from = (ServerLevel) f_19853_;
        setPos(x, y, z);
        if (to != from) {
            from.remove(this);
            to.addFreshEntity(this);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), to.m_46472_()));
        }
    }
}
