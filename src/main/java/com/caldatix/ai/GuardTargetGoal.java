package com.caldatix.ai;

import com.caldatix.data.GuardData;
import com.caldatix.data.GuardDataManager;

import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.level.Level;

/**
 * Target goal for pets/horses assigned to guards.
 * When a guard attacks a mob, the assigned pet/horse will join the attack.
 */
public class GuardTargetGoal extends TargetGoal {

    private final TamableAnimal animal;
    private LivingEntity guard;
    private final Level level;
    private int timestamp;

    public GuardTargetGoal(TamableAnimal animal) {
        super(animal, false);
        this.animal = animal;
        this.level = animal.m_9236_();
        // Only TARGET is claimed, so this goal can run alongside goals that use MOVE or LOOK, such
        // as the follow goal.
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        // Find assigned guard
        this.guard = findAssignedGuard();

        if (this.guard == null) {
            return false;
        }

        // Check if guard has a target
        LivingEntity guardTarget = this.guard.m_21188_();
        if (guardTarget == null && this.guard instanceof Mob mob) {
            guardTarget = mob.m_5448_();
        }

        if (guardTarget == null) {
            return false;
        }

        // Check if target is valid: alive, not the animal itself, and one it may attack (not its owner)
        if (!guardTarget.m_6084_() || guardTarget == this.animal || !this.animal.m_6779_(guardTarget)) {
            return false;
        }

        // Check if target is within range
        if (this.animal.m_20280_(guardTarget) > 1024.0) { // 32 block range
            return false;
        }

        // Set as target
        this.f_26137_ = guardTarget;
        this.timestamp = this.animal.m_21213_();

        return true;
    }

    @Override
    public boolean m_8045_() {
        if (this.guard == null) {
            return false;
        }

        // Check if assignment still exists
        LivingEntity stillGuard = findAssignedGuard();
        if (stillGuard == null) {
            return false;
        }

        // Check if guard still has a target
        LivingEntity guardTarget = this.guard.m_21188_();
        if (guardTarget == null && this.guard instanceof Mob mob) {
            guardTarget = mob.m_5448_();
        }

        if (guardTarget == null) {
            return false;
        }

        // Check if target is still valid
        if (!guardTarget.m_6084_()) {
            return false;
        }

        // Check if the target is too far from the guard
        if (this.guard.m_20280_(guardTarget) > 1536.0) { // 39 blocks
            return false;
        }

        // Check if we're too far from our target
        return this.animal.m_20280_(guardTarget) <= 1024.0;
    }

    @Override
    public void m_8056_() {
        // The mob's target is set before the base start logic runs.
        this.f_26135_.m_6710_(this.f_26137_);
        super.m_8056_();
    }

    @Override
    public void m_8041_() {
        // The mob's target is cleared on every stop, so a target chosen elsewhere during this goal
        // is dropped too.
        this.f_26135_.m_6710_(null);
        this.guard = null;
        super.m_8041_();
    }

    /**
     * Find the assigned guard for this pet/horse.
     */
    private LivingEntity findAssignedGuard() {
        // Find guard assignment
        Map<UUID, GuardData> allData = GuardDataManager.getAllGuardData(level);

        for (Map.Entry<UUID, GuardData> entry : allData.entrySet()) {
            GuardData data = entry.getValue();
            if (data.getAssignedAnimalUUID() != null && data.getAssignedAnimalUUID().equals(animal.m_20148_())) {
                // Found this animal's assigned guard
                UUID guardUUID = entry.getKey();

                if (level instanceof ServerLevel serverLevel) {
                    Entity entity = serverLevel.m_8791_(guardUUID);
                    if (entity instanceof LivingEntity livingEntity) {
                        return livingEntity;
                    }
                }
            }
        }

        return null;
    }
}
