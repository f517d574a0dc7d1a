/*
 * Region selection in two steps. /swd1 and /swd2 store the player's current block position in
 * RegionManager. /swd create <name> reads both corners back under the value from m_20148_, builds
 * a region in the player's current dimension, and clears the stored corners on success. /swd list
 * and /swd remove work on RegionManager's regions by name alone. Every handler returns 1 on
 * success and 0 on failure, and the three root literals share the same requires check.
 */
package com.evvaren.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.evvaren.region.DisabledRegion;
import com.evvaren.region.RegionManager;

import java.util.Collection;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Commands for region creation: /swd1, /swd2, /swd
 */
public class RegionCommand {

    /**
     * Registers region commands
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /swd1 - Set position 1
        dispatcher.register(Commands.m_82127_("swd1")
            .requires(source -> source.m_6761_(2))
            .executes(RegionCommand::setPos1)
        );

        // /swd2 - Set position 2
        dispatcher.register(Commands.m_82127_("swd2")
            .requires(source -> source.m_6761_(2))
            .executes(RegionCommand::setPos2)
        );

        // /swd - Region management
        dispatcher.register(Commands.m_82127_("swd")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("create")
                .then(Commands.m_82129_("name", StringArgumentType.word())
                    .executes(RegionCommand::createRegion)
                )
            )
            .then(Commands.m_82127_("list")
                .executes(RegionCommand::listRegions)
            )
            .then(Commands.m_82127_("remove")
                .then(Commands.m_82129_("name", StringArgumentType.word())
                    .executes(RegionCommand::removeRegion)
                )
            )
        );
    }

    /**
     * /swd1 - Sets position 1
     */
    private static int setPos1(CommandContext<CommandSourceStack> context) {
        // An instanceof test on null is false, so any source whose m_81373_ is not a ServerPlayer
        // gets the error and a result of 0.
        if (!(context.getSource().m_81373_() instanceof ServerPlayer player)) {
            context.getSource().m_81352_(Component.m_237113_("This command can only be used by players"));
            return 0;
        }

        // The corner is the block the player stands at when the command runs; the command takes no
        // coordinate argument.
        BlockPos pos = player.m_20183_();
        RegionManager.setPos1(player, pos);

        context.getSource().m_81354_(
            Component.m_237113_("Position 1 set to: ")
                .m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_(String.format("(%d, %d, %d)", pos.m_123341_(), pos.m_123342_(), pos.m_123343_()))
                    .m_130940_(ChatFormatting.YELLOW)),
            false
        );

        // Returns 1 so the command counts as one success.
        return 1;
    }

    /**
     * /swd2 - Sets position 2
     */
    private static int setPos2(CommandContext<CommandSourceStack> context) {
        if (!(context.getSource().m_81373_() instanceof ServerPlayer player)) {
            context.getSource().m_81352_(Component.m_237113_("This command can only be used by players"));
            return 0;
        }

        // Same flow as setPos1. createRegion only checks that both corners are non-null, not which
        // one was set first.
        BlockPos pos = player.m_20183_();
        RegionManager.setPos2(player, pos);

        context.getSource().m_81354_(
            Component.m_237113_("Position 2 set to: ")
                .m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_(String.format("(%d, %d, %d)", pos.m_123341_(), pos.m_123342_(), pos.m_123343_()))
                    .m_130940_(ChatFormatting.YELLOW)),
            false
        );

        return 1;
    }

    /**
     * /swd create <name> - Creates a disabled region
     */
    private static int createRegion(CommandContext<CommandSourceStack> context) {
        if (!(context.getSource().m_81373_() instanceof ServerPlayer player)) {
            context.getSource().m_81352_(Component.m_237113_("This command can only be used by players"));
            return 0;
        }

        // StringArgumentType.word() accepts a single unquoted word, so a name cannot contain
        // spaces.
        String name = StringArgumentType.getString(context, "name");
        BlockPos pos1 = RegionManager.getPos1(player.m_20148_());
        BlockPos pos2 = RegionManager.getPos2(player.m_20148_());

        // If either corner is missing, nothing is created or cleared, and the command returns 0.
        if (pos1 == null || pos2 == null) {
            context.getSource().m_81352_(Component.m_237113_("You must set both positions first using /swd1 and /swd2")
                .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // The dimension comes from where the player is at create time, not where the corners were
        // set. Corners picked in one dimension and created from another are recorded with the
        // second dimension.
        ResourceLocation world = player.f_19853_.m_46472_().m_135782_();

        // Every false result from createRegion is shown as a duplicate name, because this is the
        // only failure branch.
        if (RegionManager.createRegion(name, world, pos1, pos2)) {
            // The region is fetched back by name only to show its volume. "%,d" groups digits by
            // locale, so 1234567 is shown as 1,234,567 in an English locale.
            DisabledRegion region = RegionManager.getRegion(name);
            context.getSource().m_81354_(
                Component.m_237113_("Created disabled region: ")
                    .m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_(name).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_("\nWorld: ").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_(world.toString()).m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_("\nVolume: ").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_(String.format("%,d blocks", region.getVolume())).m_130940_(ChatFormatting.WHITE)),
                true
            );

            // Clear positions after creating region
            RegionManager.clearPositions(player.m_20148_());
            // The corners were cleared just above, so a second create needs /swd1 and /swd2 again.
            return 1;
        } else {
            // The corners are kept on this path, so a retry with another name needs no new
            // selection.
            context.getSource().m_81352_(Component.m_237113_("A region with that name already exists!")
                .m_130940_(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * /swd list - Lists all regions
     */
    private static int listRegions(CommandContext<CommandSourceStack> context) {
        // There is no player check here, so any source that passes the root requires check can
        // list regions.
        Collection<DisabledRegion> regions = RegionManager.getAllRegions();

        if (regions.isEmpty()) {
            context.getSource().m_81354_(
                Component.m_237113_("No disabled regions defined.")
                    .m_130940_(ChatFormatting.YELLOW),
                false
            );
            // An empty list still returns 1, so "no regions" counts as success.
            return 1;
        }

        context.getSource().m_81354_(
            Component.m_237113_("Disabled Regions (" + regions.size() + "):")
                .m_130940_(ChatFormatting.GREEN),
            false
        );

        // One chat line per region, in the iteration order of the collection RegionManager
        // returns.
        for (DisabledRegion region : regions) {
            context.getSource().m_81354_(
                Component.m_237113_("  • ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_(region.getName()).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(" - ").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_(region.getWorld().toString()).m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_(String.format(" (%,d blocks)", region.getVolume()))
                        .m_130940_(ChatFormatting.DARK_GRAY)),
                false
            );
        }

        return 1;
    }

    /**
     * /swd remove <name> - Removes a region
     */
    private static int removeRegion(CommandContext<CommandSourceStack> context) {
        // Removal matches by name alone, with no player check and no dimension filter.
        String name = StringArgumentType.getString(context, "name");

        if (RegionManager.removeRegion(name)) {
            context.getSource().m_81354_(
                Component.m_237113_("Removed disabled region: ")
                    .m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_(name).m_130940_(ChatFormatting.YELLOW)),
                true
            );
            return 1;
        } else {
            context.getSource().m_81352_(
                Component.m_237113_("Region not found: ").m_130940_(ChatFormatting.RED)
                    .m_7220_(Component.m_237113_(name).m_130940_(ChatFormatting.YELLOW))
            );
            // An unknown name returns 0 after the red error line.
            return 0;
        }
    }
}
