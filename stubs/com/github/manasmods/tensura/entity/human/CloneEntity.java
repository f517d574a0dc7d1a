// Stand-in for Tensura: a clone that a skill creates.
package com.github.manasmods.tensura.entity.human;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class CloneEntity extends Mob {
    public CloneEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
