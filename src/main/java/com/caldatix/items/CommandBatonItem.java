/*
 * Turns a held baton into a two-state tool whose state lives in its stack tag: an int under "Mode"
 * and a guard UUID under "SelectedGuard". Either use hook acts only when the mode is 1 and a guard
 * UUID is stored. Using it on a tamed, player-owned TamableAnimal records that animal in the
 * guard's GuardData through GuardDataManager and passes it to EntityEventHandler for AI changes.
 * Using it on a block records an overwatch position instead. Each success saves the data, then
 * clears both tag entries, so every command needs a fresh guard selection.
 */
package com.caldatix.items;

import com.caldatix.CaldaTix;
import com.caldatix.data.GuardData;
import com.caldatix.data.GuardDataManager;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Command Baton: Used to control guards and assign animals.
 * - Right-click animal with guard selected to assign
 * - Right-click ground with guard selected to set overwatch position
 */
public class CommandBatonItem extends Item {

    /**
     * Key for the selected guard's UUID; both hooks require it before acting and remove it after a
     * successful command.
     */
    private static final String SELECTED_GUARD_TAG = "SelectedGuard";
    /**
     * Key for the baton's int mode; only the value 1 lets either hook act.
     */
    private static final String MODE_TAG = "Mode";

    public CommandBatonItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns PASS for citizens, for non-tamable targets and outside the mode-1 selected state. It
     * returns FAIL with a red message for untamed or not-owned animals, and SUCCESS after an
     * assignment.
     */
    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target,
                                       InteractionHand hand) {
        // When this level flag is set, the method reports SUCCESS without reading the tag, so tag
        // and guard data change only when it is false.
        if (player.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }

        CompoundTag tag = stack.m_41784_();
        int mode = tag.m_128451_(MODE_TAG);

        // Citizens are not handled here
        if (target instanceof AbstractEntityCitizen) {
            // Citizens are turned away before the mode check, so clicking a citizen never assigns
            // it, even with a guard selected.
            return InteractionResult.PASS;
        }

        // Check if in animal assignment mode and target is an animal
        if (mode == 1 && tag.m_128441_(SELECTED_GUARD_TAG)) {
            UUID guardUUID = tag.m_128342_(SELECTED_GUARD_TAG);

            if (target instanceof TamableAnimal tamable) {
                // Check if animal is tamed and owned by player
                if (!tamable.m_21824_()) {
                    player.m_5661_(Component.m_237113_("This creature must be tamed first!")
                        .m_130940_(net.minecraft.ChatFormatting.RED), true);
                    return InteractionResult.FAIL;
                }

                // A null owner fails this test and lands in the else branch, so an animal with no
                // recorded owner gets the same "must own" message as one owned by someone else.
                if (tamable.m_21805_() != null && tamable.m_21805_().equals(player.m_20148_())) {
                    // Update guard data with assigned animal
                    GuardData guardData = GuardDataManager.getOrCreateGuardData(
                        player.m_9236_(), guardUUID);

                    // If guard already has an assigned animal, log it and remove its guard AI
                    UUID previousAnimal = guardData.getAssignedAnimalUUID();
                    if (previousAnimal != null) {
                        CaldaTix.LOGGER.info("Unassigning previous animal: " + previousAnimal);
                        // Find the previous animal and remove AI
                        if (player.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                            net.minecraft.world.entity.Entity prevEntity =
                                serverLevel.m_8791_(previousAnimal);
                            // The previous animal's AI is removed only when the level is a
                            // ServerLevel and m_8791_ returns a TamableAnimal. Otherwise only the
                            // log line runs, and its UUID is still overwritten just below.
                            if (prevEntity instanceof TamableAnimal prevTamable) {
                                com.caldatix.events.EntityEventHandler.removeAnimalAI(prevTamable);
                                CaldaTix.LOGGER.info("Removed guard AI from previous animal");
                            }
                        }
                    }

                    guardData.setAssignedAnimalUUID(target.m_20148_());
                    // The GuardData object is edited in place, and this call is what stores it
                    // back under the same guard UUID.
                    GuardDataManager.saveGuardData(player.m_9236_(), guardUUID, guardData);

                    CaldaTix.LOGGER.info("=== ANIMAL ASSIGNMENT ===");
                    CaldaTix.LOGGER.info("Guard UUID: " + guardUUID);
                    CaldaTix.LOGGER.info("Animal UUID: " + target.m_20148_());
                    CaldaTix.LOGGER.info("Animal type: " + target.m_6095_());

                    // Inject guard AI immediately
                    com.caldatix.events.EntityEventHandler.injectAnimalAI(tamable);

                    // Clear the sitting state so the animal can follow
                    tamable.m_21839_(false);
                    CaldaTix.LOGGER.info("Cleared sitting state");

                    // For Ice & Fire dragons, also change the dragon command
                    if (com.caldatix.compat.IceAndFireCompat.isDragon(tamable)) {
                        // The logs before and after setDragonCommand(tamable, 1) let the dragon's
                        // command value be compared. Non-dragons skip all of it.
                        CaldaTix.LOGGER.info("Dragon sitting pose before assignment: " + tamable.m_21825_());
                        CaldaTix.LOGGER.info("Dragon command before assignment: " +
                            com.caldatix.compat.IceAndFireCompat.getDragonCommand(tamable));
                        CaldaTix.LOGGER.info("Dragon ordered to sit: " + tamable.m_21827_());

                        // Set dragon command to 1
                        com.caldatix.compat.IceAndFireCompat.setDragonCommand(tamable, 1);
                        CaldaTix.LOGGER.info("Dragon command after setting: " +
                            com.caldatix.compat.IceAndFireCompat.getDragonCommand(tamable));

                        CaldaTix.LOGGER.info("The FollowGuardGoal will handle clearing sit state on next tick");
                    }

                    // Verify the save worked
                    GuardData verifyData = GuardDataManager.getOrCreateGuardData(
                        player.m_9236_(), guardUUID);
                    // Reads the guard back after saving; the result is only logged and does not
                    // change the outcome.
                    CaldaTix.LOGGER.info("Verified assigned animal: " + verifyData.getAssignedAnimalUUID());

                    player.m_5661_(Component.m_237113_("Animal assigned to guard! The creature will now follow the guard.")
                        .m_130940_(net.minecraft.ChatFormatting.GREEN), true);

                    // Reset mode
                    tag.m_128405_(MODE_TAG, 0);
                    // With the guard UUID removed and the mode back to 0, later uses of this stack
                    // pass until a guard is selected again.
                    tag.m_128473_(SELECTED_GUARD_TAG);

                    return InteractionResult.SUCCESS;
                } else {
                    player.m_5661_(Component.m_237113_("You must own this creature!")
                        .m_130940_(net.minecraft.ChatFormatting.RED), true);
                    return InteractionResult.FAIL;
                }
            }
        }

        return InteractionResult.PASS;
    }

    /**
     * With mode 1 and a selected guard, stores an overwatch spot above the clicked block and turns
     * on overwatch mode for that guard.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // A missing player or a set level flag skips all tag access and goes straight to the
        // SUCCESS at the end.
        if (player != null && !player.m_9236_().f_46443_) {
            ItemStack stack = context.m_43722_();
            CompoundTag tag = stack.m_41784_();
            int mode = tag.m_128451_(MODE_TAG);

            if (mode == 1 && tag.m_128441_(SELECTED_GUARD_TAG)) {
                UUID guardUUID = tag.m_128342_(SELECTED_GUARD_TAG);
                BlockPos pos = context.m_8083_().m_7494_(); // One block above clicked block

                // Get guard data and set position
                GuardData guardData = GuardDataManager.getOrCreateGuardData(player.m_9236_(), guardUUID);
                // Example: clicking the block at 10, 64, -3 stores 10, 65, -3, and the same three
                // numbers appear in the green message.
                guardData.setOverwatchPosition(pos);
                guardData.setOverwatchMode(true);
                GuardDataManager.saveGuardData(player.m_9236_(), guardUUID, guardData);

                CaldaTix.LOGGER.info("=== OVERWATCH POSITION SET ===");
                CaldaTix.LOGGER.info("Guard UUID: " + guardUUID);
                CaldaTix.LOGGER.info("Position: " + pos);
                CaldaTix.LOGGER.info("Overwatch mode: " + guardData.isOverwatchMode());

                // Verify the save worked
                GuardData verifyData = GuardDataManager.getOrCreateGuardData(player.m_9236_(), guardUUID);
                CaldaTix.LOGGER.info("Verified overwatch position: " + verifyData.getOverwatchPosition());
                CaldaTix.LOGGER.info("Verified overwatch mode: " + verifyData.isOverwatchMode());

                player.m_5661_(Component.m_237113_("Overwatch position set at " +
                    pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_())
                    .m_130940_(net.minecraft.ChatFormatting.GREEN), true);

                // Reset mode
                tag.m_128405_(MODE_TAG, 0);
                tag.m_128473_(SELECTED_GUARD_TAG);

                return InteractionResult.SUCCESS;
            }
            // Reached when the flag is false but no guard is selected in mode 1.
            return InteractionResult.PASS;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Reads the path of the citizen's job registry key and counts the citizen as a guard when the
     * path contains any of five substrings. For example, a path containing "knight" matches.
     */
    private boolean isGuard(AbstractEntityCitizen citizen) {
        if (citizen.getCitizenJobHandler() != null &&
            citizen.getCitizenJobHandler().getColonyJob() != null) {
            String jobName = citizen.getCitizenJobHandler().getColonyJob()
                .getJobRegistryEntry().getKey().m_135815_();
            return jobName.contains("guard") || jobName.contains("knight") ||
                   jobName.contains("archer") || jobName.contains("ranger") ||
                   jobName.contains("druid");
        }
        // A citizen with no job handler or no colony job is never counted as a guard.
        return false;
    }
}
