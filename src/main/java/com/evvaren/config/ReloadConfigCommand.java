/*
 * Wires the evvaren command to SkillDisablerConfig, WorldDetector and NetworkHandler. reload
 * re-reads the config, clears WorldDetector's cache and then pushes each online player's disabled
 * flag, in that order so the flags are computed against the new config. whereami, add and remove
 * resolve the calling player's world through WorldDetector.getPlayerWorld and isInDisabledWorld;
 * add and remove change nothing and only print steps for editing the config file by hand. list
 * prints the current world list with 1-based numbering.
 */
package com.evvaren.config;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.evvaren.EvvaRen;
import com.evvaren.network.NetworkHandler;
import com.evvaren.util.WorldDetector;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers /evvaren and its subcommands. reload, add and remove need permission level
 * 2, while whereami and list are available to everyone.
 */
public class ReloadConfigCommand {

    /**
     * Every subcommand is a bare keyword that takes no arguments, and the requires checks are
     * attached to each branch rather than to the evvaren root.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("evvaren")
                        .then(Commands.m_82127_("reload")
                                .requires(source -> source.m_6761_(2)) // Requires OP level 2
                                .executes(ReloadConfigCommand::executeReload)
                        )
                        .then(Commands.m_82127_("whereami")
                                .executes(ReloadConfigCommand::executeWhereAmI)
                        )
                        .then(Commands.m_82127_("add")
                                .requires(source -> source.m_6761_(2)) // Requires OP level 2
                                .executes(ReloadConfigCommand::executeAddCurrent)
                        )
                        .then(Commands.m_82127_("remove")
                                .requires(source -> source.m_6761_(2)) // Requires OP level 2
                                .executes(ReloadConfigCommand::executeRemoveCurrent)
                        )
                        .then(Commands.m_82127_("list")
                                .executes(ReloadConfigCommand::executeList)
                        )
        );
    }

    /**
     * Returns 1 only if the reload, cache clear, optional sync and success message all finish; any
     * exception returns 0, but steps already done, such as the reload itself, are not undone.
     */
    private static int executeReload(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            EvvaRen.getLogger().info("[技能世界禁用] 配置重载请求来自: " + source.m_81368_());

            // 重新加载配置
            SkillDisablerConfig.reload();

            // 清除世界缓存,确保配置更改立即生效
            WorldDetector.clearAllCache();

            // 重新同步所有在线玩家的技能状态
            if (source.m_81377_() != null && EvvaRen.isTensuraLoaded()) {
                // Runs only when source.m_81377_() is non-null and EvvaRen.isTensuraLoaded() is
                // true; otherwise the config is reloaded but no player is sent a new flag.
                for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
                    boolean disabled = WorldDetector.isInDisabledWorld(player);
                    // The flag is recomputed for each player after the cache was cleared, so a
                    // player standing in a newly listed world receives true.
                    NetworkHandler.sendToPlayer(player, disabled);
                }
                EvvaRen.getLogger().info("[技能世界禁用] ✓ 已同步所有在线玩家的技能状态");
            }

            // 发送成功消息
            source.m_81354_(Component.m_237113_("§a[技能世界禁用] 配置重载成功！"), true);
            EvvaRen.getLogger().info("[技能世界禁用] 当前禁用世界: " + SkillDisablerConfig.getDisabledWorlds());

            return 1;
        } catch (Exception e) {
            EvvaRen.getLogger().error("[技能世界禁用] 配置重载失败", e);
            source.m_81352_(Component.m_237113_("§c[技能世界禁用] 配置重载失败，请查看服务器日志"));
            return 0;
        }
    }

    /**
     * Read-only report of the caller's world id, shown whole and split in two, and whether skills
     * are disabled there; result 1 on success, 0 for a non-player source, an unresolved world or
     * an exception.
     */
    private static int executeWhereAmI(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            // 检查发送者是否为玩家
            if (!(source.m_81373_() instanceof ServerPlayer player)) {
                source.m_81352_(Component.m_237113_("§c[技能世界禁用] 此命令只能由玩家使用！"));
                return 0;
            }

            // 获取玩家所在世界
            ResourceLocation worldId = WorldDetector.getPlayerWorld(player);

            // getPlayerWorld can return null and every later line needs the id, so this check has
            // to come first.
            if (worldId == null) {
                source.m_81352_(Component.m_237113_("§c[技能世界禁用] 无法确定你当前所在的世界"));
                return 0;
            }

            // 解析世界ID
            String fullWorldId = worldId.toString();
            // Both parts come from the same id; an id whose full form is a:b shows namespace a and
            // path b.
            String namespace = worldId.m_135827_();
            String path = worldId.m_135815_();

            // 检查是否在禁用列表中
            boolean disabled = WorldDetector.isInDisabledWorld(player);

            // 发送格式化的信息
            source.m_81354_(Component.m_237113_("§e§l[世界信息]"), false);
            source.m_81354_(Component.m_237113_("§7━━━━━━━━━━━━━━━━━━━━━━━━━━━━"), false);
            source.m_81354_(Component.m_237113_("§6完整 ID: §f" + fullWorldId), false);
            source.m_81354_(Component.m_237113_("§6命名空间: §f" + namespace), false);
            source.m_81354_(Component.m_237113_("§6简单名称: §f" + path), false);
            // The status comes from isInDisabledWorld rather than from matching the list here, so
            // it reflects whatever rule WorldDetector applies.
            source.m_81354_(Component.m_237113_("§6技能状态: " + (disabled ? "§c✘ 已禁用" : "§a✔ 已启用")), false);
            source.m_81354_(Component.m_237113_("§7━━━━━━━━━━━━━━━━━━━━━━━━━━━━"), false);
            source.m_81354_(Component.m_237113_("§7提示: 配置文件中可以使用以下任一格式:"), false);
            source.m_81354_(Component.m_237113_("§7  - 完整格式: §e\"" + fullWorldId + "\""), false);
            source.m_81354_(Component.m_237113_("§7  - 简单格式: §e\"" + path + "\""), false);

            return 1;
        } catch (Exception e) {
            EvvaRen.getLogger().error("Failed to execute whereami command", e);
            source.m_81352_(Component.m_237113_("§c[Skill World Disabler] An error occurred. Check server logs for details."));
            return 0;
        }
    }

    /**
     * Checks the current world and prints manual edit steps; it never writes config/evvaren.toml,
     * so nothing changes until the file is edited and reload is run.
     */
    private static int executeAddCurrent(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            // 检查发送者是否为玩家
            if (!(source.m_81373_() instanceof ServerPlayer player)) {
                source.m_81352_(Component.m_237113_("§c[Skill World Disabler] This command can only be used by players!"));
                return 0;
            }

            // 获取玩家所在世界
            ResourceLocation worldId = WorldDetector.getPlayerWorld(player);

            if (worldId == null) {
                source.m_81352_(Component.m_237113_("§c[Skill World Disabler] Unable to determine your current world."));
                return 0;
            }

            // Only the path is suggested, not the full id, so a world a:b suggests "b".
            String simpleName = worldId.m_135815_();

            // 检查世界是否已经在禁用列表中
            if (WorldDetector.isInDisabledWorld(player)) {
                // A world that is already disabled gets result 0 and no steps.
                source.m_81352_(Component.m_237113_("§e[Skill World Disabler] World '" + simpleName + "' is already disabled!"));
                return 0;
            }

            // 提示玩家手动编辑配置文件
            source.m_81354_(Component.m_237113_("§e[Skill World Disabler] To add '" + simpleName + "' to disabled worlds:"), false);
            source.m_81354_(Component.m_237113_("§7" + "1. Edit config/evvaren.toml"), false);
            source.m_81354_(Component.m_237113_("§7" + "2. Add \"" + simpleName + "\" to the disabled_worlds list"), false);
            // The steps end with reload because an edit only takes effect through
            // SkillDisablerConfig.reload and the cache clear that reload performs.
            source.m_81354_(Component.m_237113_("§7" + "3. Use §e/evvaren reload §7to apply changes"), false);

            return 1;
        } catch (Exception e) {
            EvvaRen.getLogger().error("Failed to execute add command", e);
            source.m_81352_(Component.m_237113_("§c[Skill World Disabler] An error occurred. Check server logs for details."));
            return 0;
        }
    }

    /**
     * Mirrors add with the same player and null checks, but goes on only when the current world is
     * disabled.
     */
    private static int executeRemoveCurrent(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            // 检查发送者是否为玩家
            if (!(source.m_81373_() instanceof ServerPlayer player)) {
                source.m_81352_(Component.m_237113_("§c[Skill World Disabler] This command can only be used by players!"));
                return 0;
            }

            // 获取玩家所在世界
            ResourceLocation worldId = WorldDetector.getPlayerWorld(player);

            if (worldId == null) {
                source.m_81352_(Component.m_237113_("§c[Skill World Disabler] Unable to determine your current world."));
                return 0;
            }

            String simpleName = worldId.m_135815_();

            // 检查世界是否在禁用列表中
            if (!WorldDetector.isInDisabledWorld(player)) {
                // A world that is not disabled gets result 0, so no removal steps are printed.
                source.m_81352_(Component.m_237113_("§e[Skill World Disabler] World '" + simpleName + "' is not in the disabled list!"));
                return 0;
            }

            // 提示玩家手动编辑配置文件
            source.m_81354_(Component.m_237113_("§e[Skill World Disabler] To remove '" + simpleName + "' from disabled worlds:"), false);
            source.m_81354_(Component.m_237113_("§7" + "1. Edit config/evvaren.toml"), false);
            source.m_81354_(Component.m_237113_("§7" + "2. Remove \"" + simpleName + "\" from the disabled_worlds list"), false);
            source.m_81354_(Component.m_237113_("§7" + "3. Use §e/evvaren reload §7to apply changes"), false);

            // As in add, 1 means guidance was printed; the list itself is untouched.
            return 1;
        } catch (Exception e) {
            EvvaRen.getLogger().error("Failed to execute remove command", e);
            source.m_81352_(Component.m_237113_("§c[Skill World Disabler] An error occurred. Check server logs for details."));
            return 0;
        }
    }

    /**
     * Reads SkillDisablerConfig.getDisabledWorlds() on each call and prints it with numbering and
     * a total.
     */
    private static int executeList(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            // Even with the wildcard element type, get(i) can be assigned to a String below.
            List<? extends String> disabledWorlds = SkillDisablerConfig.getDisabledWorlds();

            // An empty list is not an error here: it prints a notice and returns 1, unlike the 0
            // that other handlers return when there is nothing to do.
            if (disabledWorlds.isEmpty()) {
                source.m_81354_(Component.m_237113_("§e[Skill World Disabler] No worlds are currently disabled."), false);
                return 1;
            }

            source.m_81354_(Component.m_237113_("§e§l[Disabled Worlds]"), false);
            source.m_81354_(Component.m_237113_("§7━━━━━━━━━━━━━━━━━━━━━━━━━━━━"), false);

            for (int i = 0; i < disabledWorlds.size(); i++) {
                String world = disabledWorlds.get(i);
                // Entries are numbered from 1, so index 0 prints as 1. and the last number equals
                // the total printed after the list.
                source.m_81354_(Component.m_237113_("§6" + (i + 1) + ". §f" + world), false);
            }

            source.m_81354_(Component.m_237113_("§7━━━━━━━━━━━━━━━━━━━━━━━━━━━━"), false);
            source.m_81354_(Component.m_237113_("§7Total: §e" + disabledWorlds.size() + " §7world(s)"), false);

            return 1;
        } catch (Exception e) {
            EvvaRen.getLogger().error("Failed to execute list command", e);
            source.m_81352_(Component.m_237113_("§c[Skill World Disabler] An error occurred. Check server logs for details."));
            return 0;
        }
    }
}
