// Stand-in for Minecraft 1.19.2: an entity with its level, position, UUID, type and tick count.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity {
    public Level f_19853_;
    public int f_19797_;
    private final EntityType<?> type;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;

    public Entity(EntityType<?> type, Level level) {
        this(type, level, UUID.randomUUID());
    }

    protected Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.f_19853_ = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /**
     * Gives the registry id, or the class name for an unregistered type, where Minecraft gives a
     * custom name or the type's translated name.
     */
    public Component m_7755_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return Component.m_237113_(id != null ? id.toString() : getClass().getSimpleName());
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Nothing rides anything here. */
    public Entity m_6688_() {
        return null;
    }

    public MinecraftServer m_20194_() {
        return f_19853_ instanceof ServerLevel level ? level.getServer() : null;
    }

    /** Removes the entity from its level. */
    public void m_146870_() {
        if (f_19853_ instanceof ServerLevel level) {
            level.remove(this);
        }
    }

    public void tick() {
        f_19797_++;
    }

    /** Shows a line to the player this entity is; other entities have no screen. */
    protected void show(String line) {
    }
}
