/*
 * Checks how assigned creatures and their guards behave once the server runs. Before each test the
 * player holds a baton and a guard citizen stands at the origin. The helpers assign creatures and
 * set posts the same way a player would, by selecting the guard and then right-clicking. Each test
 * advances ticks and then checks distances, targets and which goals are running.
 */
package com.caldatix;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldatix.ai.FollowGuardGoal;
import com.caldatix.ai.GuardOverwatchGoal;
import com.caldatix.ai.GuardTargetGoal;
import com.caldatix.data.GuardDataManager;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GoalsTest extends ModWorld {
    private AbstractEntityCitizen guard;

    /**
     * JUnit runs ModWorld's startWorld before this method, so the baton and the guard are placed
     * into the freshly started world.
     */
    @BeforeEach
    void spawnGuard() {
        holdBaton();
        guard = citizen("guard", 0, 0);
    }

    /**
     * Asserting SUCCESS here means every later check is made against a creature that really was
     * assigned.
     */
    private <T extends TamableAnimal> T assign(T creature, double x, double z) {
        tamed(creature, x, z);
        select(guard);
        assertEquals(InteractionResult.SUCCESS, player.interactOn(creature, MAIN_HAND));
        return creature;
    }

    /**
     * Clicking the block at y -1 puts the post at y 0, one block above. The tests then measure to
     * that block's centre, x + 0.5 and z + 0.5.
     */
    private void setPost(int x, int z) {
        select(guard);
        player.useItemOn(new BlockPos(x, -1, z), MAIN_HAND);
    }

    /**
     * This returns the square root of m_20275_(x, 0, z). Callers compare the result with block
     * counts such as 2.0 or 11.0.
     */
    private static double distanceTo(Mob mob, double x, double z) {
        return Math.sqrt(mob.m_20275_(x, 0, z));
    }

    @Test
    void assignedCreatureWalksToItsGuardAndStopsWithin2Blocks() {
        TamableAnimal creature = assign(new TamableAnimal(level), 15, 0);
        creature.m_21839_(true);
        creature.m_21837_(true);
        tick(120);
        assertFalse(creature.m_21827_() || creature.m_21825_());
        // The creature starts 15 blocks out. The two bounds require it to arrive within 2 blocks
        // but to stop more than 1.5 blocks short of the guard.
        assertTrue(Math.sqrt(creature.m_20280_(guard)) <= 2.0);
        assertTrue(Math.sqrt(creature.m_20280_(guard)) > 1.5);
    }

    @Test
    void creatureFarFromItsGuardSetsOffBeforeTheOnceASecondPass() {
        TamableAnimal probe = assign(new TamableAnimal(level), 5, 0);
        probe.m_21837_(true);
        for (int ticks = 0; ticks < 20 && probe.m_21825_(); ticks++) {
            tick(1); // the once-a-second pass stands the probe up, and the next one is 20 ticks away
        }
        // The probe loop ends just after a once-a-second pass, so the next 19 ticks finish before
        // another pass can start. Getting from 15 blocks to under 11 therefore shows that the
        // creature set off by itself.
        TamableAnimal creature = assign(new TamableAnimal(level), 15, 0);
        tick(19);
        assertTrue(distanceTo(creature, 0, 0) < 11.0);
    }

    @Test
    void followGoalIdlesUnassignedRefusesOtherNavigationAndTeleportsFlyers() {
        TamableAnimal idle = assign(new TamableAnimal(level), 11, 0);
        // With the record gone, the creature must not move at all, to within 1e-9, across two
        // 20-tick passes.
        GuardDataManager.removeGuardData(level, guard.m_20148_());
        tick(40);
        assertEquals(11.0, distanceTo(idle, 0, 0), 1e-9);

        // A creature whose navigation is a plain PathNavigation gets neither guard goal, even
        // though assign still returns SUCCESS.
        TamableAnimal swimmer = assign(new TamableAnimal(level) {
            @Override
            protected PathNavigation createNavigation() {
                return new PathNavigation(this);
            }
        }, 12, 0);
        assertEquals(0, goals(swimmer.goalSelector, FollowGuardGoal.class) + goals(swimmer.targetSelector, GuardTargetGoal.class));

        // Forty blocks cannot be crossed in two ticks. An m_20280_ value below 1.0 afterwards
        // shows that a flyer is teleported to its guard.
        EntityDragonBase dragon = assign(new EntityDragonBase(level), 0, 40);
        tick(2);
        assertTrue(dragon.m_20280_(guard) < 1.0);
    }

    @Test
    void creatureTakesTheGuardsTarget() {
        TamableAnimal creature = assign(new TamableAnimal(level), 0, 9);
        Monster monster = spawn(new Monster(level), 0, 20);
        tick(1);
        assertSame(monster, guard.m_5448_());
        assertSame(monster, creature.m_5448_());

        // The first target is removed first, so the later assertion can only be satisfied by the
        // guard's attacker.
        monster.discard();
        tick(1);
        Mob attacker = spawn(new Mob(level), -5, 0);
        guard.m_6469_(attacker.m_269291_().m_269333_(attacker), 1.0F);
        tick(1);
        assertSame(attacker, creature.m_5448_());
    }

    @Test
    void creatureLeavesItsOwnerAndItselfAloneWhenTheyHitTheGuard() {
        TamableAnimal creature = assign(new TamableAnimal(level), 0, 9);
        guard.m_6469_(player.m_269291_().m_269333_(player), 1.0F);
        tick(1);
        assertNull(creature.m_5448_(), "its owner hit the guard");
        guard.m_6469_(creature.m_269291_().m_269333_(creature), 1.0F);
        tick(1);
        assertNull(creature.m_5448_(), "it hit the guard itself");
    }

    @Test
    void creatureLetsGoOfTheTarget() {
        TamableAnimal creature = assign(new TamableAnimal(level), 0, 9);
        Monster monster = spawn(new Monster(level), 0, 20);
        tick(1);
        // The creature stands at (0, 9). The point (31, 0) is sqrt(961 + 81), about 32.3 blocks
        // from it, which is just beyond its 32, while the guard at the origin is 31 away and keeps
        // the target.
        monster.setPos(31, 0, 0);
        tick(1);
        assertSame(monster, guard.m_5448_());
        assertNull(creature.m_5448_(), "out of the creature's 32 blocks");

        monster.setPos(0, 0, 20);
        tick(1);
        assertSame(monster, creature.m_5448_());
        // At z 38 the guard is 38 away and drops the target. The creature is only 29 away, yet it
        // must still let go.
        monster.setPos(0, 0, 38);
        tick(1);
        assertNull(guard.m_5448_());
        assertNull(creature.m_5448_(), "the guard has no target");

        monster.setPos(0, 0, 20);
        tick(1);
        monster.m_6469_(player.m_269291_().m_269333_(player), 100.0F);
        tick(1);
        assertNull(creature.m_5448_(), "the target died");

        spawn(new Monster(level), 0, 20);
        tick(1);
        GuardDataManager.removeGuardData(level, guard.m_20148_());
        tick(1);
        assertNull(creature.m_5448_(), "the assignment ended");
    }

    @Test
    void guardWalksToAMonsterAndHitsItEvery20TicksUntilItDies() {
        Monster monster = spawn(new Monster(level), 10, 0);
        // The loop stops on the tick of the first hit. That hit must land within 100 ticks and
        // take 5 of the monster's 20 health.
        for (int ticks = 0; ticks < 100 && monster.getHealth() == 20.0F; ticks++) {
            tick(1);
        }
        assertEquals(15.0F, monster.getHealth());
        assertTrue(distanceTo(guard, 10, 0) < 3.0);
        // The next hit comes exactly 20 ticks later: health is unchanged after 19 ticks and drops
        // to 10 on the 20th. Two more hits in the following 40 ticks bring it to 0.
        tick(19);
        assertEquals(15.0F, monster.getHealth());
        tick(1);
        assertEquals(10.0F, monster.getHealth());
        tick(40);
        assertFalse(monster.m_6084_());
        // One extra tick after the death lets the guard clear its target, and m_26571_ must then
        // read true.
        tick(1);
        assertNull(guard.m_5448_());
        assertTrue(guard.getNavigation().m_26571_());
    }

    @Test
    void guardInOverwatchWalksBackToItsPostAndStaysThere() {
        setPost(10, 0);
        tick(60);
        assertTrue(distanceTo(guard, 10.5, 0.5) <= 2.0);
        tick(40);
        assertTrue(distanceTo(guard, 10.5, 0.5) <= 2.0);
    }

    @Test
    void combatComesBeforeOverwatchWhichStaysOffWithoutModeOrPost() {
        // Without a post, the guard must stay exactly at the origin for 40 ticks.
        tick(40);
        assertEquals(0.0, distanceTo(guard, 0, 0));
        setPost(0, 0);
        Monster monster = spawn(new Monster(level), 8, 0);
        tick(10);
        assertSame(monster, guard.m_5448_());
        assertTrue(guard.goalSelector.getAvailableGoals().stream()
            .noneMatch(wrapped -> wrapped.getGoal() instanceof GuardOverwatchGoal && wrapped.isRunning()));
        // Combat has to win over overwatch while the monster lives. Once it is dead, the guard
        // must be back within 2 blocks of its post.
        tick(140);
        assertFalse(monster.m_6084_());
        assertTrue(distanceTo(guard, 0.5, 0.5) <= 2.0);

        GuardDataManager.getOrCreateGuardData(level, guard.m_20148_()).setOverwatchMode(false);
        guard.setPos(-10, 0, 0);
        tick(40);
        // With overwatch off, the guard must stay where it was put. From (-10, 0) to (0.5, 0.5) is
        // sqrt(110.25 + 0.25), about 10.51 blocks, which is within 0.1 of 10.5.
        assertEquals(10.5, distanceTo(guard, 0.5, 0.5), 0.1);
    }
}
