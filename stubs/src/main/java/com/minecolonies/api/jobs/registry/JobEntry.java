// Stand-in for MineColonies' JobEntry: a registered job kind and its key.
package com.minecolonies.api.jobs.registry;

import net.minecraft.resources.ResourceLocation;

public class JobEntry {
    private final ResourceLocation key;

    public JobEntry(ResourceLocation key) {
        this.key = key;
    }

    public ResourceLocation getKey() {
        return key;
    }
}
