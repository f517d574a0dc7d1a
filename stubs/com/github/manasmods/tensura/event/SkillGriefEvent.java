// Stand-in for Tensura: a skill about to break a block; cancelling the Pre event keeps the block.
package com.github.manasmods.tensura.event;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class SkillGriefEvent extends Event {
    private final LivingEntity skillCaster;
    private final ManasSkillInstance skillInstance;
    private final BlockPos blockPos;

    public SkillGriefEvent(LivingEntity skillCaster, ManasSkillInstance skillInstance, BlockPos blockPos) {
        this.skillCaster = skillCaster;
        this.skillInstance = skillInstance;
        this.blockPos = blockPos;
    }

    public LivingEntity getSkillCaster() {
        return skillCaster;
    }

    public ManasSkillInstance getSkillInstance() {
        return skillInstance;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public static class Pre extends SkillGriefEvent {
        public Pre(LivingEntity skillCaster, ManasSkillInstance skillInstance, BlockPos blockPos) {
            super(skillCaster, skillInstance, blockPos);
        }
    }
}
