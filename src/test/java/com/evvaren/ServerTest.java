/*
 * Sets up and tears down the server that each test runs on, and offers helpers that run commands
 * and capture what they print. Before each test the config's [general] section is emptied and a
 * new server started; after it, every player is logged out, the server stopped, the regions file
 * deleted and the region, world, config and cleanup-timer state reset, so what one test loads or
 * caches does not reach the next.
 */
package com.evvaren;

import com.evvaren.config.SkillDisablerConfig;
import com.evvaren.region.RegionManager;
import com.evvaren.util.CacheCleanupTask;
import com.evvaren.util.WorldDetector;

import host.Example;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Boots the mod once through the example host, then gives each test a started server with Dev online. */
abstract class ServerTest {
    /**
     * Static, so Example.boot runs once rather than before each test.
     */
    private static boolean booted;

    protected MinecraftServer server;
    protected ServerPlayer dev;

    @BeforeEach
    void startServer() throws Exception {
        if (!booted) {
            Example.boot();
            booted = true;
        }
        writeConfig("");
        server = new MinecraftServer();
        dev = Example.startServer(server);
    }

    @AfterEach
    void stopServer() throws IOException {
        // The loop walks a copy of the player list, so logging players out cannot disturb the
        // iteration.
        new ArrayList<>(server.m_6846_().m_11314_()).forEach(server.m_6846_()::logout);
        server.stop();
        Files.deleteIfExists(config("disabled_regions.txt"));
        // Reload comes after the delete so the manager is left with no regions.
        RegionManager.reload();
        WorldDetector.clearAllCache();
        SkillDisablerConfig.reload();
        CacheCleanupTask.resetTimer();
    }

    static Path config(String file) {
        return FMLPaths.CONFIGDIR.get().resolve(file);
    }

    /** Writes evvaren.toml with these lines in its [general] section. */
    static void writeConfig(String general) throws IOException {
        Files.writeString(config("evvaren.toml"), "[general]\n" + general + "\n");
    }

    /** Runs the action and gives what it printed. */
    static String output(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // System.out is restored in finally even if the action throws, and the captured text
            // is then echoed to the real console so it still shows in the test log.
            System.setOut(console);
        }
        console.print(printed.toString(StandardCharsets.UTF_8));
        return printed.toString(StandardCharsets.UTF_8);
    }

    String run(String command) {
        return output(() -> server.runCommand(dev.commandSource(), command));
    }

    String console(String command) {
        return output(() -> server.runCommand(server.createCommandSourceStack(), command));
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    ServerLevel level(String path) {
        return server.getLevel(new ResourceLocation(path));
    }
}
