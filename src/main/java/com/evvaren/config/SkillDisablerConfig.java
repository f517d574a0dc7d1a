package com.evvaren.config;

import com.evvaren.EvvaRen;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * 技能世界禁用配置类
 * Skill World Disabler configuration class with hot-reload support
 */
public class SkillDisablerConfig {

    /**
     * Every value below must be defined on this builder before the static block builds SPEC;
     * entries defined after build() would not be part of the spec.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    // 配置项 / Configuration items
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DISABLED_WORLDS;
    public static final ForgeConfigSpec.ConfigValue<String> DISABLED_MESSAGE;
    public static final ForgeConfigSpec.BooleanValue DEBUG_MODE;
    public static final ForgeConfigSpec.IntValue MESSAGE_COOLDOWN;
    public static final ForgeConfigSpec.BooleanValue REMOVE_SHADOW_SUBORDINATES;

    // 缓存已检查的世界 ID / Cache checked world IDs
    private static final Map<String, Boolean> worldCache = new HashMap<>();

    static {
        BUILDER.comment("技能世界禁用 - 配置文件", "Skill World Disabler Configuration")
                .push("general");

        // Default is the_nether and the_end in simple form. The validator only accepts String
        // elements, so a non-string entry in the file makes the whole list invalid.
        DISABLED_WORLDS = BUILDER
                .comment(
                        "禁用技能的世界列表 / List of worlds where skills are disabled",
                        "支持完整格式 (minecraft:overworld) 和简单格式 (overworld)",
                        "Supports both full format (minecraft:overworld) and simple format (overworld)",
                        "示例 / Examples: [\"login\", \"the_nether\", \"minecraft:the_end\"]")
                .defineList("disabled_worlds",
                        Arrays.asList("the_nether", "the_end"),
                        obj -> obj instanceof String);

        DISABLED_MESSAGE = BUILDER
                .comment(
                        "玩家尝试使用技能时显示的消息 / Message shown when players try to use skills",
                        "支持颜色代码 / Supports color codes: &c=红色/red, &a=绿色/green, &e=黄色/yellow, &b=青色/cyan")
                .define("disabled_message", "&c此区域禁止使用技能！");

        DEBUG_MODE = BUILDER
                .comment("是否启用调试日志 / Enable debug logging (true/false)")
                .define("debug_mode", false);

        // Range is 0 to Integer.MAX_VALUE. With the default 60 ticks, at 20 ticks per second, that
        // is a 3 second cooldown.
        MESSAGE_COOLDOWN = BUILDER
                .comment("消息冷却时间 (tick, 20 tick = 1 秒) / Message cooldown in ticks (20 ticks = 1 second)")
                .defineInRange("message_cooldown", 60, 0, Integer.MAX_VALUE);

        REMOVE_SHADOW_SUBORDINATES = BUILDER
                .comment(
                        "是否自动移除暗影从属实体 / Automatically remove Shadow Subordinate entities",
                        "启用此选项可防止暗影从属导致的渲染崩溃 / Enable this to prevent rendering crashes caused by Shadow Subordinates",
                        "true = 自动移除 / Auto remove, false = 允许生成 / Allow spawning")
                .define("remove_shadow_subordinates", true);

        // Must balance the push("general") above, or build() would see an unclosed section.
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    /**
     * 注册配置 / Register configuration
     */
    public static void register() {
        EvvaRen.getLogger().info("[技能世界禁用] 正在注册配置系统...");

        // COMMON type, so the same evvaren.toml is read on both client and server.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                SPEC,
                "evvaren.toml");

        EvvaRen.getLogger().info("[技能世界禁用] ✓ 配置系统注册完成");
    }

    /**
     * 重新加载配置 / Reload configuration (hot-reload support)
     */
    public static void reload() {
        EvvaRen.getLogger().info("[技能世界禁用] 重新加载配置...");
        // The cache stores answers computed from an older DISABLED_WORLDS list, so it must be
        // emptied or edited lists would not take effect for worlds already looked up.
        worldCache.clear();
        EvvaRen.getLogger().info("[技能世界禁用] ✓ 配置已重新加载");
    }

    /**
     * 检查指定世界是否被禁用
     * Check if a specific world is disabled
     *
     * @param worldId 世界资源位置 / World resource location
     * @return 是否禁用技能 / Whether skills are disabled
     */
    public static boolean isWorldDisabled(ResourceLocation worldId) {
        // A null id counts as not disabled and is never cached.
        if (worldId == null) {
            return false;
        }

        // The cache is keyed by the full namespaced id. The simple name is kept separately so that
        // entries without a namespace can match any namespace.
        String fullWorldId = worldId.toString();
        String simpleName = worldId.m_135815_();

        // 检查缓存 / Check cache first
        if (worldCache.containsKey(fullWorldId)) {
            if (DEBUG_MODE.get()) {
                EvvaRen.getLogger().debug("Cache hit for world: " + fullWorldId);
            }
            // A cached answer is reused until reload() or clearCache() runs, even if the config
            // list has changed since.
            return worldCache.get(fullWorldId);
        }

        // 检查完整 ID 或简单名称 / Check full ID or simple name
        List<? extends String> disabledWorlds = DISABLED_WORLDS.get();
        // Matching rules: "minecraft:the_end" matches only by the exact full id. "the_end" matches
        // any namespace with that path. The parse step below also makes "other:the_end" match
        // "minecraft:the_end", because it compares paths only.
        boolean disabled = disabledWorlds.stream().anyMatch(disabledWorld -> {
            // 完全匹配 / Exact match
            if (disabledWorld.equals(fullWorldId)) {
                return true;
            }

            // 检查是否是简单格式（不含命名空间）/ Check if it's simple format (without
            // namespace)
            if (!disabledWorld.contains(":")) {
                if (disabledWorld.equals(simpleName)) {
                    return true;
                }
            }

            // 尝试解析配置的 ID 并比较路径 / Try to parse configured ID and compare paths
            try {
                // A string that does not form a valid resource location throws here. That entry is
                // then treated as a non-match instead of failing the whole check.
                ResourceLocation configWorldId = new ResourceLocation(disabledWorld);
                if (configWorldId.m_135815_().equals(simpleName)) {
                    return true;
                }
            } catch (Exception e) {
                // 无效格式，忽略 / Invalid format, ignore
            }

            return false;
        });

        // 缓存结果 / Cache result
        worldCache.put(fullWorldId, disabled);

        if (DEBUG_MODE.get()) {
            EvvaRen.getLogger()
                    .debug("World " + fullWorldId + " (simple: " + simpleName + ") disabled: " + disabled);
        }

        return disabled;
    }

    /**
     * 获取禁用消息 / Get disabled message
     *
     * @return 禁用消息 / Disabled message
     */
    public static String getDisabledMessage() {
        return DISABLED_MESSAGE.get();
    }

    /**
     * 获取禁用世界列表 / Get disabled worlds list
     *
     * @return 禁用世界列表 / Disabled worlds list
     */
    public static List<? extends String> getDisabledWorlds() {
        return DISABLED_WORLDS.get();
    }

    /**
     * 获取消息冷却时间 / Get message cooldown
     *
     * @return 冷却时间（tick）/ Cooldown time (ticks)
     */
    public static int getMessageCooldown() {
        return MESSAGE_COOLDOWN.get();
    }

    /**
     * 是否为调试模式 / Is debug mode enabled
     *
     * @return 是否启用调试 / Whether debug is enabled
     */
    public static boolean isDebugMode() {
        return DEBUG_MODE.get();
    }

    /**
     * 清除世界缓存 / Clear world cache
     */
    public static void clearCache() {
        worldCache.clear();
        if (DEBUG_MODE.get()) {
            EvvaRen.getLogger().debug("World cache cleared.");
        }
    }
}
