// Stand-in for Forge's TickEvent: posted after each server and client tick.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;

public final class TickEvent {
    public interface ServerTickEvent {
        record Post(MinecraftServer server) {
        }
    }

    public interface ClientTickEvent {
        record Post() {
        }
    }
}
