/*
 * Tests what the mod does in response to world events rather than to clicks. These cover joining,
 * server tick passes, deaths, and the Ice and Fire helpers. Joining gives guards a combat goal at
 * priority -1 and an overwatch goal at 0. The once-a-second END-phase pass adds those goals to
 * guards that gained a job late, stands assigned creatures up, brings far ones back and resets
 * dragon state. Deaths remove records or assignments, and the compatibility helpers must leave
 * non-dragons unchanged.
 */
package com.caldatix;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.stream.Collectors;

import com.caldatix.ai.FollowGuardGoal;
import com.caldatix.ai.GuardCombatGoal;
import com.caldatix.ai.GuardOverwatchGoal;
import com.caldatix.ai.GuardTargetGoal;
import com.caldatix.compat.IceAndFireCompat;
import com.caldatix.data.GuardDataManager;
import com.github.alexthe666.iceandfire.entity.EntityAmphithere;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.github.alexthe666.iceandfire.entity.EntityPixie;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorldEventsTest extends ModWorld {
    private AbstractEntityCitizen guard;

    @BeforeEach
    void spawnGuard() {
        holdBaton();
        guard = citizen("guard", 0, 0);
    }

    /**
     * Unlike GoalsTest's helper, this one accepts any guard and does not check the interaction
     * result.
     */
    private <T extends TamableAnimal> T assign(AbstractEntityCitizen guard, T creature) {
        select(guard);
        player.interactOn(creature, MAIN_HAND);
        return creature;
    }

    /**
     * Tick events are posted straight to the bus without calling server.tick. This lets a test
     * choose the phase while the world itself does not advance.
     */
    private void postServerTicks(TickEvent.Phase phase, int ticks) {
        for (int i = 0; i < ticks; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(phase, server));
        }
    }

    /**
     * Collectors.toMap throws on a duplicate key, so two goals sharing a priority fail the test.
     */
    private static Map<Integer, Class<?>> goalsByPriority(AbstractEntityCitizen citizen) {
        return citizen.goalSelector.getAvailableGoals().stream()
            .collect(Collectors.toMap(WrappedGoal::getPriority, wrapped -> wrapped.getGoal().getClass()));
    }

    @Test
    void guardJoiningGetsCombatAndOverwatchGoalsOnce() {
        // The join event is posted again after spawning, and the map must still hold exactly the
        // two goals.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(guard));
        assertEquals(Map.of(-1, GuardCombatGoal.class, 0, GuardOverwatchGoal.class), goalsByPriority(guard));
    }

    @Test
    void nonGuardsNoJobsAndClientSideJoinsGetNoGoals() {
        assertEquals(Map.of(), goalsByPriority(citizen("miner", 1, 0)));
        assertEquals(Map.of(), goalsByPriority(citizen(null, 2, 0)));
        // A Level built with true is treated as a client-side world here, and citizens joining it
        // must get no goals.
        Level client = new Level(true);
        assertEquals(Map.of(), goalsByPriority(spawn(new AbstractEntityCitizen(client, "guard"), 3, 0)));
    }

    @Test
    void tickPassGivesOverwatchGuardsGoalsStandsCreaturesUpAndSendsThemBack() {
        AbstractEntityCitizen hired = citizen(null, 5, 0);
        // The job is set after spawning, so the join handling saw no job. The tick pass must be
        // what adds the goals.
        hired.setJob("knight");
        select(hired);
        player.useItemOn(new BlockPos(5, -1, 0), MAIN_HAND);
        TamableAnimal sitter = assign(hired, tamed(new TamableAnimal(level), 6, 0));
        sitter.setInSittingPose(true);
        TamableAnimal stray = assign(guard, tamed(new TamableAnimal(level), 0, 20));
        tick(20);
        assertEquals(Map.of(-1, GuardCombatGoal.class, 0, GuardOverwatchGoal.class), goalsByPriority(hired));
        assertFalse(sitter.isInSittingPose());
        // The stray spawned 20 blocks out, and m_20280_ must fall below 20 * 20 within one pass.
        assertTrue(stray.m_20280_(guard) < 20 * 20);
    }

    @Test
    void tickPassSkipsStartPhaseAndRecordsNotLoaded() {
        TamableAnimal sitter = assign(guard, tamed(new TamableAnimal(level), 3, 0));
        sitter.setInSittingPose(true);
        // Forty START-phase posts would cover two passes, yet nothing may happen outside the END
        // phase.
        postServerTicks(TickEvent.Phase.START, 40);
        assertTrue(sitter.isInSittingPose());
        guard.discard();
        // With the guard no longer in the world, END passes must leave its creature sitting and
        // its record untouched.
        postServerTicks(TickEvent.Phase.END, 40);
        assertTrue(sitter.isInSittingPose());
        assertEquals(sitter.m_20148_(), GuardDataManager.getAllGuardData(level).get(guard.m_20148_()).getAssignedAnimalUUID());
    }

    @Test
    void guardDeathRemovesItsRecordAndTheCreaturesGoals() {
        TamableAnimal creature = assign(guard, tamed(new TamableAnimal(level), 3, 0));
        // The 100 damage kills the guard outright. That must drop its record and the creature's
        // goals straight away, with no tick in between.
        guard.m_6469_(player.m_269291_().m_269333_(player), 100.0F);
        assertFalse(GuardDataManager.getAllGuardData(level).containsKey(guard.m_20148_()));
        assertEquals(0, goals(creature.goalSelector, FollowGuardGoal.class) + goals(creature.targetSelector, GuardTargetGoal.class));
    }

    @Test
    void creatureDeathClearsEveryRecordNamingIt() {
        AbstractEntityCitizen second = citizen("archer", 2, 0);
        TamableAnimal creature = assign(guard, tamed(new TamableAnimal(level), 3, 0));
        assign(second, creature);
        creature.m_6469_(player.m_269291_().m_269333_(player), 100.0F);
        var guards = level.m_8895_().save().get("caldatix_guard_data").m_128469_("Guards");
        // Both records must remain after the death, each with only its AssignedAnimal key removed.
        assertEquals(2, guards.m_128431_().size());
        guards.m_128431_().forEach(key -> assertFalse(guards.m_128469_(key).m_128441_("AssignedAnimal")));
    }

    @Test
    void dragonsGetCommandOneOnAssignmentAndWhenStoodUp() {
        EntityDragonBase dragon = tamed(new EntityDragonBase(level), 3, 0);
        dragon.setCommand(2);
        assign(guard, dragon);
        assertEquals(1, dragon.getCommand());
        dragon.setCommand(2);
        // Command 2, a restriction and the sitting pose are set again so the tick pass must reset
        // all three, not just assignment.
        dragon.restrictTo(new BlockPos(3, 0, 0));
        dragon.setInSittingPose(true);
        tick(20);
        assertFalse(dragon.isInSittingPose());
        assertEquals(1, dragon.getCommand());
        assertFalse(dragon.hasRestriction());
    }

    @Test
    void compatFindsFlyersAndLeavesNonDragonsAlone() {
        EntityDragonBase dragon = new EntityDragonBase(level);
        EntityAmphithere amphithere = new EntityAmphithere(level);
        TamableAnimal plain = new TamableAnimal(level);
        assertTrue(IceAndFireCompat.canFly(dragon) && IceAndFireCompat.canFly(amphithere)
            && IceAndFireCompat.canFly(new EntityPixie(level)));
        assertFalse(IceAndFireCompat.canFly(plain));
        // Setting a dragon's command must read back the same value.
        IceAndFireCompat.setDragonCommand(dragon, 3);
        assertEquals(3, IceAndFireCompat.getDragonCommand(dragon));
        assertFalse(IceAndFireCompat.isDragon(amphithere));
        IceAndFireCompat.setDragonCommand(amphithere, 3);
        // On a non-dragon, setDragonCommand has no effect that shows through getDragonCommand,
        // which returns -1.
        assertEquals(-1, IceAndFireCompat.getDragonCommand(amphithere));
    }
}
