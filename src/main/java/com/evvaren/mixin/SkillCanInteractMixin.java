/*
 * Applies the same disabled-world and disabled-region rule to Skill.canInteractSkill, replacing
 * its computed result with false for a server player inside either area and leaving the result
 * unchanged otherwise.
 */
package com.evvaren.mixin;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.tensura.ability.skill.Skill;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.evvaren.region.RegionManager;
import com.evvaren.util.WorldDetector;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Mixin to Skill.canInteractSkill to enforce disabled areas for skills.
 */
@Mixin(value = Skill.class, priority = 3000, remap = false)
public class SkillCanInteractMixin {

    @ModifyReturnValue(method = "canInteractSkill", at = @At("RETURN"), remap = false)
    private boolean enforceSkillDisable(boolean original, ManasSkillInstance instance, LivingEntity entity) {
        // Non-player entities skip both area lookups and keep the original answer.
        if (!(entity instanceof ServerPlayer player)) {
            return original;
        }

        boolean inDisabledWorld = WorldDetector.isInDisabledWorld(player);
        boolean inDisabledRegion = RegionManager.isInDisabledRegion(player);

        if (inDisabledWorld || inDisabledRegion) {
            return false; // 在禁用区域 → 不能交互
        }

        return original;
    }
}
