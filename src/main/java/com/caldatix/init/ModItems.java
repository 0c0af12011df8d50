package com.caldatix.init;

import com.caldatix.items.CommandBatonItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mod items registry.
 */
public class ModItems {

    /**
     * The namespace string becomes the prefix of every item id here. "command_baton" registers as
     * caldatix:command_baton, and the item itself is built only when the registry runs this
     * supplier.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "caldatix");

    // Command Baton - for controlling guards and assigning animals
    public static final RegistryObject<Item> COMMAND_BATON = ITEMS.register("command_baton",
        () -> new CommandBatonItem(new Item.Properties()
            .m_41487_(1)));
}
