// Stand-in for Minecraft's client: its key mappings, and its player and connection while in a world.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public Player player;
    public ClientPacketListener connection;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }
}
