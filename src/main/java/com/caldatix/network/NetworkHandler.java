/*
 * Creates one shared Forge network channel and a counter for sequential packet ids; register logs
 * that setup ran.
 */
package com.caldatix.network;

import com.caldatix.CaldaTix;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both sides accept the peer only if its version string equals PROTOCOL_VERSION exactly.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("caldatix", "main"),
        () -> PROTOCOL_VERSION,
        version -> PROTOCOL_VERSION.equals(version),
        version -> PROTOCOL_VERSION.equals(version)
    );
    
    private static int packetId = 0;
    /**
     * Post-increment returns 0 on the first call, then 1, 2, and so on.
     */
    private static int id() {
        return packetId++;
    }
    
    public static void register() {
        // Register network packets here when needed
        CaldaTix.LOGGER.info("Network handler registered");
    }
}
