/*
 * Binds the bracket keys and the backslash key to the decrease, increase and reset forms of the
 * /fly speed command. The client sends the command text and the server does the work, including
 * its permission check. At the end of each client tick, every queued press is turned into one
 * command.
 */
package com.belmeria.client;

import com.belmeria.BelmeRiaMod;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public final class BelmeRiaClient implements ClientModInitializer {
	private static final KeyMapping.Category CATEGORY =
			KeyMapping.Category.register(Identifier.fromNamespaceAndPath(BelmeRiaMod.MOD_ID, "controls"));

	private static KeyMapping decreaseKey;
	private static KeyMapping increaseKey;
	private static KeyMapping resetKey;

	@Override
	public void onInitializeClient() {
		decreaseKey = register("key.belmeria.decrease", GLFW.GLFW_KEY_LEFT_BRACKET);
		increaseKey = register("key.belmeria.increase", GLFW.GLFW_KEY_RIGHT_BRACKET);
		resetKey = register("key.belmeria.reset", GLFW.GLFW_KEY_BACKSLASH);

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Looping until consumeClick returns false sends one command per press, even when
			// several presses land in the same tick.
			while (decreaseKey.consumeClick()) {
				sendCommand(client, "fly speed decrease");
			}
			while (increaseKey.consumeClick()) {
				sendCommand(client, "fly speed increase");
			}
			while (resetKey.consumeClick()) {
				sendCommand(client, "fly speed reset");
			}
		});
	}

	private static KeyMapping register(String translationKey, int keyCode) {
		return KeyMappingHelper.registerKeyMapping(
				new KeyMapping(translationKey, InputConstants.Type.KEYSYM, keyCode, CATEGORY));
	}

	private static void sendCommand(Minecraft client, String command) {
		// No command is sent when there is no player or connection, for example while the client
		// is not in a world.
		if (client.player != null && client.getConnection() != null) {
			client.getConnection().sendCommand(command);
		}
	}
}
