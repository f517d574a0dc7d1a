// Stand-in for Minecraft 1.19.2: a projectile with the entity that owns it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Entity m_37282_() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }
}
