// Stand-in for the game and its three loaders: loads the mod as Fabric, Forge or NeoForge does, starts
// one server with one player and plays the lines read from standard input.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class Game {
    private final String loader;
    private final boolean client;
    private final PrintStream out;
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer player = new ServerPlayer();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** The client, or null on a dedicated server. */
    private final Minecraft minecraft;
    /** Forge's classes that get events. */
    private final List<Class<?>> forgeSubscribers = new ArrayList<>();
    private final IEventBus modBus = BusBuilder.builder().build();

    static {
        // NeoForge's bus logs through Log4j, which this game leaves to its plain logger.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private Game(String loader, boolean client, PrintStream out) {
        this.loader = loader;
        this.client = client;
        this.out = out;
        minecraft = client ? new Minecraft() : null;
    }

    /** Arguments: fabric, forge or neoforge, then "server" for a dedicated server. */
    public static void main(String[] args) throws Exception {
        run(args, System.in, new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
    }

    public static void run(String[] args, InputStream in, PrintStream out) throws Exception {
        Game game = new Game(args[0], args.length == 1 || !args[1].equals("server"), out);
        String modId = game.load();
        game.start(modId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            game.play(line.trim());
        }
    }

    /** Loads the mod from the loader's metadata and returns its id. */
    private String load() throws Exception {
        switch (loader) {
            case "fabric" -> {
                JsonObject mod = JsonParser.parseString(read("fabric.mod.json")).getAsJsonObject();
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                // Each entrypoint must be a class-name string here, whereas Fabric also accepts
                // objects that name a language adapter.
                for (JsonElement main : entrypoints.getAsJsonArray("main")) {
                    ((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
                }
                for (JsonElement entrypoint : client ? entrypoints.getAsJsonArray("client") : List.<JsonElement>of()) {
                    ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
                }
                return mod.get("id").getAsString();
            }
            case "forge" -> {
                String modId = modId("META-INF/mods.toml");
                for (Class<?> type : modClasses("META-INF/mods.toml")) {
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(modId)
                            && Arrays.asList(subscriber.value()).contains(client ? Dist.CLIENT : Dist.DEDICATED_SERVER)) {
                        forgeSubscribers.add(type);
                    }
                    if (type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId)) {
                        type.getConstructor().newInstance();
                    }
                }
                return modId;
            }
            case "neoforge" -> {
                String modId = modId("META-INF/neoforge.mods.toml");
                FMLEnvironment.setDist(client ? net.neoforged.api.distmarker.Dist.CLIENT : net.neoforged.api.distmarker.Dist.DEDICATED_SERVER);
                for (Class<?> type : modClasses("META-INF/neoforge.mods.toml")) {
                    net.neoforged.fml.common.Mod mod = type.getAnnotation(net.neoforged.fml.common.Mod.class);
                    if (mod != null && mod.value().equals(modId)) {
                        // Only the (IEventBus, ModContainer) constructor is tried here, whereas
                        // NeoForge also accepts other parameter sets, including none.
                        type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer());
                    }
                }
                return modId;
            }
            default -> throw new IllegalArgumentException("Unknown loader " + loader + ": give fabric, forge or neoforge");
        }
    }

    /** Registers the commands and keys, lists the keys, and lets the player join. */
    private void start(String modId) throws Exception {
        LiteralArgumentBuilder<CommandSourceStack> gamemode = Commands.literal("gamemode")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER));
        for (GameType type : GameType.values()) {
            gamemode.then(Commands.literal(type.getName()).executes(context -> {
                context.getSource().getPlayerOrException().gameMode.changeGameModeForPlayer(type);
                return 1;
            }));
        }
        dispatcher.register(gamemode);
        switch (loader) {
            case "fabric" -> CommandRegistrationCallback.EVENT.invoke(callback -> callback.register(dispatcher,
                    new CommandBuildContext(), client ? Commands.CommandSelection.INTEGRATED : Commands.CommandSelection.DEDICATED));
            case "forge" -> postForge(new RegisterCommandsEvent(dispatcher));
            default -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.RegisterCommandsEvent(dispatcher));
        }
        player.client = new Player();
        server.getPlayerList().getPlayers().add(player);
        if (client) {
            if (loader.equals("forge")) {
                postForge(new RegisterKeyMappingsEvent(minecraft.keyMappings));
            } else if (loader.equals("neoforge")) {
                modBus.post(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent(minecraft.keyMappings));
            }
            JsonObject lang = JsonParser.parseString(read("assets/" + modId + "/lang/en_us.json")).getAsJsonObject();
            for (KeyMapping key : minecraft.keyMappings) {
                out.println("Controls: " + lang.get("key.category." + key.category.id().namespace() + "." + key.category.id().path())
                        .getAsString() + ": " + lang.get(key.name).getAsString() + " = " + (char) key.key);
            }
            minecraft.player = player.client;
            // Commands the client sends run at once on this thread, rather than as packets the
            // server handles on its own tick.
            minecraft.connection = new ClientPacketListener(command -> execute(command, new CommandSourceStack(player)));
        }
        tickServer();
    }

    private void play(String line) throws Exception {
        int shown = player.overlayMessages.size();
        if (line.startsWith("/") && player.client != null) {
            execute(line.substring(1), new CommandSourceStack(player));
        } else if (line.startsWith("console ")) {
            execute(line.substring("console ".length()), new CommandSourceStack(null));
        } else if (line.startsWith("press ") && client) {
            minecraft.keyMappings.stream().filter(key -> key.key == line.charAt("press ".length())).forEach(KeyMapping::click);
        } else if (line.equals("op") || line.equals("deop")) {
            // op grants level 2 here, while a server's default op-permission-level is 4.
            player.permissionLevel = line.equals("op") ? 2 : 0;
        } else if (line.equals("leave")) {
            server.getPlayerList().getPlayers().remove(player);
            player.client = null;
            if (client) {
                minecraft.player = null;
                minecraft.connection = null;
            }
        }
        // One client tick and one server tick pass per input line, whereas the game runs twenty
        // ticks a second.
        if (client) {
            switch (loader) {
                case "fabric" -> ClientTickEvents.END_CLIENT_TICK.invoke(callback -> callback.onEndTick(minecraft));
                case "forge" -> postForge(new TickEvent.ClientTickEvent.Post());
                default -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
        }
        tickServer();
        player.overlayMessages.subList(shown, player.overlayMessages.size())
                .forEach(message -> out.println("Action bar: " + message.getString()));
        if (player.client != null) {
            out.println("Flying speed: " + player.client.getAbilities().getFlyingSpeed());
        }
    }

    private void tickServer() throws Exception {
        switch (loader) {
            case "fabric" -> ServerTickEvents.END_SERVER_TICK.invoke(callback -> callback.onEndTick(server));
            case "forge" -> postForge(new TickEvent.ServerTickEvent.Post(server));
            default -> NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        }
    }

    private void execute(String command, CommandSourceStack source) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            // Refusals are printed here instead of being sent back to the source as red chat text.
            out.println("Error: " + e.getMessage());
        }
    }

    /** Calls each static method of Forge's subscribers that subscribes to this event's type. */
    private void postForge(Object event) throws Exception {
        for (Class<?> subscriber : forgeSubscribers) {
            for (Method method : subscriber.getDeclaredMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(null, event);
                }
            }
        }
    }

    /** The classes beside the loader's metadata, loaded but not run, as a loader's scan reads them. */
    private static List<Class<?>> modClasses(String metadata) throws Exception {
        Path root = Path.of(Game.class.getClassLoader().getResource(metadata).toURI()).getParent().getParent();
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace('/', '.');
                found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Game.class.getClassLoader()));
            }
        }
        return found;
    }

    private static String modId(String toml) throws Exception {
        // The greedy leading .* keeps the last modId in the file, so one id is used where Forge
        // and NeoForge load each [[mods]] entry. With no match, the whole text comes back as the
        // id.
        return read(toml).replaceAll("(?s).*modId\\s*=\\s*\"([^\"]+)\".*", "$1");
    }

    private static String read(String resource) throws Exception {
        try (InputStream in = Game.class.getClassLoader().getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
