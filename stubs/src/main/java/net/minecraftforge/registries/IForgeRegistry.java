// Stand-in for Forge's IForgeRegistry (a class here): registered values by id.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    /**
     * Package-private here, while Forge's IForgeRegistry exposes register publicly.
     */
    void register(ResourceLocation id, V value) {
        entries.put(id, value);
    }

    public V getValue(ResourceLocation id) {
        return entries.get(id);
    }

    public Set<Map.Entry<ResourceLocation, V>> getEntries() {
        return entries.entrySet();
    }
}
