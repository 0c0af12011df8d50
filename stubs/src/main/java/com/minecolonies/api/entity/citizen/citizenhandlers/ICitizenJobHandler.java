// Stand-in for MineColonies' ICitizenJobHandler: a citizen's job.
package com.minecolonies.api.entity.citizen.citizenhandlers;

import com.minecolonies.api.jobs.IJob;

public interface ICitizenJobHandler {
    IJob<?> getColonyJob();
}
