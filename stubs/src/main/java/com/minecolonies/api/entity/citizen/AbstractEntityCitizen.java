// Stand-in for MineColonies' AbstractEntityCitizen: a colony citizen, a Mob whose job key is minecolonies:<job> (no job when null).
package com.minecolonies.api.entity.citizen;

import com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenJobHandler;
import com.minecolonies.api.jobs.registry.JobEntry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class AbstractEntityCitizen extends Mob {
    private String job;

    public AbstractEntityCitizen(Level level, String job) {
        super(level);
        this.job = job;
    }

    /** The colony gives the citizen a job (null: none). */
    public void setJob(String job) {
        this.job = job;
    }

    public ICitizenJobHandler getCitizenJobHandler() {
        return () -> job == null ? null : () -> new JobEntry(new ResourceLocation("minecolonies", job));
    }
}
