// Stand-in for Minecraft's ServerLevel: the server's world, its saved data, and the tick of its entities.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    /**
     * The server argument is ignored. Minecraft's ServerLevel keeps it and returns it from
     * getServer.
     */
    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        super(false);
        this.dataStorage = dataStorage;
    }

    public Entity m_8791_(UUID uuid) {
        return entities.stream().filter(entity -> entity.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public Entity getEntity(UUID uuid) {
        return m_8791_(uuid);
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            if (entities.contains(entity)) {
                entity.tick();
            }
        }
    }
}
