// Stand-in for MineColonies' IJob: a job and its registry entry.
package com.minecolonies.api.jobs;

import com.minecolonies.api.jobs.registry.JobEntry;

public interface IJob<AI> {
    JobEntry getJobRegistryEntry();
}
