/*
 * Tests disabled regions: loading disabled_regions.txt when a server starts, the swd1, swd2,
 * create, list and remove commands and the file they keep, the operator requirement, and
 * DisabledRegion's bounds, volume and one-line text form. Each test starts on a fresh server with
 * Dev online, and run returns what a command printed as Dev.
 */
package com.evvaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvaren.region.DisabledRegion;
import com.evvaren.region.RegionManager;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class RegionTest extends ServerTest {

    @Test
    void serverStartLoadsRegionsSkippingCommentsBlankAndBadLines() throws Exception {
        // The lines are a comment, a blank, one good line, a line with no separators, a line with
        // a non-numeric coordinate, and a second good line whose name differs from the first only
        // in case.
        Files.write(config("disabled_regions.txt"), List.of(
                "# spawn area", "", "Spawn;minecraft:overworld;0,60,0;10,70,10",
                "broken line", "arena;minecraft:the_nether;1,2,x;4,5,6", "SPAWN;minecraft:the_end;0,0,0;1,1,1"));
        new MinecraftServer().start();

        // One region is left because the two good names clash when case is ignored; the checks
        // below show that the later SPAWN line, in the_end, is the one kept.
        assertEquals(1, RegionManager.getRegionCount());
        DisabledRegion spawn = RegionManager.getRegion("spawn");
        assertEquals("SPAWN", spawn.getName());
        assertEquals(new ResourceLocation("minecraft:the_end"), spawn.getWorld());
    }

    @Test
    void cornersAreTheBlockThePlayerStandsInAndNeedAPlayer() {
        // Corners are floored per axis: 1.5 gives 1, 64.2 gives 64 and -3.7 gives -4, where
        // truncating toward zero would give -3.
        dev.setPos(1.5, 64.2, -3.7);
        assertTrue(run("swd1").contains("Position 1 set to: (1, 64, -4)"));
        dev.setPos(-2, 70, 5);
        assertTrue(run("swd2").contains("Position 2 set to: (-2, 70, 5)"));
        // Corners are stored per player, keyed by dev.m_20148_(), and read back here as the
        // floored -4 from swd1 and the 70 from swd2.
        assertEquals(-4, RegionManager.getPos1(dev.m_20148_()).m_123343_());
        assertEquals(70, RegionManager.getPos2(dev.m_20148_()).m_123342_());

        assertTrue(console("swd1").contains("This command can only be used by players"));
        assertTrue(console("swd2").contains("This command can only be used by players"));
    }

    @Test
    void createListAndRemoveKeepTheRegionsFile() throws Exception {
        assertTrue(run("swd list").contains("No disabled regions defined."));
        assertTrue(run("swd create Spawn").contains("You must set both positions first"));

        // Corner 1 is Dev's starting spot, which the saved line shows to be (0, 64, 0); corner 2
        // is (9, 65, 4).
        run("swd1");
        dev.setPos(9, 65, 4);
        run("swd2");
        String created = run("swd create Spawn");
        assertTrue(created.contains("Created disabled region: Spawn"), created);
        assertTrue(created.contains("World: minecraft:overworld"), created);
        // Blocks are counted inclusively: (9-0+1) * (65-64+1) * (4-0+1) = 10 * 2 * 5 = 100.
        assertTrue(created.contains("Volume: 100 blocks"), created);
        assertEquals(List.of("Spawn;minecraft:overworld;0,64,0;9,65,4"), Files.readAllLines(config("disabled_regions.txt")));

        run("swd1");
        run("swd2");
        // Create compares names ignoring case, so spawn clashes with the saved Spawn.
        assertTrue(run("swd create spawn").contains("A region with that name already exists!"));
        assertTrue(run("swd list").contains("• Spawn - minecraft:overworld (100 blocks)"));

        assertTrue(run("swd remove nowhere").contains("Region not found: nowhere"));
        // Removal also ignores case and echoes the typed name; readAllLines throws on a missing
        // file, so the file is rewritten empty rather than deleted.
        assertTrue(run("swd remove SPAWN").contains("Removed disabled region: SPAWN"));
        assertEquals(List.of(), Files.readAllLines(config("disabled_regions.txt")));
        RegionManager.reload();
        assertEquals(0, RegionManager.getRegionCount());
    }

    @Test
    void regionCommandsNeedAnOperator() {
        dev = new ServerPlayer(level("overworld"), "Guest", 0);
        server.m_6846_().login(dev);
        assertTrue(run("swd list").contains("Unknown command"));
        assertTrue(run("swd1").contains("Unknown command"));
    }

    @Test
    void regionBoundsAreInclusiveWhicheverCornerComesFirst() {
        // The corners are given out of order; the box spans x 0..5, y 8..10 and z -2..3.
        DisabledRegion region = new DisabledRegion("r", new ResourceLocation("overworld"), new BlockPos(5, 10, -2), new BlockPos(0, 8, 3));
        assertTrue(region.contains(new BlockPos(0, 8, -2)));
        assertTrue(region.contains(new BlockPos(5, 10, 3)));
        assertFalse(region.contains(new BlockPos(6, 9, 0)));
        assertFalse(region.contains(new BlockPos(2, 7, 0)));
        assertFalse(region.contains(new BlockPos(2, 9, 4)));
        assertEquals(6L * 3 * 6, region.getVolume());
        // 2,000,000 * 2,000,000 is 4,000,000,000,000 blocks, far past the int range, so the volume
        // has to be computed in long.
        assertEquals(2_000_000L * 2_000_000L * 1, new DisabledRegion("big", new ResourceLocation("overworld"),
                new BlockPos(-1_000_000, 0, -1_000_000), new BlockPos(999_999, 0, 999_999)).getVolume());
    }

    @Test
    void serializedRegionsReadBackAndBadLinesGiveNull() {
        DisabledRegion region = new DisabledRegion("Arena", new ResourceLocation("mymod:arena_world"), new BlockPos(5, 10, -2), new BlockPos(0, 8, 3));
        String line = region.serialize();
        assertEquals("Arena;mymod:arena_world;5,10,-2;0,8,3", line);
        DisabledRegion read = DisabledRegion.deserialize(line);
        assertEquals(region.toString(), read.toString());

        // Bad lines: only three fields, a corner with two coordinates, a world id that is not a
        // valid resource location, a non-numeric coordinate, and five fields.
        for (String bad : List.of("Arena;minecraft:overworld;1,2,3", "Arena;minecraft:overworld;1,2;4,5,6",
                "Arena;Bad World;1,2,3;4,5,6", "Arena;minecraft:overworld;1,2,3;4,5,six", "a;b;c;d;e")) {
            assertNull(DisabledRegion.deserialize(bad), bad);
        }
    }
}
