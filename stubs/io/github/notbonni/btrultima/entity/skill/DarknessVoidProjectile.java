// Stand-in for a class of another Tensura add-on: a skill projectile with an owner (m_37282_).
package io.github.notbonni.btrultima.entity.skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class DarknessVoidProjectile extends Projectile {
    public DarknessVoidProjectile(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Registers this projectile's entity type, as its mod does when it loads. */
    public static void registerEntityType() {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("btrultima", "darkness_void_projectile"), new EntityType<>(DarknessVoidProjectile::new));
    }
}
