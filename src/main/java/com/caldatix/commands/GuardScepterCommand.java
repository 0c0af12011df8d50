/*
 * Registers a /guardscepter select command that, when a player holding the command baton item in
 * either hand runs it, looks up to 20 blocks along the player's view for an entity. It then checks
 * that the entity is a colony citizen whose job looks like a guard, and stores that citizen's UUID
 * plus a mode value of 1 in the held item's tag. selectGuard runs the checks in order and stops at
 * the first failure, sending a message and returning 0. isGuard supplies the job test.
 */
package com.caldatix.commands;

import com.caldatix.CaldaTix;
import com.caldatix.init.ModItems;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Command for selecting a guard with the guard scepter
 */
public class GuardScepterCommand {
    
    /**
     * Keys written into the held item's tag; any code that reads the selection back has to use
     * these same strings.
     */
    private static final String SELECTED_GUARD_TAG = "SelectedGuard";
    private static final String MODE_TAG = "Mode";
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("guardscepter")
                .then(Commands.m_82127_("select")
                        .executes(GuardScepterCommand::selectGuard))
        );
    }
    
    private static int selectGuard(CommandContext<CommandSourceStack> context) {
        try {
            Player player = context.getSource().m_81375_();
            
            // Check if holding Guard Scepter
            ItemStack mainHand = player.m_21205_();
            ItemStack offHand = player.m_21206_();
            
            // Either hand counts; when both hands hold the baton, the choice below picks the main
            // hand, so the selection lands on that stack.
            boolean holdingScepter = mainHand.m_41720_() == ModItems.COMMAND_BATON.get() || 
                                    offHand.m_41720_() == ModItems.COMMAND_BATON.get();
            
            if (!holdingScepter) {
                context.getSource().m_81352_(
                    Component.m_237113_("You must be holding the Guard Scepter!")
                        .m_130940_(ChatFormatting.RED)
                );
                return 0;
            }
            
            ItemStack scepter = mainHand.m_41720_() == ModItems.COMMAND_BATON.get() ? mainHand : offHand;
            
            // Raytrace to find entity (pick traces blocks only, so entities are found along the look)
            Vec3 eye = player.m_20299_(0.0F);
            // The look vector scaled by 20 gives the end of the search segment, and the same reach
            // vector is used to build the search box around the player.
            Vec3 reach = player.m_20252_(0.0F).m_82490_(20.0);
            // The last argument, 400.0, equals 20 squared and matches the 20-block reach. The call
            // yields null when no entity passes the filter within that range, and the next check
            // treats that the same as a non-entity hit.
            HitResult hitResult = ProjectileUtil.m_37287_(player, eye, eye.m_82549_(reach), player.m_20191_().m_82369_(reach).m_82400_(1.0),
                entity -> !entity.m_5833_() && entity.m_6087_(), 400.0);
            if (hitResult == null || hitResult.m_6662_() != HitResult.Type.ENTITY) {
                context.getSource().m_81352_(
                    Component.m_237113_("You must be looking at a MineColonies guard!")
                        .m_130940_(ChatFormatting.YELLOW)
                );
                return 0;
            }
            
            // The cast is only reached after the entity-type check above, so it cannot fail here.
            EntityHitResult entityHit = (EntityHitResult) hitResult;
            Entity target = entityHit.m_82443_();
            
            // A hit on any other entity, such as a plain animal, gets the same message as a miss.
            if (!(target instanceof AbstractEntityCitizen citizen)) {
                context.getSource().m_81352_(
                    Component.m_237113_("You must be looking at a MineColonies guard!")
                        .m_130940_(ChatFormatting.YELLOW)
                );
                return 0;
            }
            
            // Check if it's a guard
            if (!isGuard(citizen)) {
                context.getSource().m_81352_(
                    Component.m_237113_("That citizen is not a guard!")
                        .m_130940_(ChatFormatting.RED)
                );
                return 0;
            }
            
            // Save guard selection
            CompoundTag tag = scepter.m_41784_();
            // Writing into the stack's tag changes the held item itself, so the selection stays
            // with that one scepter. A later select overwrites the previous UUID and resets the
            // mode to 1.
            tag.m_128362_(SELECTED_GUARD_TAG, citizen.m_20148_());
            tag.m_128405_(MODE_TAG, 1);
            
            context.getSource().m_288197_(
                () -> Component.m_237113_("Guard selected! Right-click a tamed Ice and Fire creature to assign, or right-click a block to set overwatch position.")
                    .m_130940_(ChatFormatting.GREEN),
                false
            );
            
            CaldaTix.LOGGER.info("Guard selected via command: " + citizen.m_20148_());
            
            // Brigadier treats the returned int as the command result: 1 here for success, 0 on
            // every failure path.
            return 1;
            
        } catch (Exception e) {
            // Any exception from the steps above ends here; its message is shown to the sender in
            // red and the command reports 0.
            CaldaTix.LOGGER.error("Error in guard scepter command", e);
            context.getSource().m_81352_(
                Component.m_237113_("An error occurred: " + e.getMessage())
                    .m_130940_(ChatFormatting.RED)
            );
            return 0;
        }
    }
    
    /**
     * Decides guard status by text matching on the path of the citizen's job registry key rather
     * than by job type. The test is a case-sensitive substring check, so a path such as "archer",
     * or any path containing "knight", passes. A citizen without a job handler or without a job is
     * never a guard.
     */
    private static boolean isGuard(AbstractEntityCitizen citizen) {
        if (citizen.getCitizenJobHandler() == null || citizen.getCitizenJobHandler().getColonyJob() == null) {
            return false;
        }
        
        String jobName = citizen.getCitizenJobHandler().getColonyJob().getJobRegistryEntry().getKey().m_135815_();
        return jobName.contains("guard") || jobName.contains("knight") || jobName.contains("archer") 
            || jobName.contains("ranger") || jobName.contains("druid");
    }
}
