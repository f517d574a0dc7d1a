/*
 * Cancels Tensura's cancellable pre-grief event, at high priority, when a skill would break a
 * block in a blocked world or region. The world test uses the caster's dimension ID through
 * SkillDisablerConfig.isWorldDisabled. The region test depends on the resolved owner. A player
 * owner is checked by RegionManager from the player itself. Any other owner is checked by scanning
 * all regions for one in the same world that contains the targeted block.
 */
package com.evvaren.event;

import com.github.manasmods.tensura.event.SkillGriefEvent;
import com.evvaren.EvvaRen;
import com.evvaren.config.SkillDisablerConfig;
import com.evvaren.region.RegionManager;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 方块破坏阻止器 / Block Break Blocker
 * <p>
 * 直接监听 Tensura 的 SkillGriefEvent 事件，在技能执行方块破坏时提前拦截。
 * </p>
 */
@Mod.EventBusSubscriber(modid = "evvaren", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BlockBreakHandler {

    /**
     * 监听技能破坏事件（Pre 阶段，可取消）
     * 在这里阻止技能破坏方块，避免技能实际执行破坏动作
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSkillGrief(SkillGriefEvent.Pre event) {
        // 检查 Tensura 是否加载
        if (!EvvaRen.isTensuraLoaded()) {
            return;
        }

        Entity caster = event.getSkillCaster();
        BlockPos pos = event.getBlockPos();

        if (caster == null || pos == null) {
            // Without a caster or a block position neither check can run, so the event goes ahead
            // unchanged.
            return;
        }

        // 获取施法者所在的世界 ID
        ResourceLocation worldId = caster.f_19853_.m_46472_().m_135782_();

        // 检查世界是否在禁用列表中
        boolean inDisabledWorld = SkillDisablerConfig.isWorldDisabled(worldId);

        // 检查施法者是否在禁用区域内
        boolean inDisabledRegion = false;
        // A non-living caster resolves to null here and so takes the block-position scan below.
        LivingEntity owner = getEntityOwner(caster);

        if (owner instanceof ServerPlayer player) {
            // The player's own location decides this, not the position of the block being broken.
            inDisabledRegion = RegionManager.isInDisabledRegion(player);
        } else {
            // A region counts only if it belongs to the caster's world and contains the targeted
            // block.
            inDisabledRegion = RegionManager.getAllRegions().stream()
                    .anyMatch(region -> region.getWorld().equals(worldId) && region.contains(pos));
        }

        // 如果在禁用区域，直接取消事件（阻止技能破坏方块）
        if (inDisabledWorld || inDisabledRegion) {
            // Cancelling here stops the skill before the block breaks; nothing else about the
            // skill is changed.
            event.setCanceled(true);

            if (SkillDisablerConfig.isDebugMode()) {
                // 获取施法者实体类型 ID
                ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(caster.m_6095_());
                // The class name is the fallback when the entity type has no registry key.
                String entityName = entityId != null ? entityId.toString() : caster.getClass().getSimpleName();

                String skillName = event.getSkillInstance() != null
                        ? event.getSkillInstance().getSkill().getRegistryName().toString()
                        : "unknown";

                // When both the world and a region match, the log reports the world.
                String reason = inDisabledWorld ? "disabled world" : "disabled region";
                EvvaRen.getLogger().debug("Blocked " + entityName + " (skill: " + skillName +
                        ") from breaking block at " + pos + " in " + reason);
            }
        }
    }

    /**
     * 获取实体的所有者
     */
    private static LivingEntity getEntityOwner(Entity entity) {
        if (!(entity instanceof LivingEntity living)) {
            return null;
        }

        if (entity instanceof Projectile projectile) {
            Entity owner = projectile.m_37282_();
            if (owner instanceof LivingEntity livingOwner) {
                return livingOwner;
            }
        }

        if (entity instanceof Mob mob) {
            try {
                // getOwner is looked up by reflection on the runtime class; getMethod finds only
                // public methods. Any exception, including a missing method, is ignored and the
                // controller check runs next.
                Method getOwnerMethod = mob.getClass().getMethod("getOwner");
                Object owner = getOwnerMethod.invoke(mob);
                if (owner instanceof LivingEntity livingOwner) {
                    return livingOwner;
                }
            } catch (Exception e) {
                // 方法不存在，忽略
            }
        }
        // The entity from m_6688_ is used if it is living; otherwise the caster counts as its own
        // owner.
        Entity controller = living.m_6688_();
        if (controller instanceof LivingEntity livingController) {
            return livingController;
        }

        return living;
    }
}
