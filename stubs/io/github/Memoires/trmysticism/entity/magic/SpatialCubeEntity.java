// Stand-in for a class of TR Mysticism: a magic entity with an owner (m_37282_).
package io.github.Memoires.trmysticism.entity.magic;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class SpatialCubeEntity extends Projectile {
    public SpatialCubeEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Registers TR Mysticism's entity types that the mod names, as that mod does when it loads. */
    public static void registerEntityTypes() {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("trmysticism", "spatial_cube"), new EntityType<>(SpatialCubeEntity::new));
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("trmysticism", "shadow_subordinate"), new EntityType<>(Mob::new));
    }
}
