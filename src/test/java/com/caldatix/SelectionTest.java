/*
 * Exercises each way a guard is selected onto the baton. These are the /guardscepter select
 * command, a shift-right-click on the guard, a shift-right-click on a block that picks the nearest
 * guard, the G key, and buttons on BlockUI screens. Success leaves the guard's UUID under
 * SelectedGuard and Mode 1 in the baton's tag. Each refusal path checks its chat message and
 * confirms no SelectedGuard was written.
 */
package com.caldatix;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ldtteam.blockui.BOScreen;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SelectionTest extends ModWorld {
    private final Minecraft client = Minecraft.m_91087_();

    /**
     * Mode must be 1 alongside the UUID, whereas an order sets it back to 0.
     */
    private static void assertSelected(ItemStack baton, Entity guard) {
        assertEquals(guard.m_20148_(), baton.m_41784_().m_128342_("SelectedGuard"));
        assertEquals(1, baton.m_41784_().m_128451_("Mode"));
    }

    /**
     * A refused command returns 0. The whole message list is given as the failure text so the
     * actual reply shows up.
     */
    private void assertCommandRefused(CommandSourceStack source, String message) {
        assertEquals(0, server.getDispatcher().execute("guardscepter select", source));
        assertTrue(source.messages.get(0).getString().startsWith(message), source.messages.toString());
    }

    /**
     * The screen is opened through the client before its buttons are read. The labels must match
     * in the given order and count.
     */
    private void assertScreenButtons(Screen screen, String... labels) {
        client.m_91152_(screen);
        assertEquals(List.of(labels), screen.buttons.stream().map(button -> button.getMessage().getString()).toList());
    }

    @Test
    void commandSelectsTheGuardLookedAt() {
        ItemStack baton = holdBaton();
        // The guard stands 15 blocks away, so looking at it from that distance must still reach
        // it.
        AbstractEntityCitizen guard = citizen("ranger", 0, 15);
        player.lookAt(0, 1, 15);
        CommandSourceStack source = new CommandSourceStack(player);
        assertEquals(1, server.getDispatcher().execute("guardscepter select", source));
        assertSelected(baton, guard);
        assertTrue(source.messages.get(0).toString().startsWith("[GREEN] Guard selected!"));
    }

    @Test
    void commandRefusesWithoutBatonTargetGuardOrPlayer() {
        assertCommandRefused(new CommandSourceStack(player), "You must be holding the Guard Scepter!");
        ItemStack baton = holdBaton();
        player.lookAt(0, 1, -10);
        assertCommandRefused(new CommandSourceStack(player), "You must be looking at a MineColonies guard!");
        spawn(new TamableAnimal(level), 0, 5);
        player.lookAt(0, 1, 5);
        // A tamed animal is not a citizen, so it gets the same reply as looking at nothing.
        assertCommandRefused(new CommandSourceStack(player), "You must be looking at a MineColonies guard!");
        citizen("miner", 5, 0);
        player.lookAt(5, 1, 0);
        assertCommandRefused(new CommandSourceStack(player), "That citizen is not a guard!");
        // A source with no player must fail with the generic error prefix.
        assertCommandRefused(new CommandSourceStack(null), "An error occurred: ");
        assertFalse(baton.m_41784_().m_128441_("SelectedGuard"));
    }

    @Test
    void shiftClickOnGuardSelectsIt() {
        ItemStack baton = holdBaton();
        AbstractEntityCitizen guard = citizen("druid", 2, 0);
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, player.interactOn(guard, MAIN_HAND));
        assertSelected(baton, guard);
    }

    @Test
    void shiftClickOnEntityRefusesNonGuardAndIgnoresOtherClicks() {
        ItemStack baton = holdBaton();
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.FAIL, player.interactOn(citizen("miner", 2, 0), MAIN_HAND));
        assertEquals("[RED] That citizen is not a guard!", lastMessage());
        AbstractEntityCitizen guard = citizen("knight", 3, 0);
        player.setShiftKeyDown(false);
        // EventBus.post returns true only when the event was cancelled. Without shift, the mod
        // must leave the click alone.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, MAIN_HAND, guard)));
        player.setShiftKeyDown(true);
        player.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
        // With an empty hand, the shift-click must not be cancelled either.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, MAIN_HAND, guard)));
        assertFalse(baton.m_41784_().m_128441_("SelectedGuard"));
    }

    @Test
    void shiftClickOnBlockSelectsNearestGuardWithin15() {
        ItemStack baton = holdBaton();
        // The miner at 1 block is closer but is no guard, and the guard at 10 is farther than the
        // archer. The archer at (3, 4) is sqrt(9 + 16) = 5 blocks away, which matches the message.
        citizen("guard", 10, 0);
        citizen("miner", 1, 0);
        AbstractEntityCitizen nearest = citizen("archer", 3, 4);
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, player.useItemOn(new BlockPos(0, 0, 0), MAIN_HAND));
        assertSelected(baton, nearest);
        assertTrue(lastMessage().contains("(5.0 blocks away)"));
    }

    @Test
    void shiftClickOnBlockWithNoGuardNearIsStillCancelled() {
        ItemStack baton = holdBaton();
        citizen("guard", 20, 0);
        player.setShiftKeyDown(true);
        // The guard at 20 is beyond the 15-block search, yet the click is still cancelled and only
        // a hint is sent.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, MAIN_HAND, new BlockPos(0, 0, 0))));
        assertEquals("[YELLOW] No guards found within 15 blocks of this structure!", lastMessage());
        assertFalse(baton.m_41784_().m_128441_("SelectedGuard"));
    }

    @Test
    void keyGSelectsTheGuardLookedAt() {
        ItemStack baton = holdBaton();
        AbstractEntityCitizen guard = citizen("ranger", 0, 3);
        player.lookAt(0, 1, 3);
        client.pressKey(GLFW.GLFW_KEY_G);
        assertSelected(baton, guard);
    }

    @Test
    void keyGRefusesNonGuardsAndHintsWithoutTarget() {
        // Without a baton, pressing G must send no message at all.
        citizen("guard", 0, 3);
        player.lookAt(0, 1, 3);
        client.pressKey(GLFW.GLFW_KEY_G);
        assertTrue(player.messages.isEmpty());
        ItemStack baton = holdBaton();
        citizen("miner", 3, 0);
        player.lookAt(3, 1, 0);
        client.pressKey(GLFW.GLFW_KEY_G);
        assertEquals("[RED] That citizen is not a guard!", lastMessage());
        spawn(new TamableAnimal(level), -3, 0);
        player.lookAt(-3, 1, 0);
        client.pressKey(GLFW.GLFW_KEY_G);
        assertEquals("[YELLOW] Look at a guard and press G to select them!", lastMessage());
        // Messages are cleared first, so the hint checked below must come from looking at empty
        // space, not from the previous press.
        player.lookAt(0, 1, -3);
        player.messages.clear();
        client.pressKey(GLFW.GLFW_KEY_G);
        assertEquals("[YELLOW] Look at a guard and press G to select them!", lastMessage());
        assertFalse(baton.m_41784_().m_128441_("SelectedGuard"));
    }

    @Test
    void blockUiScreenButtonsSelectTheGuardNearby() {
        ItemStack baton = holdBaton();
        // The knight is 4 blocks away, within the 10 blocks the screen looks across for a guard.
        AbstractEntityCitizen guard = citizen("knight", 4, 0);
        BOScreen screen = new BOScreen(Component.literal("Barracks"));
        assertScreenButtons(screen, "Assign Creature", "Set Overwatch");
        screen.buttons.get(0).onPress();
        assertSelected(baton, guard);
        // Pressing the button must close the screen.
        assertNull(client.screen);
        assertTrue(lastMessage().startsWith("[GREEN] Guard selected! Right-click a tamed"));
        // Mode is reset to 0 so that assertSelected after the second press proves that press wrote
        // Mode 1 itself.
        baton.m_41784_().m_128405_("Mode", 0);
        assertScreenButtons(screen = new BOScreen(Component.literal("Barracks")), "Assign Creature", "Set Overwatch");
        screen.buttons.get(1).onPress();
        assertSelected(baton, guard);
        assertEquals("[GOLD] Guard selected! Right-click a block to set overwatch position.", lastMessage());
    }

    @Test
    void screensWithoutGuardBatonOrBlockUiGetNoSelection() {
        citizen("guard", 20, 0);
        // Without a baton the screen must get no buttons, and a plain Screen must get none even
        // with one.
        assertScreenButtons(new BOScreen(Component.literal("Barracks")));
        ItemStack baton = holdBaton();
        assertScreenButtons(new Screen(Component.literal("Inventory")));
        BOScreen screen = new BOScreen(Component.literal("Barracks"));
        // The only guard is 20 blocks away, beyond 10, so a single hint button appears in place of
        // the two orders.
        assertScreenButtons(screen, "? Select Guard First");
        screen.buttons.get(0).onPress();
        assertEquals("[YELLOW] Stand within 10 blocks of a guard, then open this GUI again.", lastMessage());
        assertFalse(baton.m_41784_().m_128441_("SelectedGuard"));
    }
}
