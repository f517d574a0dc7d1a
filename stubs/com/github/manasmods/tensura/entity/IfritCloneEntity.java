// Stand-in for Tensura: a clone of Ifrit.
package com.github.manasmods.tensura.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class IfritCloneEntity extends Mob {
    public IfritCloneEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
