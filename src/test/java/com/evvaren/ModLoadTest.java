/*
 * Checks the mod's load and setup steps. Loading configs with no evvaren.toml writes the defaults
 * and exposes them through SkillDisablerConfig, and setup registers the network channel. Rerunning
 * setup with tensura missing from the mod list leaves the mod inactive, so a login gets no sync
 * packet.
 */
package com.evvaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvaren.config.SkillDisablerConfig;
import com.evvaren.network.NetworkHandler;

import java.nio.file.Files;
import java.util.List;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class ModLoadTest extends ServerTest {

    @Test
    void loadingWritesTheDefaultConfigAndSetupRegistersTheChannel() throws Exception {
        // Deleting the file first makes loadConfigs write a fresh default one.
        Files.delete(config("evvaren.toml"));
        ModLoadingContext.get().loadConfigs(FMLPaths.CONFIGDIR.get());

        String written = Files.readString(config("evvaren.toml"));
        // Defaults: the nether and end disabled, a 60-tick message cooldown and shadow subordinate
        // removal on.
        assertTrue(written.contains("disabled_worlds = [\"the_nether\", \"the_end\"]"), written);
        assertTrue(written.contains("message_cooldown = 60"), written);
        assertTrue(written.contains("remove_shadow_subordinates = true"), written);
        assertEquals(List.of("the_nether", "the_end"), SkillDisablerConfig.getDisabledWorlds());
        assertEquals("&c此区域禁止使用技能！", SkillDisablerConfig.getDisabledMessage());
        assertTrue(EvvaRen.isTensuraLoaded());
        assertNotNull(NetworkHandler.getChannel());
    }

    @Test
    void setupWithoutTensuraLeavesTheModInactive() {
        // Setup reads the mod list, so removing tensura and rerunning setup switches the mod off;
        // finally restores both even if an assertion fails, so later tests run with it active.
        ModList.get().mods().remove("tensura");
        try {
            setup();
            assertFalse(EvvaRen.isTensuraLoaded());
            server.m_6846_().logout(dev);
            // Logging back in would normally send a sync packet; with the mod inactive none
            // appears.
            assertFalse(output(() -> server.m_6846_().login(dev)).contains("SyncSkillDisablePacket"));
        } finally {
            ModList.get().mods().add("tensura");
            setup();
        }
        assertTrue(EvvaRen.isTensuraLoaded());
    }

    /**
     * Posts the setup event on the mod bus, then runs the work queued during it.
     */
    private static void setup() {
        FMLCommonSetupEvent event = new FMLCommonSetupEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        event.runEnqueuedWork();
    }
}
