/*
 * Keeps a per-player, per-game-mode fly speed multiplier and turns it into the player's actual
 * flying speed. The /fly speed command, open only to sources with gamemaster permission, can show,
 * set, reset or step the multiplier. Each change is stored in PLAYER_SPEEDS and then applied at
 * once through applySpeed. A server tick handler compares each player's mode with LAST_GAME_TYPES
 * and reapplies the stored value when the mode changes, so each mode keeps its own speed.
 */
package com.belmeria;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.GameType;

public final class BelmeRiaMod implements ModInitializer {
	public static final String MOD_ID = "belmeria";
	/**
	 * MIN_SPEED to MAX_SPEED bounds both the command argument and every stored multiplier.
	 */
	public static final double MIN_SPEED = 0.1;
	public static final double MAX_SPEED = 10.0;
	public static final double DEFAULT_SPEED = 1.0;

	private static final double NORMAL_FLY_SPEED = 0.05;
	/**
	 * Keyed by player UUID and then by game mode; a missing entry at either level reads as
	 * DEFAULT_SPEED.
	 */
	private static final Map<UUID, EnumMap<GameType, Double>> PLAYER_SPEEDS = new HashMap<>();
	private static final Map<UUID, GameType> LAST_GAME_TYPES = new HashMap<>();

	@Override
	public void onInitialize() {
		CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, environment) ->
				dispatcher.register(Commands.literal("fly")
						.requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
						.then(Commands.literal("speed")
								.executes(BelmeRiaMod::executeCurrentSpeed)
								.then(Commands.literal("reset")
										.executes(context -> executeReset(context.getSource())))
								.then(Commands.literal("increase")
										.executes(context -> executeStep(context.getSource(), 1)))
								.then(Commands.literal("decrease")
										.executes(context -> executeStep(context.getSource(), -1)))
								.then(Commands.argument("speed", DoubleArgumentType.doubleArg(MIN_SPEED, MAX_SPEED))
										.executes(BelmeRiaMod::executeSetSpeed)))));

		// Reapply the stored speed whenever a player's game mode changes
		ServerTickEvents.END_SERVER_TICK.register(server -> server.getPlayerList().getPlayers().forEach(player -> {
			GameType currentType = getGameType(player);
			// put returns the previous mode, so a player's first tick sees null and gets their
			// speed applied once.
			GameType previousType = LAST_GAME_TYPES.put(player.getUUID(), currentType);
			if (previousType != currentType) {
				applySpeed(player, currentType);
			}
		}));
	}

	private static int executeCurrentSpeed(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		GameType gameType = getGameType(player);
		sendActionBar(player, gameType, getSpeed(player.getUUID(), gameType), "Current");
		return 1;
	}

	private static int executeSetSpeed(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		double speed = DoubleArgumentType.getDouble(context, "speed");
		setAndApply(player, speed, "Fly speed set to ");
		return 1;
	}

	private static int executeReset(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		setAndApply(player, DEFAULT_SPEED, "Fly speed reset to ");
		return 1;
	}

	private static int executeStep(CommandSourceStack source, int direction) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		GameType gameType = getGameType(player);
		double current = getSpeed(player.getUUID(), gameType);
		// Steps are 0.1 below 1x and 1.0 above it. From 1.0, increase gives 2.0 and decrease gives
		// 0.9; from 0.9, increase returns to 1.0. Rounding absorbs floating drift such as 0.9 +
		// 0.1, and the clamp keeps 10 + 1 at 10 and 0.1 - 0.1 at 0.1.
		double step = getStep(current, direction);
		double speed = clamp(roundToTenths(current + direction * step), MIN_SPEED, MAX_SPEED);

		setAndApply(player, speed, "Fly speed set to ");
		return 1;
	}

	private static void setAndApply(ServerPlayer player, double speed, String prefix) {
		GameType gameType = getGameType(player);
		setSpeed(player.getUUID(), gameType, speed);
		applySpeed(player, gameType);
		// Only the prefix's ending is used, to choose between the "Reset" and "Set" labels.
		sendActionBar(player, gameType, speed, prefix.endsWith("reset to ") ? "Reset" : "Set");
	}

	private static void applySpeed(ServerPlayer player, GameType gameType) {
		double multiplier = getSpeed(player.getUUID(), gameType);
		// The multiplier scales the base speed, so 2.0 gives 0.1. The 0.005 to 0.5 bounds are 0.05
		// times the 0.1 to 10 multiplier range.
		float flySpeed = (float) clamp(NORMAL_FLY_SPEED * multiplier, 0.005, 0.5);
		player.getAbilities().setFlyingSpeed(flySpeed);
		// Pushes the changed abilities out so the new flying speed takes effect.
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
		// Clamps again so every stored value stays in range whichever path calls this.
		PLAYER_SPEEDS.computeIfAbsent(uuid, ignored -> new EnumMap<>(GameType.class))
				.put(gameType, clamp(speed, MIN_SPEED, MAX_SPEED));
	}

	private static double getStep(double current, int direction) {
		if (direction > 0) {
			// At exactly 1x an increase uses the large step but a decrease uses the small one, so
			// 1x is the point where the step size switches.
			return current < DEFAULT_SPEED ? 0.1 : DEFAULT_SPEED;
		}
		return current <= DEFAULT_SPEED ? 0.1 : DEFAULT_SPEED;
	}

	private static void sendActionBar(ServerPlayer player, GameType gameType, double speed, String status) {
		MutableComponent message = Component.literal("✦ ").withStyle(ChatFormatting.AQUA)
				.append(Component.literal(status + " ").withStyle(ChatFormatting.GRAY))
				.append(Component.literal(formatMode(gameType) + " Speed").withStyle(ChatFormatting.GOLD))
				.append(Component.literal(" → ").withStyle(ChatFormatting.DARK_GRAY))
				.append(Component.literal(formatNumber(speed) + "x").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
		// Shown on the action bar, for example "✦ Set Creative Speed → 2x".
		player.sendOverlayMessage(message);
	}

	private static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	private static double roundToTenths(double value) {
		return Math.round(value * 10.0) / 10.0;
	}

	private static String formatNumber(double value) {
		// Whole numbers print with no decimals (2.0 becomes "2"); other values print to one
		// decimal place with a dot, as in "0.9", whatever the default locale.
		if (Math.abs(value - Math.round(value)) < 0.0000001) {
			return Long.toString(Math.round(value));
		}
		return String.format(Locale.US, "%.1f", value);
	}

	private static String formatMode(GameType gameType) {
		String name = gameType.getName().toLowerCase(Locale.ROOT);
		// Capitalises the lowercase mode name, for example "creative" becomes "Creative"; this
		// assumes the name is not empty.
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
