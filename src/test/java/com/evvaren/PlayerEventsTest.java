/*
 * Follows one player's mod state from login to server stop. Login and a change of level send a
 * sync packet and cache the world state, while logout drops the cached state, region selection and
 * preset. A periodic sweep removes players who are no longer online, and stopping the server
 * empties every cache. One test also round-trips the sync packet through encode, decode and
 * client-side handling, and checks who receives it.
 */
package com.evvaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvaren.network.NetworkHandler;
import com.evvaren.network.SyncSkillDisablePacket;
import com.evvaren.region.RegionManager;
import com.evvaren.util.PlayerStateCache;
import com.evvaren.util.PresetManager;
import com.evvaren.util.SkillBarManager;
import com.evvaren.util.WorldDetector;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.capability.skill.TensuraSkillCapability;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

class PlayerEventsTest extends ServerTest {

    private void fillSkillBar(ServerPlayer player) {
        // Puts fire_bolt in skill slot 0 before clearing, so that clearSkillBar returns true and a
        // bar backup exists.
        TensuraSkillCapability.getFrom(player).resolve().orElseThrow()
                .setInstanceInSlot(SkillAPI.getSkillRegistry().getValue(new ResourceLocation("tensura:fire_bolt")).createDefaultInstance(), 0);
        assertTrue(SkillBarManager.clearSkillBar(player));
    }

    @Test
    void loginAndDimensionChangeSyncTheStateAndLogoutClearsThePlayer() {
        server.m_6846_().logout(dev);
        // Logging in again resends the sync packet.
        assertTrue(output(() -> server.m_6846_().login(dev)).contains("[Dev] client got evvaren:main SyncSkillDisablePacket (handled)"));

        String changed = output(() -> dev.teleport(level("the_end"), 0, 64, 0));
        assertTrue(changed.contains("[Dev] client got evvaren:main SyncSkillDisablePacket (handled)"), changed);
        // The end is disabled by default, so the cached state is TRUE.
        assertEquals(Boolean.TRUE, PlayerStateCache.getWorldState(dev.m_20148_()));
        // Nothing is sent within the same level, so syncs follow only a change of level.
        assertTrue(output(() -> dev.teleport(level("the_end"), 5, 64, 5)).isEmpty(), "no sync within the same level");

        // swd1 leaves a pos1 selection and enterDisabledArea saves a preset, giving logout both to
        // clear.
        run("swd1");
        PresetManager.enterDisabledArea(dev);
        server.m_6846_().logout(dev);
        assertNull(PlayerStateCache.getWorldState(dev.m_20148_()));
        assertNull(RegionManager.getPos1(dev.m_20148_()));
        assertFalse(PresetManager.hasSavedPreset(dev.m_20148_()));
    }

    @Test
    void periodicCleanupDropsPlayersWhoAreNoLongerOnline() {
        ServerPlayer alex = new ServerPlayer(level("overworld"), "Alex", 0);
        server.m_6846_().login(alex);
        fillSkillBar(dev);
        tick(10);
        server.m_6846_().logout(dev);
        // Logout alone leaves Dev in WorldDetector's cache; only the sweep removes it.
        assertTrue(WorldDetector.isPlayerCached(dev.m_20148_()));

        // Dev is still cached 5990 ticks into the test and gone by 6000, backup included, while
        // Alex, still online, stays.
        tick(5980);
        assertTrue(WorldDetector.isPlayerCached(dev.m_20148_()));
        tick(10);
        assertFalse(WorldDetector.isPlayerCached(dev.m_20148_()));
        assertFalse(SkillBarManager.hasBackup(dev.m_20148_()));
        assertTrue(WorldDetector.isPlayerCached(alex.m_20148_()));
    }

    @Test
    void syncPacketsAreEncodedDecodedAndHandledOnTheClient() {
        // Both flag values survive encode and decode; handling with a null-player context must
        // mark the packet handled.
        for (boolean disabled : new boolean[] {true, false}) {
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            new SyncSkillDisablePacket(disabled).encode(buffer);
            SyncSkillDisablePacket received = SyncSkillDisablePacket.decode(buffer);
            assertEquals(disabled, received.isSkillsDisabled());
            NetworkEvent.Context context = new NetworkEvent.Context(null);
            received.handle(() -> context);
            assertTrue(context.getPacketHandled());
        }

        // With Alex in the nether, sendToPlayer reaches only Dev while sendToAll reaches both.
        server.m_6846_().login(new ServerPlayer(level("the_nether"), "Alex", 0));
        String toDev = output(() -> NetworkHandler.sendToPlayer(dev, true));
        assertTrue(toDev.contains("[Dev] client got evvaren:main SyncSkillDisablePacket (handled)") && !toDev.contains("[Alex]"), toDev);
        String toAll = output(() -> NetworkHandler.sendToAll(false));
        assertTrue(toAll.contains("[Dev] client got") && toAll.contains("[Alex] client got"), toAll);
    }

    @Test
    void stoppingTheServerClearsPlayerStateAndSkillBarBackups() {
        // A tick caches Dev's state and the filled bar leaves a backup, so the zero sizes after
        // stop show both were emptied.
        tick(1);
        fillSkillBar(dev);
        server.stop();
        assertEquals(0, PlayerStateCache.getTotalCacheSize());
        assertEquals(0, SkillBarManager.getBackupCacheSize());
    }
}
