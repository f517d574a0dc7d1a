package com.evvaren.event;

import com.evvaren.config.SkillDisablerConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 暗影从属实体移除器 / Shadow Subordinate Entity Remover
 * 自动移除暗影从属，防止渲染崩溃
 * Automatically removes Shadow Subordinates to prevent rendering crashes
 */
@Mod.EventBusSubscriber(modid = "evvaren")
public class ShadowSubordinateRemover {

    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Compared against the registry key's full string, so the namespace must match exactly.
     */
    private static final String SHADOW_SUBORDINATE_ID = "trmysticism:shadow_subordinate";

    /**
     * 实体生成事件，移除暗影从属 / Entity spawn event, remove Shadow Subordinates
     *
     * @param event 实体加入世界事件 / Entity join world event
     */
    @SubscribeEvent
    public static void onEntityJoinWorld(EntityJoinLevelEvent event) {
        // 仅在配置启用时处理 / Only handle if config is enabled
        if (!SkillDisablerConfig.REMOVE_SHADOW_SUBORDINATES.get()) {
            // The setting is read on every join, so changing it in config applies to the next
            // entity that spawns.
            return;
        }

        Entity entity = event.getEntity();

        // 检查是否是暗影从属 / Check if it's a Shadow Subordinate
        if (isShadowSubordinate(entity)) {
            // Cancelling stops the entity from joining the level. It is also discarded so that
            // nothing holding a reference keeps a live copy.
            event.setCanceled(true);
            entity.m_146870_();

            if (SkillDisablerConfig.DEBUG_MODE.get()) {
                LOGGER.info("[暗影从属移除] 已阻止暗影从属实体生成: {} at ({}, {}, {})",
                        entity.m_7755_().getString(),
                        entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            }
        }
    }

    /**
     * 检查实体是否是暗影从属 / Check if entity is a Shadow Subordinate
     *
     * @param entity 实体 / Entity
     * @return 是否是暗影从属 / Whether it's a Shadow Subordinate
     */
    private static boolean isShadowSubordinate(Entity entity) {
        // 通过实体类型 ID 检查 / Check by entity type ID
        ResourceLocation entityType = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());

        if (entityType != null && SHADOW_SUBORDINATE_ID.equals(entityType.toString())) {
            return true;
        }

        return false;
    }
}
