/*
 * Registers a command tree under skilltest, gated by a requires check at level 2, whose three
 * branches act on ManasCore skills. grantall learns onto a chosen player every registered skill
 * whose registry id has an m_135827_() part equal to a given mod id, list prints those ids, and
 * clear strips a player's learned skills. grantall and list both go through getSkillsFromMod,
 * which scans the whole SkillAPI registry on each call, so results follow the registry as it
 * stands when the command runs. Each handler returns a count as the command result, using 0 for an
 * empty match or a caught exception.
 */
package com.evvaren.command;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.evvaren.EvvaRen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Test command for granting, listing and clearing skills in bulk
 * Commands: /skilltest grantall <player> <modid>, /skilltest list <modid>, /skilltest clear <player>
 */
public class SkillTestCommand {

    /**
     * Builds one tree in which each argument sits below its keyword in the order it must be typed,
     * so grantall takes player then modid; the requires check on the root covers all three
     * branches.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("skilltest")
                        .requires(source -> source.m_6761_(2)) // OP only
                        .then(
                                Commands.m_82127_("grantall")
                                        .then(
                                                Commands.m_82129_("player", EntityArgument.m_91466_())
                                                        .then(
                                                                Commands.m_82129_("modid", StringArgumentType.string())
                                                                        .executes(SkillTestCommand::grantAllSkills)
                                                        )
                                        )
                        )
                        .then(
                                Commands.m_82127_("list")
                                        .then(
                                                Commands.m_82129_("modid", StringArgumentType.string())
                                                        .executes(SkillTestCommand::listSkills)
                                        )
                        )
                        .then(
                                Commands.m_82127_("clear")
                                        .then(
                                                Commands.m_82129_("player", EntityArgument.m_91466_())
                                                        .executes(SkillTestCommand::clearAllSkills)
                                        )
                        )
        );
    }

    /**
     * Grant all skills from a specific mod to a player
     */
    private static int grantAllSkills(CommandContext<CommandSourceStack> context) {
        // One outer try wraps argument parsing and the grant loop, so any exception not caught per
        // skill ends the command with result 0 and a logged error.
        try {
            ServerPlayer player = EntityArgument.m_91474_(context, "player");
            String modId = StringArgumentType.getString(context, "modid");

            // Get all skills from the registry that belong to this mod
            List<ManasSkill> skills = getSkillsFromMod(modId);

            // No matching skills, whether because the mod id has none or because the registry scan
            // failed, stops here with result 0 before the player is touched.
            if (skills.isEmpty()) {
                context.getSource().m_81352_(
                        Component.m_237113_("§c未找到模组 '" + modId + "' 的技能")
                );
                return 0;
            }

            int grantedCount = 0;
            for (ManasSkill skill : skills) {
                // The per-skill try logs and skips one failing learnSkill while the rest continue;
                // with 5 matches and 1 throwing, grantedCount ends at 4.
                try {
                    // Grant the skill to the player using ManasCore's SkillAPI
                    SkillAPI.getSkillsFrom(player).learnSkill(new ManasSkillInstance(skill));
                    grantedCount++;
                } catch (Exception e) {
                    EvvaRen.getLogger().warn("Failed to grant skill: " + skill.getRegistryName(), e);
                }
            }

            // Passing true also broadcasts the feedback to other operators, so bulk grants are
            // visible to them. Like the error messages, it is written in Chinese and starts
            // with § color codes.
            context.getSource().m_81354_(
                    Component.m_237113_("§a成功给予 " + player.m_7755_().getString() +
                            " 来自模组 '" + modId + "' 的 " + grantedCount + " 个技能"),
                    true
            );

            // Counts only grants that did not throw, so the result can be lower than the number of
            // matched skills.
            return grantedCount;
        } catch (Exception e) {
            // If e.getMessage() is null, string concatenation prints the text null in the message.
            context.getSource().m_81352_(Component.m_237113_("§c执行命令时出错: " + e.getMessage()));
            EvvaRen.getLogger().error("Error in grantall command", e);
            return 0;
        }
    }

    /**
     * List all skills from a specific mod
     */
    private static int listSkills(CommandContext<CommandSourceStack> context) {
        try {
            String modId = StringArgumentType.getString(context, "modid");

            List<ManasSkill> skills = getSkillsFromMod(modId);

            // Same empty-result handling as grantall: result 0 and an error line naming the mod
            // id.
            if (skills.isEmpty()) {
                context.getSource().m_81352_(
                        Component.m_237113_("§c未找到模组 '" + modId + "' 的技能")
                );
                return 0;
            }

            // Both the header, which carries the match count, and each entry line pass false,
            // unlike the grantall summary.
            context.getSource().m_81354_(
                    Component.m_237113_("§e模组 '" + modId + "' 的技能列表 (" + skills.size() + " 个):"),
                    false
            );

            // Ids are printed in registry iteration order, one indented line each.
            for (ManasSkill skill : skills) {
                ResourceLocation skillId = skill.getRegistryName();
                context.getSource().m_81354_(
                        Component.m_237113_("  §7- §f" + skillId.toString()),
                        false
                );
            }

            // The result is the number of ids listed; 12 matches return 12.
            return skills.size();
        } catch (Exception e) {
            // Unlike grantall, this catch only reports to the source and writes nothing to the
            // log.
            context.getSource().m_81352_(Component.m_237113_("§c执行命令时出错: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Clear all skills from a player
     */
    private static int clearAllSkills(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(context, "player");

            // Get all learned skills
            int removedCount = 0;
            // The learned skills are snapshotted into a new list so the loop iterates this copy
            // while removing from the player's live collection; removing from a standard Java
            // collection while iterating it would risk a ConcurrentModificationException.
            List<ManasSkillInstance> allSkills = new ArrayList<>(SkillAPI.getSkillsFrom(player).getLearnedSkills());

            // Remove each skill individually
            for (ManasSkillInstance instance : allSkills) {
                SkillAPI.getSkillsFrom(player).getLearnedSkills().remove(instance);
                // removedCount goes up whatever remove returns, so it equals the snapshot size; a
                // player with 3 learned skills yields 3.
                removedCount++;
            }

            context.getSource().m_81354_(
                    Component.m_237113_("§a成功移除 " + player.m_7755_().getString() + " 的 " + removedCount + " 个技能"),
                    true
            );

            // A player with no learned skills still gets the success text, with a count of 0 and a
            // result of 0.
            return removedCount;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("§c执行命令时出错: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Get all skills from a specific mod
     * @param modId The mod ID
     * @return List of skills from that mod
     */
    private static List<ManasSkill> getSkillsFromMod(String modId) {
        // The list is created before the try so the caller always gets a non-null list, which is
        // empty when nothing matched or the scan threw at once.
        List<ManasSkill> skills = new ArrayList<>();

        try {
            // Iterate through all registered skills using ManasCore's API
            SkillAPI.getSkillRegistry().getEntries().forEach(entry -> {
                // The entry key is turned into a ResourceLocation, and only its m_135827_() part
                // is compared.
                ResourceLocation skillId = entry.getKey().m_135782_();
                // String.equals is exact and case-sensitive, so a mod id typed in different case
                // matches nothing.
                if (skillId.m_135827_().equals(modId)) {
                    skills.add(entry.getValue());
                }
            });
        } catch (Exception e) {
            // A failure mid-scan is logged and swallowed; skills added before it stay in the list,
            // so callers may get a partial result.
            EvvaRen.getLogger().error("Error getting skills from mod: " + modId, e);
        }

        return skills;
    }
}
