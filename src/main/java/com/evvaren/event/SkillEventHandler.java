package com.evvaren.event;

import com.evvaren.EvvaRen;
import com.evvaren.config.SkillDisablerConfig;
import com.evvaren.region.DisabledRegion;
import com.evvaren.region.RegionManager;
import com.evvaren.util.MessageManager;
import com.evvaren.util.PlayerStateCache;
import com.evvaren.util.WorldDetector;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 技能事件处理器 - 用于检查玩家是否在禁用区域
 * Skill Event Handler - Checks if player is in disabled area
 * <p>
 * 当玩家处于禁用区域时，自动给予 ANTI_SKILL 效果，阻止所有技能使用。
 * This handler automatically applies ANTI_SKILL effect to players in disabled areas,
 * blocking all skill usage.
 * </p>
 */
@Mod.EventBusSubscriber(modid = "evvaren", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SkillEventHandler {

    private static final String ANTI_SKILL_EFFECT_ID = "tensura:anti_skill";
    /**
     * 200 ticks is 10 seconds. Below, the effect is renewed once fewer than 100 ticks (5 s)
     * remain, so while the player stays in the area the effect never runs out.
     */
    private static final int EFFECT_DURATION = 200; // 10 seconds in ticks (will be refreshed)
    private static final int EFFECT_AMPLIFIER = 0;
    
    private static MobEffect antiSkillEffect = null;
    /**
     * Set after the first lookup whether or not it succeeded. A missing effect is therefore not
     * looked up again every tick until resetEffectLookup() is called.
     */
    private static boolean effectLookupAttempted = false;

    /**
     * 监听玩家 Tick 事件
     * 检查玩家是否在禁用区域，如果是则给予 ANTI_SKILL 效果
     * <p>
     * Listen to player tick events
     * Check if player is in disabled area, if so, apply ANTI_SKILL effect
     * </p>
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // 仅在服务器端处理 / Only handle on server side
        if (event.getEntity().f_19853_.m_5776_()) {
            // Client-side entities are skipped. Effects and state are only managed on the logical
            // server.
            return;
        }

        // 仅处理玩家 / Only handle players
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // 仅在 Tensura 加载时处理 / Only handle if Tensura is loaded
        if (!EvvaRen.isTensuraLoaded()) {
            return;
        }

        // 延迟查找 ANTI_SKILL 效果 / Lazy lookup of ANTI_SKILL effect
        if (antiSkillEffect == null && !effectLookupAttempted) {
            lookupAntiSkillEffect();
        }

        // 如果没有找到效果，直接返回 / If effect not found, return
        if (antiSkillEffect == null) {
            return;
        }

        // 检查玩家是否在禁用世界或禁用区域
        boolean inDisabledWorld = WorldDetector.isInDisabledWorld(player);
        boolean inDisabledRegion = RegionManager.isInDisabledRegion(player);
        boolean skillsDisabled = inDisabledWorld || inDisabledRegion;

        // 检查状态是否有变化 / Check if state has changed
        Boolean previousState = PlayerStateCache.getWorldState(player.m_20148_());
        // A null previous state, as right after login or a cache clear, counts as a change. The
        // enter or leave message is then sent once.
        boolean stateChanged = previousState == null || previousState != skillsDisabled;

        if (skillsDisabled) {
            // 在禁用区域：给予 ANTI_SKILL 效果 / In disabled area: apply ANTI_SKILL effect
            if (!player.m_21023_(antiSkillEffect)) {
                MobEffectInstance effectInstance = new MobEffectInstance(
                        antiSkillEffect,
                        EFFECT_DURATION,
                        EFFECT_AMPLIFIER,
                        false,  // ambient
                        true,   // visible
                        true    // showIcon
                );
                player.m_7292_(effectInstance);
                
                // 首次进入禁用区域时发送消息 / Send message when first entering
                if (stateChanged) {
                    // This only runs when the effect was absent. If the player already had the
                    // effect from another source, no chat message is sent, though the action bar
                    // text below is still sent.
                    MessageManager.sendDisabledMessage(player);
                }
            } else {
                // 刷新效果持续时间 / Refresh effect duration
                MobEffectInstance currentEffect = player.m_21124_(antiSkillEffect);
                if (currentEffect != null && currentEffect.m_19557_() < 100) {
                    // 当持续时间少于 5 秒时刷新 / Refresh when duration is less than 5 seconds
                    MobEffectInstance effectInstance = new MobEffectInstance(
                            antiSkillEffect,
                            EFFECT_DURATION,
                            EFFECT_AMPLIFIER,
                            false,
                            true,
                            true
                    );
                    player.m_7292_(effectInstance);
                }
            }

            // 更新状态缓存 / Update state cache
            if (stateChanged) {
                PlayerStateCache.setWorldState(player.m_20148_(), true);

                // 发送进入禁用区域的提示消息 / Send entering disabled area message
                if (inDisabledRegion) {
                    DisabledRegion region = RegionManager.getPlayerRegion(player);
                    if (region != null) {
                        MessageManager.sendActionBar(player,
                            "&c⚠ 进入禁用区域: &e" + region.getName());
                    } else {
                        MessageManager.sendActionBar(player,
                            "&c⚠ 进入技能禁用区域");
                    }
                } else {
                    // 进入禁用世界 / Entered disabled world
                    MessageManager.sendActionBar(player,
                        "&c⚠ 进入技能禁用世界");
                }

                if (SkillDisablerConfig.isDebugMode()) {
                    String reason = inDisabledWorld ? "disabled world" : "disabled region";
                    EvvaRen.getLogger().debug(
                        "Player " + player.m_7755_().getString() + " entered " + reason + ". ANTI_SKILL effect applied.");
                }
            }
        } else {
            // 在允许区域：移除 ANTI_SKILL 效果 / In allowed area: remove ANTI_SKILL effect
            if (player.m_21023_(antiSkillEffect)) {
                // This removes any anti_skill effect on the player, including one not applied by
                // this handler.
                player.m_21195_(antiSkillEffect);

                if (SkillDisablerConfig.isDebugMode()) {
                    EvvaRen.getLogger().debug(
                        "Player " + player.m_7755_().getString() + " left disabled area. ANTI_SKILL effect removed.");
                }
            }

            // 更新状态缓存 / Update state cache
            if (stateChanged) {
                PlayerStateCache.setWorldState(player.m_20148_(), false);
                
                // 发送离开禁用区域的提示消息 / Send leaving disabled area message
                MessageManager.sendActionBar(player,
                    "&a✓ 离开禁用区域，技能已恢复");
            }
        }
    }

    /**
     * 查找 ANTI_SKILL 效果 / Lookup ANTI_SKILL effect
     */
    private static void lookupAntiSkillEffect() {
        // Set before the lookup so that an exception still counts as an attempt.
        effectLookupAttempted = true;
        
        try {
            antiSkillEffect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(ANTI_SKILL_EFFECT_ID));
            if (antiSkillEffect != null) {
                EvvaRen.getLogger().info("Successfully found ANTI_SKILL effect from Tensura mod.");
            } else {
                EvvaRen.getLogger().warn("ANTI_SKILL effect not found. Skill blocking will not work. Make sure Tensura mod is installed and loaded.");
            }
        } catch (Exception e) {
            EvvaRen.getLogger().error("Error looking up ANTI_SKILL effect", e);
        }
    }

    /**
     * 获取 ANTI_SKILL 效果
     * 如果尚未查找，则尝试查找
     * 
     * @return ANTI_SKILL 效果实例，如果未找到则返回 null
     */
    public static MobEffect getAntiSkillEffect() {
        if (antiSkillEffect == null && !effectLookupAttempted) {
            lookupAntiSkillEffect();
        }
        return antiSkillEffect;
    }
    
    /**
     * 重置效果查找状态
     */
    public static void resetEffectLookup() {
        // Both fields are reset together. Clearing only the effect would leave the flag set and
        // block any new lookup.
        antiSkillEffect = null;
        effectLookupAttempted = false;
    }
}
