/*
 * Connects NeoForge events to the shared logic in BelmeRiaCommon. The constructor registers this
 * instance on the game event bus, so the command-registration and post-tick handlers forward the
 * dispatcher and the server to BelmeRiaCommon. On the client distribution it also installs the key
 * bindings.
 */
package com.belmeria;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod(BelmeRiaNeoForge.MOD_ID)
public final class BelmeRiaNeoForge {
   public static final String MOD_ID = "belmeria";

   public BelmeRiaNeoForge(IEventBus modEventBus, ModContainer modContainer) {
      NeoForge.EVENT_BUS.register(this);
      // The client class references client-only Minecraft types, so it is only touched when
      // running on the client and never loaded on a dedicated server.
      if (FMLEnvironment.getDist() == Dist.CLIENT) {
         BelmeRiaNeoForgeClient.register(modEventBus);
      }

   }

   @SubscribeEvent
   public void registerCommands(RegisterCommandsEvent event) {
      BelmeRiaCommon.registerCommands(event.getDispatcher());
   }

   @SubscribeEvent
   public void serverTick(ServerTickEvent.Post event) {
      BelmeRiaCommon.tickServer(event.getServer());
   }
}
