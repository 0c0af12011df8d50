/*
 * Lets a player pick a colony guard with the command baton by sneaking and right-clicking.
 * Clicking a block picks the nearest guard around that block, while clicking a citizen picks that
 * citizen if its job passes the guard test. Either way, the guard's UUID and a mode value of 1 are
 * written into the held baton's NBT, and only the server does this. Both handlers run at HIGHEST
 * priority and cancel the event on both sides, so sneaking baton clicks never reach the normal
 * block or entity interaction.
 */
package com.caldatix.events;

import com.caldatix.CaldaTix;
import com.caldatix.init.ModItems;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "caldatix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ScepterInteractionHandler {

    /**
     * Both handlers write the same two keys, so picking a guard by block or by entity leaves the
     * same tag state. A later selection overwrites the stored UUID, so the baton holds one guard
     * at a time.
     */
    private static final String SELECTED_GUARD_TAG = "SelectedGuard";
    private static final String MODE_TAG = "Mode";

    // Static initializer to verify class is loaded
    static {
        CaldaTix.LOGGER.info("=== ScepterInteractionHandler class loaded and registered ===");
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        InteractionHand hand = event.getHand();
        ItemStack heldItem = player.getItemInHand(hand);
        BlockPos blockPos = event.getPos();

        // This runs for every block right-click on both sides, before the baton check.
        CaldaTix.LOGGER.info("Block interact event - Sneaking: " + player.isShiftKeyDown() +
            ", Holding baton: " + (heldItem.getItem() == ModItems.COMMAND_BATON.get()) +
            ", Block: " + blockPos);

        // Check if shift+right-clicking with command baton on a block
        if (player.isShiftKeyDown() && heldItem.getItem() == ModItems.COMMAND_BATON.get()) {
            CaldaTix.LOGGER.info("Shift+right-click on block with scepter detected!");

            // This happens on BOTH client and server, but we only need to do the work on server
            if (!player.level().isClientSide()) {
                // Find guards within 15 block radius of the clicked block
                Level level = player.level();
                // AABB(blockPos) is the unit cube of the clicked block, and inflate(15.0) widens
                // it by 15 on every side. The search is therefore a box, not a sphere. For
                // example, a guard 15 blocks off on both x and z is found even though it is about
                // 21 blocks away.
                net.minecraft.world.phys.AABB searchBox = new net.minecraft.world.phys.AABB(blockPos).inflate(15.0);

                // isGuard works as the entity filter, so only citizens whose job passes the name
                // test are counted. It also logs once for each candidate citizen in the box.
                List<AbstractEntityCitizen> nearbyGuards = level.getEntitiesOfClass(
                    AbstractEntityCitizen.class,
                    searchBox,
                    ScepterInteractionHandler::isGuard
                );

                CaldaTix.LOGGER.info("Found " + nearbyGuards.size() + " guards within 15 blocks of clicked block");

                if (!nearbyGuards.isEmpty()) {
                    // Select the closest guard
                    AbstractEntityCitizen closestGuard = nearbyGuards.stream()
                        .min((g1, g2) -> Double.compare(
                            g1.blockPosition().distSqr(blockPos),
                            g2.blockPosition().distSqr(blockPos)
                        ))
                        .orElse(null);

                    if (closestGuard != null) {
                        // getOrCreateTag writes to the stack in the player's hand, so the
                        // selection stays on that baton item.
                        CompoundTag tag = heldItem.getOrCreateTag();
                        tag.putUUID(SELECTED_GUARD_TAG, closestGuard.getUUID());
                        tag.putInt(MODE_TAG, 1);

                        // The distance is only for the message. For example, a guard standing 3
                        // blocks off on x and 4 on z gives distSqr 25, shown as "5.0 blocks away".
                        double distance = Math.sqrt(closestGuard.blockPosition().distSqr(blockPos));
                        player.displayClientMessage(
                            Component.literal(String.format("Guard selected (%.1f blocks away)! Right-click a tamed Ice and Fire creature to assign, or right-click a block to set overwatch position.", distance))
                                .withStyle(ChatFormatting.GREEN),
                            true);
                        CaldaTix.LOGGER.info("Guard selected: " + closestGuard.getUUID() + " at distance " + distance);
                    }
                } else {
                    player.displayClientMessage(
                        Component.literal("No guards found within 15 blocks of this structure!")
                            .withStyle(ChatFormatting.YELLOW),
                        true);
                }
            }

            // Always cancel the event on both client and server
            event.setCanceled(true);
            // Once the event is canceled, this result is what the interaction reports. SUCCESS
            // marks the click as handled here, while the non-guard branch below reports FAIL.
            event.setCancellationResult(InteractionResult.SUCCESS);
            CaldaTix.LOGGER.info("Block interaction event canceled");
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        InteractionHand hand = event.getHand();
        ItemStack heldItem = player.getItemInHand(hand);

        // Check if shift+right-clicking with command baton on an entity
        if (player.isShiftKeyDown() && heldItem.getItem() == ModItems.COMMAND_BATON.get()) {
            Entity target = event.getTarget();

            // Targets that are not citizens fall through without canceling, so a sneaking baton
            // click on any other entity keeps its normal interaction.
            if (target instanceof AbstractEntityCitizen citizen) {
                CaldaTix.LOGGER.info("Scepter interaction with citizen detected (sneaking)");
                // This happens on BOTH client and server, but we only need to do the work on server
                if (isGuard(citizen)) {
                    CaldaTix.LOGGER.info("Target is a guard, selecting...");
                    // isGuard above runs on both sides so that both sides decide to cancel, but
                    // only the server writes the tag and sends the message.
                    if (!player.level().isClientSide()) {
                        CompoundTag tag = heldItem.getOrCreateTag();
                        tag.putUUID(SELECTED_GUARD_TAG, citizen.getUUID());
                        tag.putInt(MODE_TAG, 1);

                        player.displayClientMessage(
                            Component.literal("Guard selected! Right-click a tamed Ice and Fire creature to assign, or right-click a block to set overwatch position.")
                                .withStyle(ChatFormatting.GREEN),
                            true);
                        CaldaTix.LOGGER.info("Guard selected on server: " + citizen.getUUID());
                    }

                    // Always cancel the event on both client and server
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    CaldaTix.LOGGER.info("Event canceled");
                } else {
                    // The refusal message is sent only from the server, while both sides cancel
                    // with FAIL, so the click is used up without selecting anyone.
                    if (!player.level().isClientSide()) {
                        player.displayClientMessage(
                            Component.literal("That citizen is not a guard!")
                                .withStyle(ChatFormatting.RED),
                            true);
                    }
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.FAIL);
                }
            }
        }
    }

    /**
     * A citizen counts as a guard when the path of its job's registry key contains any of the five
     * substrings. For example, any path containing "ranger" or "guard" passes.
     */
    private static boolean isGuard(AbstractEntityCitizen citizen) {
        // Any exception in the job lookup chain is logged and treated as not a guard, so a citizen
        // that errors here cannot break the interaction handlers.
        try {
            if (citizen.getCitizenJobHandler() != null &&
                citizen.getCitizenJobHandler().getColonyJob() != null) {
                // Get the job name
                String jobName = citizen.getCitizenJobHandler().getColonyJob()
                    .getJobRegistryEntry().getKey().getPath();
                CaldaTix.LOGGER.info("Citizen job name: " + jobName);

                // Check if it's a guard type
                boolean result = jobName.contains("guard") || jobName.contains("knight") ||
                       jobName.contains("archer") || jobName.contains("ranger") ||
                       jobName.contains("druid");
                CaldaTix.LOGGER.info("Job '" + jobName + "' is guard: " + result);
                return result;
            } else {
                // A citizen with no job handler or no colony job falls through to the false below.
                CaldaTix.LOGGER.info("Citizen has no job handler or colony job");
            }
        } catch (Exception e) {
            CaldaTix.LOGGER.error("Error checking if citizen is guard", e);
            return false;
        }
        return false;
    }
}
