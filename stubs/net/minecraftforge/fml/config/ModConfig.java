// Stand-in for FML: the kinds of mod config.
package net.minecraftforge.fml.config;

public class ModConfig {
    /**
     * Only COMMON here, while Forge also has CLIENT and SERVER.
     */
    public enum Type {
        COMMON
    }
}
