package com.caldatix.data;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * Stores data for a single guard's assigned overwatch entity
 */
public class GuardData {
    
    private UUID assignedAnimalUUID;
    private BlockPos overwatchPosition;
    private boolean overwatchMode;
    private int overwatchRadius;
    
    /**
     * Defaults are: no animal, no position, overwatch off, and a radius of 32.
     */
    public GuardData() {
        this.assignedAnimalUUID = null;
        this.overwatchPosition = null;
        this.overwatchMode = false;
        this.overwatchRadius = 32;
    }
    
    /**
     * Get the UUID of the assigned Ice and Fire animal
     */
    @Nullable
    public UUID getAssignedAnimalUUID() {
        return assignedAnimalUUID;
    }
    
    /**
     * Set the assigned animal UUID
     */
    public void setAssignedAnimalUUID(@Nullable UUID uuid) {
        this.assignedAnimalUUID = uuid;
    }
    
    /**
     * Get the overwatch center position
     */
    @Nullable
    public BlockPos getOverwatchPosition() {
        return overwatchPosition;
    }
    
    /**
     * Set the overwatch center position
     */
    public void setOverwatchPosition(@Nullable BlockPos pos) {
        this.overwatchPosition = pos;
    }
    
    /**
     * Check if overwatch mode is enabled
     */
    public boolean isOverwatchMode() {
        return overwatchMode;
    }
    
    /**
     * Set overwatch mode
     */
    public void setOverwatchMode(boolean mode) {
        this.overwatchMode = mode;
    }
    
    /**
     * Get overwatch radius
     */
    public int getOverwatchRadius() {
        return overwatchRadius;
    }
    
    /**
     * Set overwatch radius
     */
    public void setOverwatchRadius(int radius) {
        this.overwatchRadius = radius;
    }
    
    /**
     * Serialize to NBT
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        
        // Null fields are left out of the tag entirely, and load treats an absent key as null.
        if (assignedAnimalUUID != null) {
            tag.m_128362_("AssignedAnimal", assignedAnimalUUID);
        }
        if (overwatchPosition != null) {
            // The position is stored as a single packed value, so the unpacking call in load must
            // stay the counterpart of this one.
            tag.m_128356_("OverwatchPos", overwatchPosition.m_121878_());
        }
        
        tag.m_128379_("OverwatchMode", overwatchMode);
        tag.m_128405_("OverwatchRadius", overwatchRadius);
        
        return tag;
    }
    
    /**
     * Deserialize from NBT
     */
    public static GuardData load(CompoundTag tag) {
        GuardData data = new GuardData();
        
        // Absent keys leave the constructor's null defaults in place.
        if (tag.m_128441_("AssignedAnimal")) {
            data.assignedAnimalUUID = tag.m_128342_("AssignedAnimal");
        }
        if (tag.m_128441_("OverwatchPos")) {
            data.overwatchPosition = BlockPos.m_122022_(tag.m_128454_("OverwatchPos"));
        }
        
        // Mode and radius are read without a presence check. The radius therefore does not keep
        // the constructor's 32 when the key is missing.
        data.overwatchMode = tag.m_128471_("OverwatchMode");
        data.overwatchRadius = tag.m_128451_("OverwatchRadius");
        
        return data;
    }
}
