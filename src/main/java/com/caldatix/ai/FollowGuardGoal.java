package com.caldatix.ai;

import com.caldatix.CaldaTix;
import com.caldatix.data.GuardData;
import com.caldatix.data.GuardDataManager;

import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

/**
 * Custom follow goal that idles until a guard is assigned.
 * Once a guard is detected, it follows them.
 */
public class FollowGuardGoal extends Goal {

    private final TamableAnimal animal;
    private LivingEntity guard;
    private final Level level;
    private final double speedModifier;
    private final PathNavigation navigation;
    private int timeToRecalcPath;
    private final float stopDistance;
    private final float startDistance;
    private float oldWaterCost;
    private final boolean canFly;
    /**
     * Starts at 99, not 100, so the first header log comes on the 99th call and then every 100
     * calls after that. The nested logs below test ">= 99", which holds only on the call that just
     * reset the counter to 100.
     */
    private int debugLogCooldown = 99;

    public FollowGuardGoal(TamableAnimal animal, double speedModifier, float startDistance, float stopDistance, boolean canFly) {
        this.animal = animal;
        this.level = animal.m_9236_();
        this.speedModifier = speedModifier;
        this.navigation = animal.m_21573_();
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.canFly = canFly;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        // Only ground or flying navigation is accepted. Any other mob type makes construction
        // throw, so the goal is never added for it.
        if (!(animal.m_21573_() instanceof GroundPathNavigation) && !(animal.m_21573_() instanceof FlyingPathNavigation)) {
            throw new IllegalArgumentException("Unsupported mob type for FollowGuardGoal");
        }

        CaldaTix.LOGGER.info("FollowGuardGoal created for animal: " + animal.m_20148_() + " with priority 1, canFly: " + canFly);
    }

    @Override
    public boolean m_8036_() {
        // Debug log (every 100 calls)
        if (--debugLogCooldown <= 0) {
            debugLogCooldown = 100;
            CaldaTix.LOGGER.info("FollowGuardGoal.canUse() checking for animal: " + animal.m_20148_());
        }

        // Check if this animal is assigned to a guard
        LivingEntity foundGuard = findAssignedGuard();
        if (foundGuard == null) {
            if (debugLogCooldown >= 99) {
                CaldaTix.LOGGER.info("  No guard assignment found");
            }
            return false; // Idle if no guard assigned
        }

        if (foundGuard.m_5833_()) {
            return false;
        }

        // Force the animal to stand up if it is sitting
        if (animal.m_21827_()) {
            CaldaTix.LOGGER.info("  Animal is sitting - forcing to stand up!");
            animal.m_21839_(false);
            animal.m_21837_(false);
        }

        // Check if guard is too close (already nearby)
        double distance = animal.m_20280_(foundGuard);
        if (distance < startDistance * startDistance) {
            if (debugLogCooldown >= 99) {
                CaldaTix.LOGGER.info("  Guard found but too close: " + Math.sqrt(distance));
            }
            return false;
        }

        // Guard found and far enough away - store the guard reference
        this.guard = foundGuard;
        if (debugLogCooldown >= 99) {
            CaldaTix.LOGGER.info("  ACTIVATING - Guard found at distance: " + Math.sqrt(distance));
        }
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (this.navigation.m_26571_()) {
            return false;
        }

        // Check if guard assignment still exists
        LivingEntity stillGuard = findAssignedGuard();
        if (stillGuard == null) {
            return false; // Stop following if guard no longer assigned
        }

        // Stop following if we're close enough
        double distance = animal.m_20280_(this.guard);
        // Squared like the start check. The goal stops once the animal is within stopDistance
        // blocks.
        if (distance <= this.stopDistance * this.stopDistance) {
            return false;
        }

        return true;
    }

    @Override
    public void m_8056_() {
        this.timeToRecalcPath = 0;
        // The current water cost must be saved before it is zeroed, because stopping restores
        // exactly this value.
        this.oldWaterCost = this.animal.m_21439_(BlockPathTypes.WATER);
        this.animal.m_21441_(BlockPathTypes.WATER, 0.0F);
    }

    @Override
    public void m_8041_() {
        // Clearing the guard makes the per-tick logic do nothing if it runs after the goal has
        // stopped.
        this.guard = null;
        this.navigation.m_26573_();
        this.animal.m_21441_(BlockPathTypes.WATER, this.oldWaterCost);
    }

    @Override
    public void m_8037_() {
        if (this.guard == null || this.animal.m_21523_()) {
            return;
        }

        // Look at the guard
        this.animal.m_21563_().m_24960_(this.guard, 10.0F, this.animal.m_8132_());

        // The countdown starts at 0, so the first tick paths at once. After that, the path is
        // refreshed only when the countdown runs out.
        if (--this.timeToRecalcPath <= 0) {
            this.timeToRecalcPath = m_183277_(10);

            if (!this.animal.m_20159_()) {
                // 144 is 12 squared. From 12 blocks on, a teleport is tried, with pathing when
                // none is made.
                if (this.animal.m_20280_(this.guard) >= 144.0) {
                    this.tryToTeleportToGuard();
                } else {
                    // Use path navigation
                    this.navigation.m_5624_(this.guard, this.speedModifier);
                }
            }
        }
    }

    private void tryToTeleportToGuard() {
        // For flying mobs with very long distance, teleport
        if (canFly && this.animal.m_20280_(this.guard) > 256.0) {
            this.animal.m_6027_(this.guard.m_20185_(), this.guard.m_20186_(), this.guard.m_20189_());
        } else {
            // Otherwise use path navigation
            this.navigation.m_5624_(this.guard, this.speedModifier);
        }
    }

    /**
     * Find the assigned guard for this pet/horse.
     */
    private LivingEntity findAssignedGuard() {
        // Get all guard data from the manager and find if any guard has this animal assigned
        Map<UUID, GuardData> allData = GuardDataManager.getAllGuardData(level);

        for (Map.Entry<UUID, GuardData> entry : allData.entrySet()) {
            GuardData data = entry.getValue();
            if (data.getAssignedAnimalUUID() != null && data.getAssignedAnimalUUID().equals(animal.m_20148_())) {
                // Found this animal's assigned guard - get the guard entity
                UUID guardUUID = entry.getKey();

                if (level instanceof ServerLevel serverLevel) {
                    Entity entity = serverLevel.m_8791_(guardUUID);
                    // If the guard's UUID does not resolve to a LivingEntity, the scan continues
                    // to later records.
                    if (entity instanceof LivingEntity livingEntity) {
                        return livingEntity;
                    }
                }
            }
        }

        return null; // No guard found
    }
}
