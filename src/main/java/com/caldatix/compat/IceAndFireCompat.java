/*
 * Detects at class load whether the Ice and Fire mod is present. If it is, the class looks up
 * three of that mod's entity classes and three methods of its dragon class by name and keeps them
 * in static fields. The public helpers test a tamable animal against those cached classes and
 * invoke the cached methods reflectively, so nothing here links to that mod at compile time. When
 * the mod is absent or the animal is not a dragon, the helpers return a neutral value (false, -1
 * or no action), and the ones making reflective calls log any failure instead of throwing.
 */
package com.caldatix.compat;

import com.caldatix.CaldaTix;

import java.lang.reflect.Method;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraftforge.fml.ModList;

/**
 * Compatibility layer for Ice and Fire mod integration
 * Uses reflection to avoid hard dependency
 */
public class IceAndFireCompat {
    
    /**
     * Declared ahead of the static block because static initialisers run in source order, and the
     * block reads this value.
     */
    private static final boolean ICE_AND_FIRE_LOADED = ModList.get().isLoaded("iceandfire");
    
    /**
     * Check if Ice and Fire is loaded
     */
    public static boolean isLoaded() {
        return ICE_AND_FIRE_LOADED;
    }
    
    // Cached class references
    private static Class<?> DRAGON_BASE_CLASS = null;
    /**
     * These class and method fields are declared with null initialisers before the static block,
     * so the block's assignments run afterwards and are kept. Moving the block above them would
     * reset them to null.
     */
    private static Class<?> AMPHITHERE_CLASS = null;
    private static Class<?> PIXIE_CLASS = null;
    
    // Cached methods
    private static Method SET_COMMAND_METHOD = null;
    private static Method GET_COMMAND_METHOD = null;
    private static Method CLEAR_RESTRICTION_METHOD = null;
    
    static {
        // Lookups run one after another, so if one name is missing, the exception leaves the
        // fields before it filled in and the rest null. The helpers' null checks and catch blocks
        // deal with that state.
        if (ICE_AND_FIRE_LOADED) {
            try {
                DRAGON_BASE_CLASS = Class.forName("com.github.alexthe666.iceandfire.entity.EntityDragonBase");
                AMPHITHERE_CLASS = Class.forName("com.github.alexthe666.iceandfire.entity.EntityAmphithere");
                PIXIE_CLASS = Class.forName("com.github.alexthe666.iceandfire.entity.EntityPixie");
                
                // getMethod finds only public methods, inherited ones included; setCommand takes a
                // primitive int, which is why int.class is passed.
                SET_COMMAND_METHOD = DRAGON_BASE_CLASS.getMethod("setCommand", int.class);
                GET_COMMAND_METHOD = DRAGON_BASE_CLASS.getMethod("getCommand");
                CLEAR_RESTRICTION_METHOD = DRAGON_BASE_CLASS.getMethod("clearRestriction");
                
                CaldaTix.LOGGER.info("Ice and Fire integration enabled");
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                CaldaTix.LOGGER.error("Failed to load Ice and Fire compatibility layer", e);
            }
        } else {
            CaldaTix.LOGGER.info("Ice and Fire not found - running in compatibility mode");
        }
    }
    
    /**
     * Check if an entity can fly (is a dragon, amphithere, or pixie)
     */
    public static boolean canFly(TamableAnimal animal) {
        // An animal counts as flying if it is an instance of any of the three classes, checked in
        // the order dragon, amphithere, pixie. A class left null by a failed lookup is skipped.
        if (!ICE_AND_FIRE_LOADED) return false;
        
        try {
            return (DRAGON_BASE_CLASS != null && DRAGON_BASE_CLASS.isInstance(animal)) ||
                   (AMPHITHERE_CLASS != null && AMPHITHERE_CLASS.isInstance(animal)) ||
                   (PIXIE_CLASS != null && PIXIE_CLASS.isInstance(animal));
        } catch (Exception e) {
            CaldaTix.LOGGER.error("Error checking if animal can fly", e);
            return false;
        }
    }
    
    /**
     * Check if an entity is a dragon
     */
    public static boolean isDragon(TamableAnimal animal) {
        if (!ICE_AND_FIRE_LOADED || DRAGON_BASE_CLASS == null) return false;
        return DRAGON_BASE_CLASS.isInstance(animal);
    }
    
    /**
     * Set the dragon's command
     */
    public static void setDragonCommand(TamableAnimal animal, int command) {
        // Non-dragons, including amphitheres and pixies, are ignored without any log entry.
        if (!isDragon(animal)) return;
        
        try {
            SET_COMMAND_METHOD.invoke(animal, command);
            CaldaTix.LOGGER.info("Set dragon command to: " + command);
        } catch (Exception e) {
            CaldaTix.LOGGER.error("Error setting dragon command", e);
        }
    }
    
    /**
     * Get current dragon command
     */
    public static int getDragonCommand(TamableAnimal animal) {
        // -1 stands both for "not a dragon" and for "call failed", so callers cannot tell these
        // cases apart.
        if (!isDragon(animal)) return -1;
        
        try {
            // The reflective result is cast to Integer and unboxed; a null or non-Integer result
            // throws, falls into the catch, and gives -1.
            return (Integer) GET_COMMAND_METHOD.invoke(animal);
        } catch (Exception e) {
            CaldaTix.LOGGER.error("Error getting dragon command", e);
            return -1;
        }
    }
    
    /**
     * Clear dragon restriction
     */
    public static void clearDragonRestriction(TamableAnimal animal) {
        if (!isDragon(animal)) return;
        
        try {
            CLEAR_RESTRICTION_METHOD.invoke(animal);
            CaldaTix.LOGGER.info("Cleared dragon restriction");
        } catch (Exception e) {
            CaldaTix.LOGGER.error("Error clearing dragon restriction", e);
        }
    }
}
