// Stand-in for Forge's SimpleChannel: a named channel and the peer protocol versions it accepts.
package net.minecraftforge.network.simple;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Predicate<String> acceptedVersions;

    public SimpleChannel(ResourceLocation name, Predicate<String> acceptedVersions) {
        this.name = name;
        this.acceptedVersions = acceptedVersions;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** Whether a peer reporting this version may connect on both sides. */
    public boolean accepts(String peerVersion) {
        return acceptedVersions.test(peerVersion);
    }
}
