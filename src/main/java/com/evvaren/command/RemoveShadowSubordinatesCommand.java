package com.evvaren.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Command to remove all shadow subordinates from the server
 * Usage: /removeshadows
 */
public class RemoveShadowSubordinatesCommand {

    // The entity type ID for shadow subordinates
    private static final String SHADOW_SUBORDINATE_ID = "trmysticism:shadow_subordinate";

    /**
     * Register the remove shadow subordinates command
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The bare command and "world" share the same handler; "all" walks every loaded dimension.
        dispatcher.register(Commands.m_82127_("removeshadows")
            .requires(source -> source.m_6761_(2)) // OP level 2
            .executes(RemoveShadowSubordinatesCommand::removeInCurrentWorld)
            .then(Commands.m_82127_("world")
                .executes(RemoveShadowSubordinatesCommand::removeInCurrentWorld))
            .then(Commands.m_82127_("all")
                .executes(RemoveShadowSubordinatesCommand::removeInAllWorlds))
        );
    }

    /**
     * Remove all shadow subordinates in the current world
     */
    private static int removeInCurrentWorld(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // The current world is the source's level, so a console run targets that source's level
        // rather than a player's.
        ServerLevel level = source.m_81372_();

        int count = removeShadowSubordinatesInLevel(level);

        source.m_81354_(Component.m_237113_("§a已清除当前世界的 " + count + " 个暗影从属实体"), true);

        return count;
    }

    /**
     * Remove all shadow subordinates in all worlds
     */
    private static int removeInAllWorlds(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        MinecraftServer server = source.m_81377_();

        int totalCount = 0;

        // Only loaded levels are visited; totals from each are summed and the per-level line is
        // skipped when zero.
        for (ServerLevel level : server.m_129785_()) {
            int count = removeShadowSubordinatesInLevel(level);
            totalCount += count;

            if (count > 0) {
                source.m_81354_(Component.m_237113_(
                    "§7" + level.m_46472_().m_135782_() + ": 清除了 " + count + " 个暗影从属"
                ), false);
            }
        }

        source.m_81354_(Component.m_237113_(
            "§a总共清除了 " + totalCount + " 个暗影从属实体"
        ), true);

        return totalCount;
    }

    /**
     * Remove all shadow subordinates in a specific level
     */
    private static int removeShadowSubordinatesInLevel(ServerLevel level) {
        // Entities are collected into a separate list and only then removed, so the level's entity
        // iteration is never changed during the loop.
        List<Entity> toRemove = new ArrayList<>();

        // Collect first so entities are not removed while iterating
        for (Entity entity : level.m_8583_()) {
            if (isShadowSubordinate(entity)) {
                toRemove.add(entity);
            }
        }

        // Remove all found shadow subordinates
        for (Entity entity : toRemove) {
            // The returned count is the number of entities flagged for removal; they leave the
            // world on the level's next entity update.
            entity.m_146870_();
        }

        return toRemove.size();
    }

    /**
     * Check if an entity is a shadow subordinate
     */
    private static boolean isShadowSubordinate(Entity entity) {
        // Matches by full registry id string; an entity type with no registry key is never
        // matched.
        ResourceLocation entityType = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return entityType != null && SHADOW_SUBORDINATE_ID.equals(entityType.toString());
    }
}
