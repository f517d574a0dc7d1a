/*
 * Exercises the mod's entity rules on a live server. Clones of both types are counted and cleaned
 * up across all three dimensions, and a shadow subordinate is refused on joining unless
 * remove_shadow_subordinates is false. removeshadows clears shadow subordinates in one level or in
 * every level, and clones are discarded after about a minute of real time. Player-owned skill
 * entities are refused in disabled regions and worlds. Tests use the running server, the Dev
 * player and helpers inherited from ServerTest, and create entities by registry id through create
 * and spawn.
 */
package com.evvaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvaren.optimization.CloneCleanupHandler;
import com.evvaren.region.RegionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class EntityTest extends ServerTest {

    private static Entity create(String type, ServerLevel level) {
        // Creates the entity without adding it to a level; tests call it directly when they expect
        // addFreshEntity to refuse.
        return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type)).create(level);
    }

    private static Entity spawn(String type, ServerLevel level) {
        Entity entity = create(type, level);
        // Fails at once if a listener refused the entity, so later counts are not thrown off by an
        // entity that never joined.
        assertTrue(level.addFreshEntity(entity), type + " should join");
        return entity;
    }

    @Test
    void clonesAreCountedAndCleanedUpInEveryLevel() {
        // One clone per dimension, an ifrit clone among them, so a count of 3 shows that counting
        // spans every level and both clone types.
        spawn("tensura:clone", level("overworld"));
        spawn("tensura:ifrit_clone", level("the_nether"));
        spawn("tensura:clone", level("the_end"));

        assertTrue(run("clones count").contains("§a当前服务器中有 §e3 §a个克隆体"));
        assertTrue(run("clones cleanup").contains("§a已清理 §e3 §a个克隆体"));
        assertTrue(run("clones count").contains("§e0 §a个克隆体"));
    }

    @Test
    void shadowSubordinatesJoinOnlyWhenRemovalIsOff() throws Exception {
        // With the default remove_shadow_subordinates = true the subordinate is refused while a
        // clone in the same level joins; the next addFreshEntity after writeConfig already sees
        // the new value, without a reload.
        assertFalse(level("overworld").addFreshEntity(create("trmysticism:shadow_subordinate", level("overworld"))));
        assertTrue(level("overworld").addFreshEntity(create("tensura:clone", level("overworld"))));

        writeConfig("remove_shadow_subordinates = false");
        assertTrue(level("overworld").addFreshEntity(create("trmysticism:shadow_subordinate", level("overworld"))));
    }

    @Test
    void removeShadowsClearsTheSourcesLevelOrAllLevels() throws Exception {
        // Removal has to be off first, or spawn's assertion would fail on the refused
        // subordinates.
        writeConfig("remove_shadow_subordinates = false");
        spawn("trmysticism:shadow_subordinate", level("overworld"));
        spawn("trmysticism:shadow_subordinate", level("overworld"));
        Entity nether = spawn("trmysticism:shadow_subordinate", level("the_nether"));
        Entity clone = spawn("tensura:clone", level("overworld"));

        // With no argument only the sender's level, the overworld where Dev stands, is cleared: 2
        // are removed and the nether one is still found by UUID.
        assertTrue(run("removeshadows").contains("§a已清除当前世界的 2 个暗影从属实体"));
        assertNotNull(level("the_nether").m_8791_(nether.m_20148_()));
        assertTrue(run("removeshadows world").contains("当前世界的 0 个"));
        // 'all' reports each level that had any plus a total, here 1 from the nether; the
        // overworld clone survives, so only shadow subordinates are removed.
        String all = run("removeshadows all");
        assertTrue(all.contains("§7minecraft:the_nether: 清除了 1 个暗影从属"), all);
        assertTrue(all.contains("§a总共清除了 1 个暗影从属实体"), all);
        assertNull(level("the_nether").m_8791_(nether.m_20148_()));
        assertNotNull(level("overworld").m_8791_(clone.m_20148_()));
    }

    @Test
    void clonesAreDiscardedAboutAMinuteAfterTheySpawned() throws Exception {
        Entity clone = spawn("tensura:clone", level("overworld"));
        // The end clone's f_19797_ is set to 1200 right after it joins, yet both still count after
        // 100 ticks, because age is measured from when a clone joined.
        spawn("tensura:ifrit_clone", level("the_end")).f_19797_ = 1200;
        tick(100);
        assertEquals(2, CloneCleanupHandler.getCloneCount(server), "a clone's age counts from when it joined");

        // A real minute of sleep followed by more ticks is needed before both clones are gone, so
        // this test takes over a minute.
        Thread.sleep(60_000);
        tick(100);
        assertNull(level("overworld").m_8791_(clone.m_20148_()));
        assertEquals(0, CloneCleanupHandler.getCloneCount(server));
    }

    @Test
    void skillEntitiesOfPlayersInDisabledAreasDoNotJoin() {
        // Each type goes through the same checks; the region is removed inside the loop so every
        // type starts with no regions.
        for (String type : new String[] {"btrultima:darkness_void_projectile", "trmysticism:spatial_cube"}) {
            assertTrue(spawnOwned(type, level("overworld")), type);
            // The box from -1 60 -1 to 1 70 1 covers Dev at 0 64 0, so the same owned spawn is now
            // refused with an action-bar warning.
            RegionManager.createRegion("home", new ResourceLocation("overworld"), new BlockPos(-1, 60, -1), new BlockPos(1, 70, 1));
            String warning = output(() -> assertFalse(spawnOwned(type, level("overworld")), type));
            assertTrue(warning.contains("[Dev] action bar: §c⚠ 无法在禁用区域释放技能实体"), warning);
            RegionManager.removeRegion("home");

            // The nether is disabled by default, so a Dev-owned entity is refused there without
            // any region, while unowned and mob-owned ones join; Dev returns to the overworld for
            // the next type.
            dev.teleport(level("the_nether"), 0, 64, 0);
            assertFalse(spawnOwned(type, level("the_nether")), type);
            Projectile unowned = (Projectile) create(type, level("the_nether"));
            assertTrue(level("the_nether").addFreshEntity(unowned), "an entity no player owns joins");
            Projectile mobOwned = (Projectile) create(type, level("the_nether"));
            mobOwned.setOwner(new Mob(null, level("the_nether")));
            assertTrue(level("the_nether").addFreshEntity(mobOwned), "an entity a mob owns joins");
            dev.teleport(level("overworld"), 0, 64, 0);
        }
    }

    /**
     * Makes Dev the owner, so the check used is the one for Dev's position.
     */
    private boolean spawnOwned(String type, ServerLevel level) {
        Projectile entity = (Projectile) create(type, level);
        entity.setOwner(dev);
        return level.addFreshEntity(entity);
    }
}
