/*
 * Covers the orders a player gives with a baton after selecting a guard. Those orders assign a
 * tamed creature, set an overwatch post by clicking a block, and carry both through a save and
 * reload. Each test begins with a knight at (2, 0) already selected. Results are read from the
 * saved data under "caldatix_guard_data", then "Guards", then the guard's UUID string, and from
 * GuardDataManager.
 */
package com.caldatix;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.caldatix.ai.FollowGuardGoal;
import com.caldatix.ai.GuardTargetGoal;
import com.caldatix.data.GuardData;
import com.caldatix.data.GuardDataManager;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OrdersTest extends ModWorld {
    private AbstractEntityCitizen guard;
    private ItemStack baton;

    @BeforeEach
    void selectGuard() {
        baton = holdBaton();
        guard = citizen("knight", 2, 0);
        select(guard);
    }

    /**
     * The getOrCreate call means a guard with no record gets an empty one, so null fields below
     * mean an empty record, not an error.
     */
    private GuardData data(AbstractEntityCitizen guard) {
        return GuardDataManager.getOrCreateGuardData(level, guard.m_20148_());
    }

    /**
     * This reads the compound that save() produces, which shows what would actually be written to
     * disk.
     */
    private CompoundTag savedRecord() {
        return level.m_8895_().save().get("caldatix_guard_data").m_128469_("Guards").m_128469_(guard.m_20148_().toString());
    }

    /**
     * Both selectors must hold exactly the given count, so a goal added twice also fails.
     */
    private void assertGuardGoals(TamableAnimal creature, int count) {
        assertEquals(count, goals(creature.goalSelector, FollowGuardGoal.class));
        assertEquals(count, goals(creature.targetSelector, GuardTargetGoal.class));
    }

    @Test
    void rightClickOnOwnTamedCreatureAssignsIt() {
        TamableAnimal creature = tamed(new TamableAnimal(level), 4, 0);
        creature.m_21839_(true);
        assertEquals(InteractionResult.SUCCESS, player.interactOn(creature, MAIN_HAND));
        assertEquals(creature.m_20148_(), savedRecord().m_128342_("AssignedAnimal"));
        assertGuardGoals(creature, 1);
        assertFalse(creature.m_21827_());
        // An order uses up the selection: afterwards the baton has no SelectedGuard and its Mode
        // is back to 0.
        assertTrue(lastMessage().startsWith("[GREEN] Animal assigned to guard!"));
        assertFalse(baton.m_41784_().m_128441_("SelectedGuard"));
        assertEquals(0, baton.m_41784_().m_128451_("Mode"));
    }

    @Test
    void assigningASecondCreatureTakesTheGoalsOffTheFirst() {
        TamableAnimal first = tamed(new TamableAnimal(level), 4, 0);
        player.interactOn(first, MAIN_HAND);
        // The first assignment cleared the selection, so the guard must be selected again before a
        // second creature can be assigned.
        select(guard);
        TamableAnimal second = tamed(new TamableAnimal(level), 5, 0);
        player.interactOn(second, MAIN_HAND);
        assertGuardGoals(first, 0);
        assertGuardGoals(second, 1);
        assertEquals(second.m_20148_(), data(guard).getAssignedAnimalUUID());
    }

    @Test
    void assignmentRefusesUntamedAndUnownedCreaturesAndPassesOtherwise() {
        assertEquals(InteractionResult.FAIL, player.interactOn(spawn(new TamableAnimal(level), 4, 0), MAIN_HAND));
        assertEquals("[RED] This creature must be tamed first!", lastMessage());
        TamableAnimal stray = spawn(new TamableAnimal(level), 5, 0);
        // This animal is tame but has no owner, so ownership is refused even though taming passes.
        stray.setTame(true);
        assertEquals(InteractionResult.FAIL, player.interactOn(stray, MAIN_HAND));
        assertEquals("[RED] You must own this creature!", lastMessage());
        TamableAnimal othersPet = tamed(new TamableAnimal(level), 6, 0);
        // Calling tame again with another Player hands ownership of the pet to someone else.
        othersPet.tame(new Player(level));
        assertEquals(InteractionResult.FAIL, player.interactOn(othersPet, MAIN_HAND));
        // Right-clicking a citizen passes, and the next assertion shows the selection survives it.
        assertEquals(InteractionResult.PASS, player.interactOn(citizen("miner", 7, 0), MAIN_HAND));
        assertEquals(guard.m_20148_(), baton.m_41784_().m_128342_("SelectedGuard"));
        // A fresh baton carries no selection, so clicking an owned creature passes and assigns
        // nothing.
        holdBaton();
        TamableAnimal mine = tamed(new TamableAnimal(level), 8, 0);
        assertEquals(InteractionResult.PASS, player.interactOn(mine, MAIN_HAND));
        assertGuardGoals(mine, 0);
        assertNull(data(guard).getAssignedAnimalUUID());
    }

    @Test
    void rightClickOnBlockSetsTheOverwatchPostAboveIt() {
        // The post is stored one block above the clicked block, so clicking y 64 gives y 65.
        assertEquals(InteractionResult.SUCCESS, player.useItemOn(new BlockPos(10, 64, -5), MAIN_HAND));
        CompoundTag record = savedRecord();
        assertEquals(new BlockPos(10, 65, -5), BlockPos.m_122022_(record.m_128454_("OverwatchPos")));
        assertTrue(record.m_128471_("OverwatchMode"));
        assertEquals("[GREEN] Overwatch position set at 10, 65, -5", lastMessage());
        assertFalse(baton.m_41784_().m_128441_("SelectedGuard"));
        // That click cleared the selection, so a second block click passes and leaves the post
        // unchanged.
        assertEquals(InteractionResult.PASS, player.useItemOn(new BlockPos(0, 64, 0), MAIN_HAND));
        assertEquals(new BlockPos(10, 65, -5), data(guard).getOverwatchPosition());
    }

    @Test
    void guardRecordsSurviveAWorldReload() throws Exception {
        TamableAnimal creature = tamed(new TamableAnimal(level), 4, 0);
        player.interactOn(creature, MAIN_HAND);
        select(guard);
        player.useItemOn(new BlockPos(-300, 70, 1200), MAIN_HAND);
        // This guard's creature is killed before the save. Its record must survive the reload with
        // no assignment and no post.
        AbstractEntityCitizen widowed = citizen("archer", 3, 3);
        select(widowed);
        TamableAnimal doomed = tamed(new TamableAnimal(level), 6, 0);
        player.interactOn(doomed, MAIN_HAND);
        doomed.m_6469_(player.m_269291_().m_269333_(player), 100.0F);

        // After the restart, guard and creature still refer to the objects from the earlier world
        // and are used here only for their UUIDs.
        start(level.m_8895_().save());
        assertTrue(GuardDataManager.getAllGuardData(level).keySet().containsAll(
            List.of(guard.m_20148_(), widowed.m_20148_())));
        GuardData loaded = data(guard);
        assertEquals(creature.m_20148_(), loaded.getAssignedAnimalUUID());
        assertEquals(new BlockPos(-300, 71, 1200), loaded.getOverwatchPosition());
        assertTrue(loaded.isOverwatchMode());
        // No radius is ever set in this test, so 32 is the value a record keeps without one.
        assertEquals(32, loaded.getOverwatchRadius());
        assertNull(data(widowed).getAssignedAnimalUUID());
        assertNull(data(widowed).getOverwatchPosition());
    }

    @Test
    void assignedCreatureRejoiningAfterReloadGetsItsGoalsBackOnce() throws Exception {
        TamableAnimal creature = tamed(new TamableAnimal(level), 4, 0);
        player.interactOn(creature, MAIN_HAND);
        start(level.m_8895_().save());
        TamableAnimal reloaded = new TamableAnimal(level);
        reloaded.setUUID(creature.m_20148_());
        spawn(reloaded, 4, 0);
        // The join event is posted by hand after spawning. Exactly one goal per selector shows
        // that goals are not doubled whether or not spawning also fired the event.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(reloaded));
        assertGuardGoals(reloaded, 1);
        // An unassigned creature spawned into the reloaded world must get no guard goals.
        assertGuardGoals(tamed(new TamableAnimal(level), 5, 0), 0);
    }
}
