/*
 * Client-only key bindings that drive the server-side speed command; by default left bracket
 * decreases, right bracket increases and backslash resets. The keys are registered once through
 * the key-mapping event. On each client tick their queued presses are drained, and each press
 * sends one /fly speed command.
 */
package com.belmeria;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = BelmeRiaForge.MOD_ID, value = Dist.CLIENT)
public final class BelmeRiaForgeClient {
    /**
     * Groups the three bindings under the mod's own category on the controls screen.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier
            .fromNamespaceAndPath(BelmeRiaForge.MOD_ID, "main"));
    private static final KeyMapping DECREASE_KEY = new KeyMapping(
            "key.belmeria.decrease", InputConstants.Type.KEYSYM, InputConstants.KEY_LBRACKET,
            CATEGORY);
    private static final KeyMapping INCREASE_KEY = new KeyMapping(
            "key.belmeria.increase", InputConstants.Type.KEYSYM, InputConstants.KEY_RBRACKET,
            CATEGORY);
    private static final KeyMapping RESET_KEY = new KeyMapping(
            "key.belmeria.reset", InputConstants.Type.KEYSYM, InputConstants.KEY_BACKSLASH,
            CATEGORY);

    private BelmeRiaForgeClient() {
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(DECREASE_KEY);
        event.register(INCREASE_KEY);
        event.register(RESET_KEY);
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent.Post event) {
        // consumeClick returns true once per buffered press, so each loop sends one command for
        // every press made since the last tick, not just one per tick.
        while (DECREASE_KEY.consumeClick()) {
            sendCommand("fly speed decrease");
        }
        while (INCREASE_KEY.consumeClick()) {
            sendCommand("fly speed increase");
        }
        while (RESET_KEY.consumeClick()) {
            sendCommand("fly speed reset");
        }
    }

    private static void sendCommand(String command) {
        Minecraft minecraft = Minecraft.getInstance();
        // No connection exists outside a world, for example on the title screen, so presses there
        // are consumed and dropped. sendCommand takes the command without its slash, and the
        // server still applies its own permission check.
        if (minecraft.getConnection() != null) {
            minecraft.getConnection().sendCommand(command);
        }
    }
}
