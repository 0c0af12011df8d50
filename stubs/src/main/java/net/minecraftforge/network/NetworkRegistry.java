// Stand-in for Forge's NetworkRegistry: makes and keeps the network channels.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        // Ignores networkProtocolVersion, requires both predicates; Forge sends that version,
        // checks each predicate per side.
        SimpleChannel channel = new SimpleChannel(name, clientAcceptedVersions.and(serverAcceptedVersions));
        CHANNELS.add(channel);
        return channel;
    }

    public static List<SimpleChannel> getChannels() {
        return CHANNELS;
    }
}
