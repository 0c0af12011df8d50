/*
 * Drives a colony guard to attack the closest hostile monster within 32 blocks. The activation
 * check scans the guard's bounding box grown by DETECTION_RANGE and keeps the nearest monster in
 * target. Start hands that target to the guard. Each tick the guard paths toward it, looks at it
 * and strikes on a cooldown. Stop clears the guard's target and halts navigation, and the goal
 * ends once the target dies or gets more than 32 blocks away.
 */
package com.caldatix.ai;

import com.caldatix.CaldaTix;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;

/**
 * Combat goal for guards - attacks nearby hostile mobs.
 */
public class GuardCombatGoal extends Goal {

    private final AbstractEntityCitizen guard;
    private LivingEntity target;
    /**
     * Counts down once per tick and is reset to 0 at start, so the first strike can land on the
     * first tick the target is in reach.
     */
    private int attackCooldown;

    // Attack interval in ticks (20 ticks = 1 second)
    private static final int ATTACK_INTERVAL = 20;

    // Range to detect hostile mobs
    private static final double DETECTION_RANGE = 32.0;

    // Range to attack
    private static final double ATTACK_RANGE = 16.0;

    public GuardCombatGoal(AbstractEntityCitizen guard) {
        this.guard = guard;
        // Claims movement, looking and targeting, so other goals holding any of these flags cannot
        // run alongside this one.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        target = findNearbyHostile();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        if (target == null || !target.m_6084_()) {
            return false;
        }

        double distance = guard.m_20280_(target);
        // Compares squared distances, so the 32-block limit becomes 1024 and no square root is
        // taken.
        return distance <= (DETECTION_RANGE * DETECTION_RANGE);
    }

    @Override
    public void m_8056_() {
        attackCooldown = 0;
        guard.m_6710_(target);
        CaldaTix.LOGGER.info("GuardCombatGoal started - targeting: " + target.m_7755_().getString());
    }

    @Override
    public void m_8041_() {
        guard.m_6710_(null);
        guard.getNavigation().m_26573_();
        CaldaTix.LOGGER.info("GuardCombatGoal stopped");
    }

    @Override
    public void m_8037_() {
        if (target == null || !target.m_6084_()) {
            return;
        }

        double distance = guard.m_20280_(target);

        // Move towards target
        if (distance > 4.0) {
            // 4.0 is a squared distance, so the guard walks in until it is within 2 blocks and
            // then stops.
            guard.getNavigation().m_5624_(target, 1.0);
        } else {
            guard.getNavigation().m_26573_();
        }

        // Look at target
        guard.m_21563_().m_24960_(target, 30.0f, 30.0f);

        // Attack if in range and cooldown is ready
        attackCooldown--;
        // 9.0 is squared, so a strike needs the target within 3 blocks; the guard can already hit
        // in the band from 3 down to 2 blocks while it is still walking in.
        if (attackCooldown <= 0 && distance < 9.0) {
            attackTarget();
            attackCooldown = ATTACK_INTERVAL;
        }
    }

    private void attackTarget() {
        if (target == null) {
            return;
        }

        // Deal damage to target
        float damage = 5.0f; // Base guard damage
        // Deals a fixed 5 damage as a mob attack from the guard; the arm swing and debug log
        // follow only when the hit was accepted.
        boolean hit = target.m_6469_(guard.m_269291_().m_269333_(guard), damage);

        if (hit) {
            // Swing arm animation
            guard.m_6674_(guard.m_7655_());
            CaldaTix.LOGGER.debug("Guard attacked " + target.m_7755_().getString() + " for " + damage + " damage");
        }
    }

    private LivingEntity findNearbyHostile() {
        // Find nearby hostile mobs
        List<Monster> monsters = guard.m_9236_().m_6443_(
                Monster.class,
                guard.m_20191_().m_82400_(DETECTION_RANGE),
                EntitySelector.f_20406_
        );

        if (monsters.isEmpty()) {
            return null;
        }

        // Return closest hostile
        Monster closest = null;
        // A linear scan keeps the smallest squared distance, and on a tie the monster that came
        // first in the list wins.
        double closestDist = Double.MAX_VALUE;

        for (Monster monster : monsters) {
            double dist = guard.m_20280_(monster);
            if (dist < closestDist) {
                closest = monster;
                closestDist = dist;
            }
        }

        return closest;
    }
}
