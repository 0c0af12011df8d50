// Stand-in for Forge's DeferredRegister: a mod's entries, created and registered when RegisterEvent comes.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modId;
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modId, name));
        entries.add(() -> {
            I value = supplier.get();
            registry.register(object.getId(), value);
            object.value = value;
        });
        return object;
    }

    public void register(IEventBus modEventBus) {
        // Runs every entry on each RegisterEvent, whatever registry it names; Forge only fills its
        // own registry.
        modEventBus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> entries.forEach(Runnable::run));
    }
}
