/*
 * Walks a colony guard back to a stored overwatch position while it has no combat target. The
 * activation check reads the guard's record from GuardDataManager and needs overwatch mode and a
 * set position. It caches that position and activates only if the guard is more than 2 blocks from
 * the block centre. Each tick re-paths toward it on a throttled delay and stops navigation within
 * 2 blocks. The goal stays running there and ends only when a target appears or overwatch is
 * switched off or cleared.
 */
package com.caldatix.ai;

import com.caldatix.CaldaTix;
import com.caldatix.data.GuardData;
import com.caldatix.data.GuardDataManager;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

/**
 * Goal that makes a guard move to their assigned overwatch position.
 * Guards stay at this position while they have no target.
 */
public class GuardOverwatchGoal extends Goal {

    private final AbstractEntityCitizen guard;
    private final PathNavigation navigation;
    private final double speedModifier;
    private int timeToRecalcPath;
    private BlockPos overwatchPos;
    /**
     * The >= 99 tests pass on the call that resets this to 100 and on the next one, so detail
     * lines print on two checks in each cycle of about 100. Starting from 99, the first check
     * drops it to 98 and logs nothing.
     */
    private int debugLogCooldown = 99;

    public GuardOverwatchGoal(AbstractEntityCitizen guard, double speedModifier) {
        this.guard = guard;
        this.navigation = guard.getNavigation();
        this.speedModifier = speedModifier;
        // Only MOVE is claimed, so goals that look or pick targets can run at the same time.
        this.m_7021_(EnumSet.of(Flag.MOVE));

        CaldaTix.LOGGER.info("GuardOverwatchGoal created for guard: " + guard.m_20148_());
    }

    @Override
    public boolean m_8036_() {
        // Debug log (every 100 calls)
        if (--debugLogCooldown <= 0) {
            debugLogCooldown = 100;
            CaldaTix.LOGGER.info("GuardOverwatchGoal.canUse() checking for guard: " + guard.m_20148_());
        }

        // Get guard data to check overwatch settings
        GuardData data = GuardDataManager.getOrCreateGuardData(
                guard.m_9236_(), guard.m_20148_());

        if (!data.isOverwatchMode()) {
            if (debugLogCooldown >= 99) {
                CaldaTix.LOGGER.info("  Not in overwatch mode");
            }
            return false;
        }

        if (data.getOverwatchPosition() == null) {
            if (debugLogCooldown >= 99) {
                CaldaTix.LOGGER.info("  Overwatch position is null");
            }
            return false;
        }

        // GuardCombatGoal sets the guard's target when it starts, so while it fights this goal
        // neither starts nor continues.
        if (this.guard.m_5448_() != null) {
            // Don't move if guard is engaged in combat
            if (debugLogCooldown >= 99) {
                CaldaTix.LOGGER.info("  Guard has target, skipping overwatch");
            }
            return false;
        }

        // Cached for tick. If the stored position changes while the goal runs, tick keeps heading
        // to this one until the goal starts again.
        this.overwatchPos = data.getOverwatchPosition();
        // Adding 0.5 to x and z measures to the centre of the block at its floor height; a squared
        // result over 4.0 means more than 2 blocks away.
        double distanceSq = this.guard.m_20275_(
                this.overwatchPos.m_123341_() + 0.5,
                this.overwatchPos.m_123342_(),
                this.overwatchPos.m_123343_() + 0.5
        );

        if (debugLogCooldown >= 99) {
            CaldaTix.LOGGER.info("  Distance to overwatch pos " + this.overwatchPos + ": " + Math.sqrt(distanceSq));
        }

        // Only activate if guard is far from overwatch position
        boolean shouldActivate = distanceSq > 4.0;
        if (shouldActivate && debugLogCooldown >= 99) {
            CaldaTix.LOGGER.info("  ACTIVATING - Moving to overwatch position");
        }

        return shouldActivate;
    }

    @Override
    public boolean m_8045_() {
        // Don't move if guard is engaged in combat
        if (this.guard.m_5448_() != null) {
            return false;
        }

        // Check if still in overwatch mode
        GuardData data = GuardDataManager.getOrCreateGuardData(
                guard.m_9236_(), guard.m_20148_());

        // The record is read again on each check, so clearing the position or leaving overwatch
        // mode ends the goal. Distance is not tested, so the goal stays active after arrival.
        if (!data.isOverwatchMode() || data.getOverwatchPosition() == null) {
            return false;
        }

        return true;
    }

    @Override
    public void m_8056_() {
        // Zero makes the first tick issue a path at once.
        this.timeToRecalcPath = 0;
    }

    @Override
    public void m_8041_() {
        this.navigation.m_26573_();
    }

    @Override
    public void m_8037_() {
        // Distance to the overwatch position
        double distanceSq = this.guard.m_20275_(
                this.overwatchPos.m_123341_() + 0.5,
                this.overwatchPos.m_123342_(),
                this.overwatchPos.m_123343_() + 0.5
        );

        if (distanceSq > 4.0) {
            if (--this.timeToRecalcPath <= 0) {
                // Re-paths on a delay of about 10 ticks, adjusted by the goal system, rather than
                // every tick.
                this.timeToRecalcPath = m_183277_(10);
                this.navigation.m_26519_(
                        this.overwatchPos.m_123341_() + 0.5,
                        this.overwatchPos.m_123342_(),
                        this.overwatchPos.m_123343_() + 0.5,
                        this.speedModifier
                );
            }
        } else {
            // Close enough, stop moving
            if (!this.navigation.m_26571_()) {
                // Stops only while a path is still in progress, so a guard parked at the position
                // does not get a repeated stop on every tick.
                this.navigation.m_26573_();
            }
        }
    }
}
