// Stand-in for Minecraft's MinecraftServer: one single-player server with an overworld and a command dispatcher.
package net.minecraft.server;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final ServerLevel overworld;

    public MinecraftServer(DimensionDataStorage dataStorage) {
        this.overworld = new ServerLevel(this, dataStorage);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /**
     * Lists only the overworld. A real server also lists the Nether and the End.
     */
    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
