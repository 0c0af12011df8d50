/*
 * Gives the scepter the same tag-driven behaviour as CommandBatonItem: an int "Mode" and a
 * "SelectedGuard" UUID in the stack tag gate both use hooks, which act only when the mode is 1 and
 * a guard is stored. Using it on an owned, tamed TamableAnimal saves that animal to the guard's
 * GuardData and hands it to EntityEventHandler. Using it on a block saves an overwatch position
 * and enables overwatch mode. After either success both tag entries are cleared, so the next
 * command needs the guard selected again.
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
 * Guard Scepter: Used to control guards and assign animals.
 * - Right-click animal with guard selected to assign
 * - Right-click ground with guard selected to set overwatch position
 */
public class GuardScepterItem extends Item {

    /**
     * Key for the selected guard's UUID; it must be present for either hook to act and is removed
     * after each success.
     */
    private static final String SELECTED_GUARD_TAG = "SelectedGuard";
    /**
     * Key for the int mode; any value other than 1 makes both hooks do nothing.
     */
    private static final String MODE_TAG = "Mode";

    public GuardScepterItem(Properties properties) {
        super(properties);
    }

    /**
     * The outcomes are PASS when nothing applies, FAIL with a red message for untamed or foreign
     * animals, and SUCCESS after assigning an animal to the selected guard.
     */
    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target,
                                       InteractionHand hand) {
        // When this flag is set, the method returns SUCCESS at once and never reads or changes the
        // tag.
        if (player.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }

        CompoundTag tag = stack.m_41784_();
        int mode = tag.m_128451_(MODE_TAG);

        // Citizens are not handled here
        if (target instanceof AbstractEntityCitizen) {
            // This return comes before the mode test, so a citizen can never be assigned as a
            // guard's animal.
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

                // A null owner fails here and falls to the "must own" branch, the same as an
                // animal owned by another player.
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
                            // The old animal's AI is removed only when the level is a ServerLevel
                            // and the entity is found as a TamableAnimal. Otherwise its UUID is
                            // simply replaced below.
                            if (prevEntity instanceof TamableAnimal prevTamable) {
                                com.caldatix.events.EntityEventHandler.removeAnimalAI(prevTamable);
                                CaldaTix.LOGGER.info("Removed guard AI from previous animal");
                            }
                        }
                    }

                    guardData.setAssignedAnimalUUID(target.m_20148_());
                    // Stores the edited GuardData back under the selected guard's UUID before any
                    // AI or sitting change is made.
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
                        // The dragon's command is logged before and after it is set to 1.
                        // Non-dragon animals skip this block.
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
                    // Re-reading after the save only feeds the log; the result does not affect
                    // what the method returns.
                    CaldaTix.LOGGER.info("Verified assigned animal: " + verifyData.getAssignedAnimalUUID());

                    player.m_5661_(Component.m_237113_("Animal assigned to guard! The creature will now follow the guard.")
                        .m_130940_(net.minecraft.ChatFormatting.GREEN), true);

                    // Reset mode
                    tag.m_128405_(MODE_TAG, 0);
                    // Clearing the selection together with the mode means a second click on
                    // another animal passes until a guard is chosen again.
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
     * With mode 1 and a selected guard, saves the position above the clicked block as the guard's
     * overwatch spot and turns overwatch mode on.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // A missing player or a set level flag skips the tag entirely and reaches the final
        // SUCCESS.
        if (player != null && !player.m_9236_().f_46443_) {
            ItemStack stack = context.m_43722_();
            CompoundTag tag = stack.m_41784_();
            int mode = tag.m_128451_(MODE_TAG);

            if (mode == 1 && tag.m_128441_(SELECTED_GUARD_TAG)) {
                UUID guardUUID = tag.m_128342_(SELECTED_GUARD_TAG);
                BlockPos pos = context.m_8083_().m_7494_(); // One block above clicked block

                // Get guard data and set position
                GuardData guardData = GuardDataManager.getOrCreateGuardData(player.m_9236_(), guardUUID);
                // Example: clicking the block at 0, 70, 12 stores 0, 71, 12, which is also the
                // position shown in the message.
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
            // Returned when the flag is false but the scepter has no guard selected in mode 1.
            return InteractionResult.PASS;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * A citizen counts as a guard when the path of its job registry key contains any of five
     * substrings, such as "archer" or "druid".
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
        // Citizens without a job handler or colony job fall here and are never treated as guards.
        return false;
    }
}
