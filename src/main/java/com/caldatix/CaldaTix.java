/*
 * Hooks the mod into Forge while it is being constructed. The item register and a setup listener
 * go on the mod's own event bus. The command listener goes on the game-wide Forge bus. Channel
 * registration therefore runs later, at common setup, and the command is added each time a
 * dispatcher is built.
 */
package com.caldatix;

import com.caldatix.commands.GuardScepterCommand;
import com.caldatix.init.ModItems;
import com.caldatix.network.NetworkHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry: registers the items, the network channel and the guard scepter command.
 */
@Mod("caldatix")
public class CaldaTix {

    public static final Logger LOGGER = LoggerFactory.getLogger("caldatix");

    public CaldaTix() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modEventBus);
        // Registering the channel waits for the common setup event rather than running inside the
        // constructor.
        modEventBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class,
            event -> NetworkHandler.register());
        // Command registration uses the global bus instead of the mod bus, and the listener feeds
        // whichever dispatcher the event carries.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class,
            event -> GuardScepterCommand.register(event.getDispatcher()));
    }
}
