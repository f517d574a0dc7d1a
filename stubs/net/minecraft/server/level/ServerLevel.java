// Stand-in for Minecraft 1.19.2: a server level holding its entities and players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** A copy, so that entities can be discarded while it is iterated. */
    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(entities);
    }

    public Entity m_8791_(UUID id) {
        return entities.stream().filter(entity -> entity.m_20148_().equals(id)).findFirst().orElse(null);
    }

    /** Posts EntityJoinLevelEvent; the entity joins only when no listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        entity.f_19853_ = this;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity))) {
            return false;
        }
        // A UUID already in the level is added again here; Minecraft refuses it and returns false.
        entities.add(entity);
        return true;
    }

    public void remove(Entity entity) {
        entities.remove(entity);
    }

    public void tick() {
        for (Entity entity : m_8583_()) {
            if (entities.contains(entity)) {
                entity.tick();
            }
        }
    }
}
