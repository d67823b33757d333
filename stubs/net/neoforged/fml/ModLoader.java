// Stand-in for NeoForge's loader (21.1) on the client: finds each mod through the
// META-INF/neoforge.mods.toml on the class path, builds its mod bus, constructs its @Mod class,
// registers its client @EventBusSubscriber classes on the game or mod bus, then posts
// FMLClientSetupEvent on the mod bus and runs the work enqueued there.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Reads mod metadata only from the class path and loads classes from the folder holding it,
 * whereas the game's loader discovers mod jars, sorts mods by their dependencies and checks their
 * versions.
 */
public final class ModLoader {
    private ModLoader() {
    }

    public static List<ModContainer> loadMods() throws Exception {
        List<ModContainer> containers = new ArrayList<>();
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL metadata : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            Config toml;
            try (var reader = new InputStreamReader(metadata.openStream(), StandardCharsets.UTF_8)) {
                toml = TomlFormat.instance().createParser().parse(reader);
            }
            List<Class<?>> classes = classesBeside(metadata, loader);
            List<Config> mods = toml.get("mods");
            for (Config mod : mods) {
                containers.add(load(mod.get("modId"), classes));
            }
        }
        return containers;
    }

    private static ModContainer load(String modId, List<Class<?>> classes) throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                Constructor<?> constructor = type.getDeclaredConstructors()[0];
                Object[] arguments = Arrays.stream(constructor.getParameterTypes())
                        .map(parameter -> parameter == IEventBus.class ? modBus
                                : parameter == ModContainer.class ? container : Dist.CLIENT)
                        .toArray();
                constructor.newInstance(arguments);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        // Only FMLClientSetupEvent is posted here, and its work runs at once; the game's loader
        // posts other lifecycle events too, such as FMLCommonSetupEvent, and runs mods' setup in
        // parallel before the enqueued work.
        FMLClientSetupEvent setup = modBus.post(new FMLClientSetupEvent());
        setup.runEnqueuedWork();
        return container;
    }

    /** Every class in the class path folder that holds the metadata file. */
    private static List<Class<?>> classesBeside(URL metadata, ClassLoader loader) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        Path root = Path.of(metadata.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        return classes;
    }
}
