/*
 * Confirms in one test that loading the mod leaves exactly the expected item, key mapping, command
 * usage and network channel in place.
 */
package com.caldatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.caldatix.client.KeyBindings;
import com.caldatix.items.CommandBatonItem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LaunchTest extends ModWorld {
    @Test
    void loadingTheModRegistersItemKeyMappingCommandAndChannel() {
        Item baton = ForgeRegistries.ITEMS.getValue(new ResourceLocation("caldatix", "command_baton"));
        assertInstanceOf(CommandBatonItem.class, baton);
        // The baton must not stack.
        assertEquals(1, baton.getMaxStackSize());
        // Comparing whole lists means any extra key mapping or command fails the test, not only a
        // missing one.
        assertEquals(List.of(KeyBindings.SELECT_GUARD_KEY), Minecraft.m_91087_().keyMappings);
        assertEquals(List.of("guardscepter select"), server.getDispatcher().getAllUsage());
        // The channel must accept protocol version "1" and refuse "2".
        assertTrue(NetworkRegistry.getChannels().stream().anyMatch(channel ->
            channel.getName().toString().equals("caldatix:main") && channel.accepts("1") && !channel.accepts("2")));
    }
}
