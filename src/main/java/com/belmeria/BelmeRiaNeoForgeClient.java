/*
 * Turns key presses into "fly speed" commands sent to the server. register hooks key registration
 * on the mod bus and a per-tick poll on the game bus. Each client tick drains the queued presses
 * of each key, and each press sends one command over the current connection.
 */
package com.belmeria;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class BelmeRiaNeoForgeClient {
   private static final KeyMapping.Category CATEGORY;
   private static final KeyMapping DECREASE_KEY;
   private static final KeyMapping INCREASE_KEY;
   private static final KeyMapping RESET_KEY;

   private BelmeRiaNeoForgeClient() {
   }

   public static void register(IEventBus modEventBus) {
      modEventBus.addListener(BelmeRiaNeoForgeClient::registerKeys);
      NeoForge.EVENT_BUS.addListener(BelmeRiaNeoForgeClient::clientTick);
   }

   private static void registerKeys(RegisterKeyMappingsEvent event) {
      event.register(DECREASE_KEY);
      event.register(INCREASE_KEY);
      event.register(RESET_KEY);
   }

   private static void clientTick(ClientTickEvent.Post event) {
      // Looping drains every click queued since the last tick, so three presses send three
      // commands; within one tick all decreases go before increases, then resets, whatever order
      // they were pressed in.
      while(DECREASE_KEY.consumeClick()) {
         sendCommand("fly speed decrease");
      }

      while(INCREASE_KEY.consumeClick()) {
         sendCommand("fly speed increase");
      }

      while(RESET_KEY.consumeClick()) {
         sendCommand("fly speed reset");
      }

   }

   private static void sendCommand(String command) {
      Minecraft minecraft = Minecraft.getInstance();
      // The connection is null outside a world, so clicks consumed then are dropped rather than
      // queued.
      if (minecraft.getConnection() != null) {
         minecraft.getConnection().sendCommand(command);
      }
   }

   static {
      // Groups the three bindings under the "belmeria:main" category in the controls screen.
      CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(BelmeRiaNeoForge.MOD_ID, "main"));
      // Default keys: '[' decreases, ']' increases, '\' resets
      DECREASE_KEY = new KeyMapping("key.belmeria.decrease", InputConstants.Type.KEYSYM, InputConstants.KEY_LBRACKET, CATEGORY);
      INCREASE_KEY = new KeyMapping("key.belmeria.increase", InputConstants.Type.KEYSYM, InputConstants.KEY_RBRACKET, CATEGORY);
      RESET_KEY = new KeyMapping("key.belmeria.reset", InputConstants.Type.KEYSYM, InputConstants.KEY_BACKSLASH, CATEGORY);
   }
}
