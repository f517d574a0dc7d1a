// Stand-in for FML: keeps the configs that mods register and loads them from the config folder.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final Map<String, ForgeConfigSpec> configs = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        // Ignores type, which Forge uses to choose where the file lives.
        configs.put(fileName, spec);
    }

    /** Loads each registered config file from the folder, writing its defaults when it is missing. */
    public void loadConfigs(Path configDir) {
        configs.forEach((fileName, spec) -> spec.load(configDir.resolve(fileName)));
    }
}
