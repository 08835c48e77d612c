/*
 * Keeps a flying speed multiplier for each player and game mode on the server, and turns it into
 * the player's actual fly speed. A /fly speed command, open only to gamemaster-level sources,
 * shows, sets, resets or steps the multiplier. Each change is stored under the player's current
 * mode, applied to their abilities and shown on their action bar. A tick pass watches each online
 * player's game mode and reapplies the stored multiplier whenever it differs from the last mode
 * seen, so switching modes brings back that mode's own speed.
 */
package com.belmeria;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.GameType;

public final class BelmeRiaCommon {
    /**
     * Range enforced both by the command argument bounds and by the clamp in setSpeed.
     */
    public static final double MIN_SPEED = 0.1D;
    public static final double MAX_SPEED = 10.0D;
    public static final double DEFAULT_SPEED = 1.0D;

    /**
     * Base fly speed that a multiplier of 1 maps to; applySpeed scales it, so a multiplier of 2.0
     * gives 0.1.
     */
    private static final double NORMAL_FLY_SPEED = 0.05D;
    /**
     * Multipliers keyed by player UUID, then by game mode; a missing player or mode reads as
     * DEFAULT_SPEED.
     */
    private static final Map<UUID, EnumMap<GameType, Double>> PLAYER_SPEEDS = new HashMap<>();
    /**
     * Last game mode seen by tickServer for each player, used only to detect mode changes.
     */
    private static final Map<UUID, GameType> LAST_GAME_TYPES = new HashMap<>();

    private BelmeRiaCommon() {
    }

    /**
     * With no argument the command shows the current multiplier; reset, increase and decrease
     * change it, and a number sets it directly. Brigadier rejects numbers outside MIN_SPEED to
     * MAX_SPEED before executeSetSpeed runs. The requires check hides the whole tree from sources
     * without gamemaster permission.
     */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("fly")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.literal("speed")
                        .executes(BelmeRiaCommon::executeCurrentSpeed)
                        .then(Commands.literal("reset")
                                .executes(context -> executeReset(context.getSource())))
                        .then(Commands.literal("increase")
                                .executes(context -> executeStep(context.getSource(), 1)))
                        .then(Commands.literal("decrease")
                                .executes(context -> executeStep(context.getSource(), -1)))
                        .then(Commands.argument("speed", DoubleArgumentType.doubleArg(MIN_SPEED, MAX_SPEED))
                                .executes(BelmeRiaCommon::executeSetSpeed))));
    }

    public static void tickServer(MinecraftServer server) {
        server.getPlayerList().getPlayers().forEach(player -> {
            GameType currentType = getGameType(player);
            // put returns the previous mode, or null for a player not seen yet, so a player's
            // first tick also counts as a change and applies their stored speed.
            GameType previousType = LAST_GAME_TYPES.put(player.getUUID(), currentType);
            if (previousType != currentType) {
                applySpeed(player, currentType);
            }
        });
    }

    private static int executeCurrentSpeed(CommandContext<CommandSourceStack> context)
            throws CommandSyntaxException {
        // getPlayerOrException throws for non-player sources such as the console, and Brigadier
        // reports that as a command failure.
        ServerPlayer player = context.getSource().getPlayerOrException();
        GameType gameType = getGameType(player);
        sendActionBar(player, gameType, getSpeed(player.getUUID(), gameType), "Current");
        return 1;
    }

    private static int executeSetSpeed(CommandContext<CommandSourceStack> context)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        setAndApply(player, DoubleArgumentType.getDouble(context, "speed"), "Set");
        return 1;
    }

    private static int executeReset(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        setAndApply(player, DEFAULT_SPEED, "Reset");
        return 1;
    }

    private static int executeStep(CommandSourceStack source, int direction)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        GameType gameType = getGameType(player);
        double current = getSpeed(player.getUUID(), gameType);
        // Steps by 0.1 below 1 and by 1 above, then rounds to tenths and clamps. Increase from 0.9
        // gives 1.0, and from 1.0 gives 2.0. Decrease from 2.0 gives 1.0, from 1.0 gives 0.9, and
        // from 0.1 stays at 0.1.
        double step = getStep(current, direction);
        double speed = clamp(roundToTenths(current + direction * step), MIN_SPEED, MAX_SPEED);
        setAndApply(player, speed, "Set");
        return 1;
    }

    /**
     * Stores the value under the player's current mode, applies it, then reports the argument.
     * That matches the stored value, because every caller already passes an in-range speed.
     */
    private static void setAndApply(ServerPlayer player, double speed, String status) {
        GameType gameType = getGameType(player);
        setSpeed(player.getUUID(), gameType, speed);
        applySpeed(player, gameType);
        sendActionBar(player, gameType, speed, status);
    }

    /**
     * A multiplier of 0.1 to 10 gives a fly speed of exactly 0.005 to 0.5, so the float clamp only
     * bites for out-of-range values. onUpdateAbilities pushes the changed abilities to the
     * player's client, which would otherwise keep flying at the old speed.
     */
    private static void applySpeed(ServerPlayer player, GameType gameType) {
        double multiplier = getSpeed(player.getUUID(), gameType);
        float flySpeed = (float) clamp(NORMAL_FLY_SPEED * multiplier, 0.005D, 0.5D);
        player.getAbilities().setFlyingSpeed(flySpeed);
        player.onUpdateAbilities();
    }

    private static GameType getGameType(ServerPlayer player) {
        return player.gameMode.getGameModeForPlayer();
    }

    private static double getSpeed(UUID uuid, GameType gameType) {
        EnumMap<GameType, Double> speeds = PLAYER_SPEEDS.get(uuid);
        return speeds == null ? DEFAULT_SPEED : speeds.getOrDefault(gameType, DEFAULT_SPEED);
    }

    private static void setSpeed(UUID uuid, GameType gameType, double speed) {
        // computeIfAbsent creates the player's EnumMap on first write, and the clamp keeps stored
        // values in range whatever the caller passes.
        PLAYER_SPEEDS.computeIfAbsent(uuid, ignored -> new EnumMap<>(GameType.class))
                .put(gameType, clamp(speed, MIN_SPEED, MAX_SPEED));
    }

    /**
     * Makes the 0.1 steps below 1 and the whole steps above meet at 1: at exactly 1, increase uses
     * a step of 1 and decrease a step of 0.1.
     */
    private static double getStep(double current, int direction) {
        if (direction > 0) {
            return current < DEFAULT_SPEED ? 0.1D : 1.0D;
        }

        return current <= DEFAULT_SPEED ? 0.1D : 1.0D;
    }

    private static void sendActionBar(ServerPlayer player, GameType gameType, double speed,
            String status) {
        // Status, mode name, arrow and multiplier read, for example, as Set Creative Speed then
        // 2.5x, each part in its own colour.
        MutableComponent message = Component.literal("\u2726 ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal(status + " ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(formatMode(gameType) + " Speed")
                        .withStyle(ChatFormatting.GOLD))
                .append(Component.literal(" \u2192 ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(formatNumber(speed) + "x")
                        .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
        player.sendOverlayMessage(message);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double roundToTenths(double value) {
        // Rounds half up to one decimal, e.g. 1.25 becomes 12.5, then 13, then 1.3. It also snaps
        // sums like 0.7 + 0.1 that land just off a tenth.
        return Math.round(value * 10.0D) / 10.0D;
    }

    private static String formatNumber(double value) {
        // Whole values print without decimals, so 2.0 shows as 2. Others get one decimal in US
        // format, so the separator is always a dot, e.g. 0.5.
        if (Math.abs(value - Math.round(value)) < 0.0000001D) {
            return Long.toString(Math.round(value));
        }
        return String.format(Locale.US, "%.1f", value);
    }

    private static String formatMode(GameType gameType) {
        // Capitalizes the mode's lowercase name, so survival becomes Survival.
        String name = gameType.getName().toLowerCase(Locale.ROOT);
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
