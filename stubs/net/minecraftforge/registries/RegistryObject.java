// Stand-in for Forge: a registry entry looked up by id when it is needed.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> {
    private final ResourceLocation id;
    private final ForgeRegistry<T> registry;

    public RegistryObject(ResourceLocation id, ForgeRegistry<T> registry) {
        this.id = id;
        this.registry = registry;
    }

    public T get() {
        T value = registry.getValue(id);
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return value;
    }
}
