/*
 * Lets the player pick a guard by looking at it and pressing a key while holding COMMAND_BATON,
 * client-side, as well as through the buttons GuiEventHandler adds. The nested ModEventHandler
 * registers SELECT_GUARD_KEY on the mod bus. onKeyInput, on the Forge bus, reacts to key input
 * events and, when the mapping reports a press, checks the baton, the targeted entity and isGuard.
 * A chosen guard's UUID and Mode 1 go into the baton's tag under the same keys GuiEventHandler
 * uses, and every other case only shows a message.
 */
package com.caldatix.client;

import com.caldatix.CaldaTix;
import com.caldatix.init.ModItems;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Key bindings for the mod
 */
@Mod.EventBusSubscriber(modid = "caldatix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class KeyBindings {

    private static final String SELECTED_GUARD_TAG = "SelectedGuard";
    private static final String MODE_TAG = "Mode";

    // Key for selecting guards with the scepter
    public static final KeyMapping SELECT_GUARD_KEY = new KeyMapping(
        "key.caldatix.select_guard",
        GLFW.GLFW_KEY_G,
        "key.categories.caldatix"
    );

    /**
     * Registration has to go through this MOD-bus event, while the outer class listens on the
     * FORGE bus, so it lives in its own nested subscriber.
     */
    @Mod.EventBusSubscriber(modid = "caldatix", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModEventHandler {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(SELECT_GUARD_KEY);
            CaldaTix.LOGGER.info("Registered Guard Scepter keybinding");
        }
    }

    /**
     * Handle key press for selecting guards
     */
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();

        // Runs on every key event, so the press check on SELECT_GUARD_KEY filters out the rest.
        // Without a player, or without the baton in either hand, nothing happens.
        if (SELECT_GUARD_KEY.m_90859_() && mc.f_91074_ != null) {
            // Check if player is holding the scepter
            ItemStack mainHand = mc.f_91074_.m_21205_();
            ItemStack offHand = mc.f_91074_.m_21206_();

            boolean holdingScepter = mainHand.m_41720_() == ModItems.COMMAND_BATON.get() ||
                                      offHand.m_41720_() == ModItems.COMMAND_BATON.get();

            if (holdingScepter) {
                // Try to select guard player is looking at
                HitResult hitResult = mc.f_91077_;
                // Only an ENTITY hit is cast to EntityHitResult. A miss or a block hit falls
                // through to the yellow hint at the bottom.
                if (hitResult != null && hitResult.m_6662_() == HitResult.Type.ENTITY) {
                    EntityHitResult entityHit = (EntityHitResult) hitResult;
                    Entity target = entityHit.m_82443_();

                    if (target instanceof AbstractEntityCitizen citizen) {
                        if (isGuard(citizen)) {
                            // Get the scepter item
                            ItemStack scepter = mainHand.m_41720_() == ModItems.COMMAND_BATON.get() ? mainHand : offHand;
                            CompoundTag tag = scepter.m_41784_();

                            // Store guard UUID in scepter
                            tag.m_128362_(SELECTED_GUARD_TAG, citizen.m_20148_());
                            tag.m_128405_(MODE_TAG, 1); // Mode 1 = waiting for creature selection

                            // Feedback message
                            mc.f_91074_.m_5661_(Component.m_237113_("Guard selected! Right-click a tamed Ice and Fire creature to assign, or right-click a block to set overwatch position.")
                                .m_130940_(ChatFormatting.GREEN), true);

                            CaldaTix.LOGGER.info("Selected guard: " + citizen.m_20148_());
                        } else {
                            mc.f_91074_.m_5661_(Component.m_237113_("That citizen is not a guard!")
                                .m_130940_(ChatFormatting.RED), true);
                        }
                    } else {
                        // A targeted entity that is not a citizen gets the same hint as looking at
                        // nothing.
                        mc.f_91074_.m_5661_(Component.m_237113_("Look at a guard and press G to select them!")
                            .m_130940_(ChatFormatting.YELLOW), true);
                    }
                } else {
                    mc.f_91074_.m_5661_(Component.m_237113_("Look at a guard and press G to select them!")
                        .m_130940_(ChatFormatting.YELLOW), true);
                }
            }
        }
    }

    /**
     * Check if a citizen is a guard
     */
    private static boolean isGuard(AbstractEntityCitizen citizen) {
        // A missing job handler or colony job counts as not a guard, which also keeps the chained
        // call below from dereferencing null.
        if (citizen.getCitizenJobHandler() == null || citizen.getCitizenJobHandler().getColonyJob() == null) {
            return false;
        }
        // Same rule as GuiEventHandler and the other selection paths: the job key's path names one
        // of the five guard jobs.
        String jobName = citizen.getCitizenJobHandler().getColonyJob().getJobRegistryEntry().getKey().m_135815_();
        return jobName.contains("guard") || jobName.contains("knight") || jobName.contains("archer")
            || jobName.contains("ranger") || jobName.contains("druid");
    }
}
