/*
 * Forge entry point. Its nested subscriber hands the command dispatcher to BelmeRiaCommon when
 * commands are registered, and runs its mode-change check after every server tick.
 */
package com.belmeria;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod(BelmeRiaForge.MOD_ID)
public final class BelmeRiaForge {
    public static final String MOD_ID = "belmeria";

    @Mod.EventBusSubscriber(modid = MOD_ID)
    public static final class ForgeEvents {
        private ForgeEvents() {
        }

        @SubscribeEvent
        public static void registerCommands(RegisterCommandsEvent event) {
            BelmeRiaCommon.registerCommands(event.getDispatcher());
        }

        @SubscribeEvent
        public static void serverTick(TickEvent.ServerTickEvent.Post event) {
            BelmeRiaCommon.tickServer(event.server());
        }
    }
}
