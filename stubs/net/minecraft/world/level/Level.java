// Stand-in for Minecraft 1.19.2: a level (dimension); only server levels exist here.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public class Level {
    private final ResourceKey<Level> dimension;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** No client runs here, so no level is client side. */
    public boolean m_5776_() {
        return false;
    }
}
