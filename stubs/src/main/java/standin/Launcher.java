// The stand-in host's loader and start: does the Forge loader's part for the mod on the classpath, then runs a single-player server.
package standin;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Launcher {
    /** The mods this host itself stands in for. */
    private static final String[] HOST_MODS = {"minecraft", "forge", "minecolonies", "blockui", "iceandfire"};
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private static String loadedModId;

    private Launcher() {
    }

    /** Loads the mod, runs args[0] server ticks (default 20), prints what it registered. */
    public static void main(String[] args) throws Exception {
        MinecraftServer server;
        try {
            server = start(Map.of());
        } catch (IllegalStateException e) {
            System.err.println("Launcher: " + e.getMessage());
            System.exit(1);
            return;
        }
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 20;
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        System.out.println("Ran " + ticks + " server ticks with mod " + loadedModId);
        ForgeRegistries.ITEMS.getEntries().forEach(entry -> System.out.println(
            "Item " + entry.getKey() + " (stacks to " + entry.getValue().getMaxStackSize() + ")"));
        Minecraft.m_91087_().keyMappings.forEach(mapping -> System.out.println("Key mapping " + mapping));
        server.getDispatcher().getAllUsage().forEach(command -> System.out.println("Command /" + command));
    }

    /**
     * Loads the mod if it is not loaded yet, then starts a new server whose overworld holds the saved
     * data given (an empty map for a new world) and the player, who is also the client's.
     */
    public static synchronized MinecraftServer start(Map<String, CompoundTag> savedData) throws Exception {
        if (loadedModId == null) {
            load();
        }
        MinecraftServer server = new MinecraftServer(new DimensionDataStorage(savedData));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getDispatcher()));
        Player player = new Player(server.overworld());
        Minecraft client = Minecraft.m_91087_();
        client.f_91074_ = player;
        client.f_91073_ = server.overworld();
        client.f_91077_ = null;
        client.screen = null;
        server.overworld().addFreshEntity(player);
        return server;
    }

    private static void load() throws Exception {
        URL toml = Launcher.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) {
            throw new IllegalStateException("no META-INF/mods.toml on the classpath");
        }
        String modId;
        try (InputStream in = toml.openStream()) {
            Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Takes only the first modId the pattern finds; Forge parses the TOML and loads every
            // mod entry it declares.
            if (!matcher.find()) {
                throw new IllegalStateException("no modId in " + toml);
            }
            modId = matcher.group(1);
        }
        List<Class<?>> classes = classesBeside(toml);
        Class<?> modClass = classes.stream()
            .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
            .findFirst().orElseThrow(() -> new IllegalStateException("no @Mod(\"" + modId + "\") class beside " + toml));

        for (String hostMod : HOST_MODS) {
            ModList.get().add(hostMod);
        }
        ModList.get().add(modId);
        IEventBus modEventBus = new EventBus();
        new FMLJavaModLoadingContext(modEventBus);
        modClass.getConstructor().newInstance();
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Skips a subscriber whose modid is left empty and ignores its Dist list; Forge takes
            // an empty modid as the loading mod's and registers only on listed dists.
            if (subscriber != null && subscriber.modid().equals(modId)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modEventBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // Posts one RegisterEvent for all registries; Forge posts one per registry.
        modEventBus.post(new RegisterEvent());
        modEventBus.post(new RegisterKeyMappingsEvent());
        modEventBus.post(new FMLCommonSetupEvent());
        loadedModId = modId;
    }

    /** Every class in the code source (folder or jar) that holds the mods.toml. */
    private static List<Class<?>> classesBeside(URL toml) throws Exception {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            FileSystems.newFileSystem(uri, Map.of());
        }
        Path root = Path.of(uri).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                    Launcher.class.getClassLoader()));
            }
        }
        return classes;
    }
}
