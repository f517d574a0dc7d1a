/*
 * Overrides the value Magic.canInteractSkill has already computed: for a server player in a
 * disabled world or disabled region the answer becomes false, otherwise the original value passes
 * through. Entities other than ServerPlayer are never affected.
 */
package com.evvaren.mixin;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.tensura.ability.magic.Magic;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.evvaren.region.RegionManager;
import com.evvaren.util.WorldDetector;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Forces Magic.canInteractSkill to return false for players
 * in disabled worlds or disabled regions.
 */
@Mixin(value = Magic.class, priority = 3000, remap = false)
public class MagicCanInteractMixin {

    @ModifyReturnValue(method = "canInteractSkill", at = @At("RETURN"), remap = false)
    private boolean enforceMagicDisable(boolean original, ManasSkillInstance instance, LivingEntity entity) {
        // Mobs and any player object that is not a ServerPlayer skip both area lookups and keep
        // the original result.
        if (!(entity instanceof ServerPlayer player)) {
            return original;
        }

        boolean inDisabledWorld = WorldDetector.isInDisabledWorld(player);
        boolean inDisabledRegion = RegionManager.isInDisabledRegion(player);

        if (inDisabledWorld || inDisabledRegion) {
            return false;
        }

        return original;
    }
}
