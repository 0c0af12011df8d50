/*
 * Adds command buttons to BOScreen screens that open while the player holds COMMAND_BATON, on the
 * client only. onGuiInit runs after each screen initialises and checks both hands for the baton.
 * For a BOScreen it looks up the nearest guard citizen through findNearbyGuard and isGuard. With a
 * guard it adds two buttons whose handlers write that guard's UUID and a mode into the baton's tag
 * and close the screen; without one it adds a single help button that only prints a hint. The tag
 * keys match those KeyBindings writes, so both paths leave the baton in the same selected state.
 */
package com.caldatix.client;

import com.caldatix.CaldaTix;
import com.caldatix.init.ModItems;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Add buttons to BlockUI BO screen when using the scepter
 */
@Mod.EventBusSubscriber(modid = "caldatix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class GuiEventHandler {

    /**
     * These keys are shared with KeyBindings only by equal string values, so renaming one side
     * alone would make the two selection paths write different tags.
     */
    private static final String SELECTED_GUARD_TAG = "SelectedGuard";
    private static final String MODE_TAG = "Mode";

    // Store the last guard we saw
    private static AbstractEntityCitizen lastViewedGuard = null;

    static {
        CaldaTix.LOGGER.info("GuiEventHandler class loaded!");
    }

    /**
     * Subscribes to the Post phase, so the screen's own widgets already exist and the buttons
     * added here sit alongside them.
     */
    @SubscribeEvent
    public static void onGuiInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        Minecraft mc = Minecraft.m_91087_();

        // Always log when ANY GUI opens
        if (screen != null) {
            String guiClassName = screen.getClass().getName();
            CaldaTix.LOGGER.info("=== GUI OPENED: " + guiClassName + " ===");
        }

        // The logging above runs for every screen, and this check stops before any hand or item
        // lookup when there is no player or no screen.
        if (mc.f_91074_ == null || screen == null) {
            return;
        }

        // Check if holding scepter
        ItemStack mainHand = mc.f_91074_.m_21205_();
        ItemStack offHand = mc.f_91074_.m_21206_();
        // Either hand counts. When both hold the baton, mainHand is the one whose tag gets written
        // further down.
        boolean holdingScepter = mainHand.m_41720_() == ModItems.COMMAND_BATON.get() ||
                                 offHand.m_41720_() == ModItems.COMMAND_BATON.get();

        CaldaTix.LOGGER.info("Holding scepter: " + holdingScepter);

        if (!holdingScepter) {
            return;
        }

        // Check if this is a BlockUI BO screen
        String guiClassName = screen.getClass().getName();
        String screenTitle = screen.m_96636_().getString();

        CaldaTix.LOGGER.info("Opening GUI WITH SCEPTER: " + guiClassName);
        CaldaTix.LOGGER.info("Screen title: " + screenTitle);

        // Only BlockUI screens are detected by class name
        boolean isBlockUIScreen = guiClassName.contains("BOScreen");

        AbstractEntityCitizen guard = null;
        if (isBlockUIScreen) {
            CaldaTix.LOGGER.info("This is a BlockUI screen - looking for nearby guards");
            // Try to find a nearby guard
            guard = findNearbyGuard(mc);
        }

        CaldaTix.LOGGER.info("Found nearby guard: " + (guard != null ? guard.m_20148_() : "null"));

        // If no nearby guard and not a BlockUI screen, exit
        if (guard == null && !isBlockUIScreen) {
            CaldaTix.LOGGER.info("Not a BlockUI screen and no guard found");
            return;
        }
        lastViewedGuard = guard;

        final AbstractEntityCitizen finalGuard = guard;
        // The button lambdas below capture this stack reference, so a click writes to the stack
        // that was held when the screen opened.
        final ItemStack scepter = mainHand.m_41720_() == ModItems.COMMAND_BATON.get() ? mainHand : offHand;

        // Position buttons at the top-left of the screen
        int buttonX = 10;
        int buttonY = 10;

        // There are three outcomes: a BOScreen without a guard gets the help button, and a found
        // guard gets the assign and overwatch buttons. The remaining case, no BOScreen, already
        // returned above.
        if (finalGuard == null && isBlockUIScreen) {
            // No guard found - add a helper button to guide the user
            CaldaTix.LOGGER.info("No guard found nearby in BlockUI screen - will still add buttons");
            Button helpButton = Button.m_253074_(Component.m_237113_("? Select Guard First"), (button) -> {
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5661_(Component.m_237113_("Stand within 10 blocks of a guard, then open this GUI again.")
                        .m_130940_(ChatFormatting.YELLOW), false);
                }
            }).m_252987_(buttonX, buttonY, 140, 20).m_253136_();
            event.addListener(helpButton);
            CaldaTix.LOGGER.info("=== ADDED HELP BUTTON ===");
        } else if (finalGuard != null) {
            // Guard found - add functional buttons
            Button assignButton = Button.m_253074_(
                Component.m_237113_("Assign Creature"),
                (button) -> onAssignCreatureClicked(mc, finalGuard, scepter)
            ).m_252987_(buttonX, buttonY, 120, 20).m_253136_();

            event.addListener(assignButton);
            CaldaTix.LOGGER.info("=== ADDED ASSIGN BUTTON at " + buttonX + ", " + buttonY + " ===");

            // Placed 25 below the assign button (y 10 and 35) with the same height of 20, which
            // leaves a 5 pixel gap.
            Button overwatchButton = Button.m_253074_(
                Component.m_237113_("Set Overwatch"),
                (button) -> onSetOverwatchClicked(mc, finalGuard, scepter)
            ).m_252987_(buttonX, buttonY + 25, 120, 20).m_253136_();

            event.addListener(overwatchButton);
            CaldaTix.LOGGER.info("=== ADDED OVERWATCH BUTTON ===");
        }
    }

    /**
     * Needs a non-null guard and is only wired to the button built when finalGuard is set. When
     * m_41619_() is true on the scepter, the tag stays unchanged. Otherwise it records the guard's
     * UUID under SelectedGuard, sets Mode to 1, closes the screen and shows a green hint.
     */
    private static void onAssignCreatureClicked(Minecraft mc, AbstractEntityCitizen guard, ItemStack scepter) {
        if (scepter.m_41619_()) {
            return;
        }

        CompoundTag tag = scepter.m_41784_();
        tag.m_128362_(SELECTED_GUARD_TAG, guard.m_20148_());
        tag.m_128405_(MODE_TAG, 1); // Mode 1 = waiting for creature

        mc.m_91152_(null); // Close the GUI

        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237113_("Guard selected! Right-click a tamed Ice and Fire creature to assign it.")
                .m_130940_(ChatFormatting.GREEN), true);
        }
    }

    /**
     * Writes the same two tag values as onAssignCreatureClicked. Only the hint text and its colour
     * differ.
     */
    private static void onSetOverwatchClicked(Minecraft mc, AbstractEntityCitizen guard, ItemStack scepter) {
        if (scepter.m_41619_()) {
            return;
        }

        CompoundTag tag = scepter.m_41784_();
        tag.m_128362_(SELECTED_GUARD_TAG, guard.m_20148_());
        tag.m_128405_(MODE_TAG, 1); // Mode 1 = waiting for creature or overwatch position

        mc.m_91152_(null); // Close the GUI

        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237113_("Guard selected! Right-click a block to set overwatch position.")
                .m_130940_(ChatFormatting.GOLD), true);
        }
    }

    /**
     * Returns the nearest citizen that passes isGuard, or null when there is no player or level,
     * or no guard in the queried area. The 10.0 passed to the box call matches the 10 blocks named
     * in the log and in the help text.
     */
    private static AbstractEntityCitizen findNearbyGuard(Minecraft mc) {
        // Look for guards within 10 blocks
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            CaldaTix.LOGGER.info("Player or level is null");
            return null;
        }

        List<AbstractEntityCitizen> citizens = mc.f_91073_.m_45976_(AbstractEntityCitizen.class,
            mc.f_91074_.m_20191_().m_82400_(10.0));

        CaldaTix.LOGGER.info("Found " + citizens.size() + " citizens within 10 blocks");

        // This loop is diagnostic only: it logs each citizen with Math.sqrt of the value from
        // m_20280_ and changes nothing the result depends on.
        for (AbstractEntityCitizen citizen : citizens) {
            double distance = mc.f_91074_.m_20280_(citizen);
            boolean isAGuard = isGuard(citizen);
            CaldaTix.LOGGER.info("Citizen: " + citizen.m_7755_().getString() +
                ", Distance: " + Math.sqrt(distance) + ", Is Guard: " + isAGuard);
        }

        // Guards are compared on the same value the log takes a square root of, and sqrt keeps
        // order. For example, values 9 and 16 log as 3 and 4, and the first guard wins either way.
        return citizens.stream()
            .filter(GuiEventHandler::isGuard)
            .min((g1, g2) -> Double.compare(
                mc.f_91074_.m_20280_(g1),
                mc.f_91074_.m_20280_(g2)))
            .orElse(null);
    }

    /**
     * Matching is by substring of the job key, so a key containing "guard" anywhere passes. The
     * check in KeyBindings uses the same five words.
     */
    private static boolean isGuard(AbstractEntityCitizen citizen) {
        // A citizen with no job handler or no colony job is never a guard, and this check also
        // keeps the chained lookup below from dereferencing null.
        if (citizen.getCitizenJobHandler() == null || citizen.getCitizenJobHandler().getColonyJob() == null) {
            return false;
        }
        String jobName = citizen.getCitizenJobHandler().getColonyJob().getJobRegistryEntry().getKey().m_135815_();
        // Guard job types
        return jobName.contains("guard") ||
               jobName.contains("knight") ||
               jobName.contains("archer") ||
               jobName.contains("ranger") ||
               jobName.contains("druid");
    }
}
