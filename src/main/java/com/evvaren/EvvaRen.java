/*
 * Entry point of the mod, built once by Forge through the @Mod annotation. The constructor
 * registers the config, attaches setup to the mod event bus, and registers this instance on the
 * Forge bus so the @SubscribeEvent methods receive server start, command registration and server
 * stop. Setup stores whether the "tensura" mod is present in a static flag and queues network
 * channel registration only in that case. Server start hands the config directory to
 * RegionManager, command registration wires five command classes, and server stop clears
 * PlayerStateCache and SkillBarManager backups.
 */
package com.evvaren;

import com.evvaren.command.CloneManagementCommand;
import com.evvaren.command.RegionCommand;
import com.evvaren.command.RemoveShadowSubordinatesCommand;
import com.evvaren.command.SkillTestCommand;
import com.evvaren.config.ReloadConfigCommand;
import com.evvaren.config.SkillDisablerConfig;
import com.evvaren.network.NetworkHandler;
import com.evvaren.region.RegionManager;
import com.evvaren.util.PlayerStateCache;
import com.evvaren.util.SkillBarManager;

import java.nio.file.Path;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Skill World Disabler - Forge Mod
 *
 * Dependencies:
 * - Tensura (required)
 */
@Mod(EvvaRen.MOD_ID)
public class EvvaRen {
    public static final String MOD_ID = "evvaren";
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Stays false until setup runs, so any read through isTensuraLoaded before FMLCommonSetupEvent
     * sees false.
     */
    private static boolean tensuraLoaded = false;

    public EvvaRen() {
        LOGGER.info("[技能世界禁用] 模组正在初始化...");

        // Register configuration first
        LOGGER.info("[技能世界禁用] 正在注册配置系统...");
        // Runs during mod construction, before setup or any server event below can fire.
        SkillDisablerConfig.register();
        LOGGER.info("[技能世界禁用] ✓ 配置系统注册完成");

        // Register mod event listener
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Only the mod bus delivers FMLCommonSetupEvent, so setup is attached here rather than
        // found through the Forge-bus registration below.
        modEventBus.addListener(this::setup);

        // Register to Forge event bus for events like ServerStopping
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("[技能世界禁用] 设置阶段开始...");

        // Check if Tensura is loaded
        tensuraLoaded = ModList.get().isLoaded("tensura");

        if (tensuraLoaded) {
            LOGGER.info("[技能世界禁用] ✓ 检测到 Tensura 模组，功能将正常运行");

            // enqueueWork defers the lambda instead of running it inline in the setup handler;
            // when tensura is absent this branch is skipped and NetworkHandler.register is never
            // called.
            event.enqueueWork(() -> {
                // Register network channel
                NetworkHandler.register();
                LOGGER.info("[技能世界禁用] ✓ 网络通道已注册");
            });
        } else {
            LOGGER.warn("[技能世界禁用] ✗ 未找到 Tensura 模组！");
            LOGGER.warn("[技能世界禁用] 本模组需要 Tensura 模组才能正常工作");
        }

        LOGGER.info("[技能世界禁用] ✓ 设置完成");
    }

    /**
     * RegionManager receives its directory here, on each server start, not in the constructor;
     * region data is set up only once a server is starting.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("[技能世界禁用] 服务器启动中，初始化区域管理器...");

        // Get the config directory path
        Path configDir = FMLPaths.CONFIGDIR.get();

        // Initialize region manager
        RegionManager.initialize(configDir);
        LOGGER.info("[技能世界禁用] ✓ 区域管理器已初始化");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Register config reload command
        ReloadConfigCommand.register(event.getDispatcher());

        // Register region commands: /swd1, /swd2, /swd
        RegionCommand.register(event.getDispatcher());

        // Register clone management commands: /clones
        CloneManagementCommand.register(event.getDispatcher());

        // Register test commands
        SkillTestCommand.register(event.getDispatcher());

        // Register shadow subordinate removal commands: /removeshadows
        RemoveShadowSubordinatesCommand.register(event.getDispatcher());

        LOGGER.info("Commands registered (reload, region, clones, skilltest, removeshadows).");
    }

    /**
     * Both clears run unconditionally, even when tensura was not detected during setup.
     */
    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        LOGGER.info("[技能世界禁用] 服务器正在关闭，清理缓存中...");

        // Clear all player caches
        PlayerStateCache.clearAll();
        SkillBarManager.clearAllBackups();

        LOGGER.info("[技能世界禁用] ✓ 所有缓存已清理");
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Returns the value recorded in setup: false before setup has run and false when the mod is
     * absent.
     */
    public static boolean isTensuraLoaded() {
        return tensuraLoaded;
    }
}
