/*
 * Adds the /clones command with "count" and "cleanup" subcommands. Each handler passes the
 * source's server to CloneCleanupHandler and reports the returned number in chat. The requires
 * check sits on the root literal, so it applies to both subcommands.
 */
package com.evvaren.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.evvaren.optimization.CloneCleanupHandler;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CloneManagementCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("clones")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("count")
                        .executes(CloneManagementCommand::countClones))
                .then(Commands.m_82127_("cleanup")
                        .executes(CloneManagementCommand::cleanupClones))
        );
    }

    private static int countClones(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        MinecraftServer server = source.m_81377_();

        int count = CloneCleanupHandler.getCloneCount(server);

        source.m_81354_(Component.m_237113_(
                "§a当前服务器中有 §e" + count + " §a个克隆体"
        ), false);

        // The count itself is the command result, so zero clones gives a result of 0.
        return count;
    }

    private static int cleanupClones(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        MinecraftServer server = source.m_81377_();

        int removed = CloneCleanupHandler.cleanupAllClones(server);

        source.m_81354_(Component.m_237113_(
                "§a已清理 §e" + removed + " §a个克隆体"
        ), true);

        // Returns the number removed, so a cleanup with nothing to remove gives 0.
        return removed;
    }
}
