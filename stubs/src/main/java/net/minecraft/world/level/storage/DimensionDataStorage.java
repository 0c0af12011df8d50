// Stand-in for Minecraft's DimensionDataStorage: a level's SavedData by name, loaded from and saved to tags.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved;

    /** A storage over the tags a world was saved with; an empty map is a new world. */
    public DimensionDataStorage(Map<String, CompoundTag> saved) {
        this.saved = new HashMap<>(saved);
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name,
            key -> saved.containsKey(key) ? loader.apply(saved.get(key)) : factory.get());
    }

    /** Writes every dirty SavedData and gives back all saved tags. */
    public Map<String, CompoundTag> save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                saved.put(name, data.m_7176_(new CompoundTag()));
                data.setDirty(false);
            }
        });
        return new HashMap<>(saved);
    }
}
