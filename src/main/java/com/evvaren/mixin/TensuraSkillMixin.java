/*
 * Checks, before TensuraSkill.canInteractSkill runs, whether the entity carries the ANTI_SKILL mob
 * effect, and if it does, returns false at once. No player, world or region check is made here, so
 * any living entity is covered, and the config's debug mode adds one log line per blocked call.
 */
package com.evvaren.mixin;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.tensura.ability.TensuraSkill;
import com.github.manasmods.tensura.registry.effects.TensuraMobEffects;
import com.evvaren.config.SkillDisablerConfig;

import net.minecraft.world.entity.LivingEntity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 为 TensuraSkill.canInteractSkill 增加 ANTI_SKILL 检查。
 *
 * 此 Mixin 确保拥有 ANTI_SKILL 效果的实体无法使用 TensuraSkill（Battlewill/Magic）技能。
 */
@Mixin(value = TensuraSkill.class, remap = false)
public class TensuraSkillMixin {

    private static final Logger LOGGER = LogManager.getLogger();

    @Inject(method = "canInteractSkill", at = @At("HEAD"), cancellable = true, remap = false)
    private void checkAntiSkillEffect(ManasSkillInstance instance, LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        // entity is used without a null check, so callers must pass a non-null entity.
        if (entity.m_21023_(TensuraMobEffects.ANTI_SKILL.get())) {
            if (SkillDisablerConfig.isDebugMode()) {
                LOGGER.info("[EvvaRen Mixin] Blocked TensuraSkill (Battlewill/Magic) for {} due to ANTI_SKILL effect", entity.m_7755_().getString());
            }
            // Setting the return value cancels the original method, so none of its own checks run
            // for an affected entity.
            cir.setReturnValue(false);
        }
    }
}
