// Stand-in host: boots the mod as NeoForge does, and starts the integrated world (level, operator player, commands).
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /** The integrated client's entry class; loading it lets it add its hooks below. */
    public static final String CLIENT_CLASS = "standin.client.ClientHost";

    public static IEventBus modBus;
    public static String modId;
    public static Object mod;
    public static final List<Class<?>> subscribers = new ArrayList<>();
    public static ServerLevel level;
    public static ServerPlayer player;
    public static CommandDispatcher<CommandSourceStack> commands;
    /** Hooks of the integrated client: run at the end of boot(), and after each newWorld(). */
    public static final List<Runnable> afterBoot = new ArrayList<>(), afterWorld = new ArrayList<>();
    private static boolean booted;

    static { // the event bus logs through log4j-api; use its simple logger rather than searching for an implementation
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private Host() {}

    /** Boots once: constructs the @Mod class, registers its subscribers, fills the registries, registers payloads. */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        try {
            Class.forName(CLIENT_CLASS);
        } catch (ClassNotFoundException absent) {
            // no integrated client on the classpath
        }
        List<Class<?>> classes = scan(Mod.class, EventBusSubscriber.class);
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class found on the classpath"));
        modId = modClass.getAnnotation(Mod.class).value();
        ModList.get().setLoaded(modId, true);
        modBus = BusBuilder.builder().build();
        mod = construct(modClass, new ModContainer(modId, modBus));
        for (Class<?> c : classes) {
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            // Subscribers whose dist list lacks CLIENT are skipped, since the host always acts as
            // a physical client; a subscriber's modid must be empty or equal to this mod's id.
            if (s == null || !(s.modid().isEmpty() || s.modid().equals(modId)) || !Arrays.asList(s.value()).contains(Dist.CLIENT)) continue;
            (s.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            subscribers.add(c);
        }
        // Each registry gets one RegisterEvent, blocks first and items second, all posted inside
        // boot on the calling thread.
        for (ResourceKey<?> key : registryKeys()) modBus.post(newRegisterEvent(key));
        modBus.post(new RegisterPayloadHandlersEvent());
        afterBoot.forEach(Runnable::run);
    }

    /** A fresh world with a random seed. */
    public static void newWorld() { newWorld(new Random().nextLong()); }

    /** A fresh level with one operator player "Player"; the server's commands are registered anew. */
    public static void newWorld(long seed) {
        boot();
        level = new ServerLevel(seed);
        player = new ServerPlayer(level, "Player");
        player.setPermissionLevel(4);
        level.addFreshEntity(player);
        commands = new CommandDispatcher<>();
        // A fresh dispatcher and RegisterCommandsEvent come with each new world, so command
        // listeners run again for every world rather than on server start or reload.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        afterWorld.forEach(Runnable::run);
    }

    /** Runs a command line as p; returns the messages p received meanwhile (feedback, and syntax errors). */
    public static List<Component> runCommand(ServerPlayer p, String line) {
        int before = p.receivedMessages.size();
        String command = line.strip();
        if (command.startsWith("/")) command = command.substring(1);
        try {
            commands.execute(command, CommandSourceStack.forPlayer(p));
        } catch (CommandSyntaxException e) {
            p.sendSystemMessage(Component.literal(e.getMessage()));
        }
        return new ArrayList<>(p.receivedMessages.subList(before, p.receivedMessages.size()));
    }

    /** Blocks first, then items, then every other registry Registries names. */
    private static List<ResourceKey<?>> registryKeys() {
        List<ResourceKey<?>> keys = new ArrayList<>(List.<ResourceKey<?>>of(Registries.BLOCK, Registries.ITEM));
        for (Field f : Registries.class.getFields()) {
            try {
                if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof ResourceKey<?> k && !keys.contains(k)) keys.add(k);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RegisterEvent newRegisterEvent(ResourceKey key) { return new RegisterEvent(key); }

    private static Object construct(Class<?> modClass, ModContainer container) {
        Constructor<?>[] ctors = modClass.getConstructors();
        if (ctors.length != 1) throw new IllegalStateException(modClass + " needs exactly one public constructor");
        // Only IEventBus, ModContainer and Dist parameters are filled, and Dist is always CLIENT;
        // any other parameter type throws.
        Object[] args = Arrays.stream(ctors[0].getParameterTypes()).map(t -> t == IEventBus.class ? modBus
                : t == ModContainer.class ? container : t == Dist.class ? Dist.CLIENT
                : fail("Unsupported @Mod constructor parameter " + t)).toArray();
        try {
            return ctors[0].newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object fail(String message) { throw new IllegalStateException(message); }

    /** Classes carrying one of the annotations in the classpath entries that hold a mods.toml (all directories when none). */
    @SafeVarargs
    public static List<Class<?>> scan(Class<? extends Annotation>... annotations) {
        ClassLoader loader = Host.class.getClassLoader();
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
                if (url.getProtocol().equals("jar")) roots.add(Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()));
                else roots.add(Path.of(url.toURI()).getParent().getParent());
            }
            if (roots.isEmpty()) {
                for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
                    if (Files.isDirectory(Path.of(entry))) roots.add(Path.of(entry));
            }
            List<Class<?>> found = new ArrayList<>();
            for (Path root : roots) {
                if (Files.isDirectory(root)) scanTree(root, loader, found, annotations);
                else try (FileSystem jar = FileSystems.newFileSystem(root)) {
                    scanTree(jar.getPath("/"), loader, found, annotations);
                }
            }
            return found;
        } catch (Exception e) {
            throw new IllegalStateException("Scanning the mod failed", e);
        }
    }

    private static void scanTree(Path root, ClassLoader loader, List<Class<?>> found, Class<? extends Annotation>[] annotations) throws Exception {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : files) {
            String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
            // A class matches when its raw bytes contain the annotation's type descriptor, such as
            // "Lnet/neoforged/fml/common/Mod;" for Mod; annotation data is not parsed here.
            if (Arrays.stream(annotations).noneMatch(a -> bytes.contains("L" + a.getName().replace('.', '/') + ";"))) continue;
            String rel = root.relativize(file).toString().replace('\\', '/');
            found.add(Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, loader));
        }
    }
}
