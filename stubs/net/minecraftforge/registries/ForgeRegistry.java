// Stand-in for Forge: a registry, ids to entries.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    public <T extends V> T register(ResourceLocation id, T value) {
        // A repeated id silently replaces the old entry, whereas Forge's registry rejects it with
        // an exception.
        entries.put(id, value);
        return value;
    }

    public V getValue(ResourceLocation id) {
        return entries.get(id);
    }

    public ResourceLocation getKey(V value) {
        return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        return entries.entrySet().stream()
                .map(entry -> new AbstractMap.SimpleImmutableEntry<>(new ResourceKey<V>(entry.getKey()), entry.getValue()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
