/*
 * Runs before Magic.onHeld and, for a server player in a disabled world or disabled region, ends
 * the call with a return value of false so the held-skill logic never runs. Entities other than
 * ServerPlayer pass through untouched.
 */
package com.evvaren.mixin;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.tensura.ability.magic.Magic;
import com.evvaren.region.RegionManager;
import com.evvaren.util.WorldDetector;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin：拦截 Magic.onHeld 调用，在禁用区域阻止施放魔法技能。
 */
@Mixin(value = Magic.class, priority = 3000, remap = false)
public class ManasSkillOnHeldMixin {

    @Inject(method = "onHeld", at = @At("HEAD"), cancellable = true, remap = false)
    private void blockSkillCastingInDisabledArea(
            ManasSkillInstance instance,
            LivingEntity entity,
            int heldTicks,
            CallbackInfoReturnable<Boolean> cir) {

        if (!(entity instanceof ServerPlayer player)) {
            return;
        }

        boolean inDisabledWorld = WorldDetector.isInDisabledWorld(player);
        boolean inDisabledRegion = RegionManager.isInDisabledRegion(player);

        if (inDisabledWorld || inDisabledRegion) {
            // Setting the return value on this cancellable callback also cancels the call, so the
            // original onHeld body is skipped.
            cir.setReturnValue(false);

            // Only a call with heldTicks of 0 sends the warning; calls with any other count are
            // still blocked but stay silent.
            if (heldTicks == 0) {
                player.m_5661_(Component.m_237113_("§c⚠ 无法在禁用区域施放技能"), true);
            }
        }
    }
}
