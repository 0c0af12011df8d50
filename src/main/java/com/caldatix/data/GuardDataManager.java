/*
 * Keeps one GuardData record per guard UUID in a map stored with the level's saved data under a
 * fixed name. On disk the map is an NBT compound keyed by guard UUID strings. The static helpers
 * fetch or create the manager for a server level and read or change the map; on the client they
 * return fresh or empty values and change nothing. Only saveGuardData and removeGuardData flag the
 * data for writing, so edits to a record fetched with getOrCreateGuardData are flagged only once
 * one of those is called.
 */
package com.caldatix.data;

import com.caldatix.CaldaTix;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Manages level-wide guard data
 */
public class GuardDataManager extends SavedData {
    
    /**
     * Name of the entry in the dimension's data storage; changing it leaves previously saved guard
     * data unread.
     */
    private static final String DATA_NAME = "caldatix_guard_data";
    
    // Map of guard UUID -> GuardData
    private final Map<UUID, GuardData> guardDataMap = new HashMap<>();
    
    public GuardDataManager() {
        super();
        CaldaTix.LOGGER.info("GuardDataManager created (new)");
    }
    
    /**
     * Used when stored data exists. Each key under "Guards" is parsed as a UUID, so a key that is
     * not a valid UUID string throws and stops the load.
     */
    public GuardDataManager(CompoundTag nbt) {
        super();
        
        CompoundTag guardsTag = nbt.m_128469_("Guards");
        CaldaTix.LOGGER.info("=== Loading GuardDataManager from NBT ===");
        CaldaTix.LOGGER.info("Found " + guardsTag.m_128431_().size() + " guard entries");
        
        for (String key : guardsTag.m_128431_()) {
            UUID guardUUID = UUID.fromString(key);
            GuardData data = GuardData.load(guardsTag.m_128469_(key));
            guardDataMap.put(guardUUID, data);
            CaldaTix.LOGGER.info("  Loaded guard " + guardUUID + " -> animal: " + data.getAssignedAnimalUUID());
        }
    }
    
    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        CaldaTix.LOGGER.info("=== Saving GuardDataManager to NBT ===");
        CaldaTix.LOGGER.info("Saving " + guardDataMap.size() + " guard entries");
        
        CompoundTag guardsTag = new CompoundTag();
        
        for (Map.Entry<UUID, GuardData> entry : guardDataMap.entrySet()) {
            guardsTag.m_128365_(entry.getKey().toString(), entry.getValue().save());
            CaldaTix.LOGGER.info("  Saved guard " + entry.getKey() + " -> animal: " + entry.getValue().getAssignedAnimalUUID());
        }
        
        nbt.m_128365_("Guards", guardsTag);
        return nbt;
    }
    
    /**
     * Get or create the guard data manager for a server level
     */
    private static GuardDataManager get(ServerLevel level) {
        DimensionDataStorage storage = level.m_8895_();
        // The two constructor references resolve by shape: one takes the stored tag for loading
        // and one takes no arguments for first use. The storage keeps the instance, so later calls
        // for the same level work on the same map.
        return storage.m_164861_(
            GuardDataManager::new,
            GuardDataManager::new,
            DATA_NAME
        );
    }
    
    /**
     * Get guard data for a specific guard
     */
    public static GuardData getOrCreateGuardData(Level level, UUID guardUUID) {
        if (level.f_46443_) {
            // Client side - return empty data
            return new GuardData();
        }
        
        GuardDataManager manager = get((ServerLevel) level);
        // computeIfAbsent inserts a new default record for an unknown guard but does not mark the
        // data dirty. The returned object is the one held in the map.
        return manager.guardDataMap.computeIfAbsent(guardUUID, k -> new GuardData());
    }
    
    /**
     * Save guard data for a specific guard
     */
    public static void saveGuardData(Level level, UUID guardUUID, GuardData data) {
        if (level.f_46443_) {
            return; // Client side - don't save
        }
        
        GuardDataManager manager = get((ServerLevel) level);
        manager.guardDataMap.put(guardUUID, data);
        // Without this flag the storage would skip writing the changed map on its next save.
        manager.m_77762_(); // Mark for saving
    }
    
    /**
     * Remove guard data
     */
    public static void removeGuardData(Level level, UUID guardUUID) {
        if (level.f_46443_) {
            return;
        }
        
        GuardDataManager manager = get((ServerLevel) level);
        manager.guardDataMap.remove(guardUUID);
        manager.m_77762_();
    }
    
    /**
     * Get all guard data
     */
    public static Map<UUID, GuardData> getAllGuardData(Level level) {
        if (level.f_46443_) {
            return new HashMap<>();
        }
        
        GuardDataManager manager = get((ServerLevel) level);
        // The copy is shallow: callers can add or remove entries without touching the manager, but
        // the GuardData objects themselves are shared.
        return new HashMap<>(manager.guardDataMap);
    }
}
