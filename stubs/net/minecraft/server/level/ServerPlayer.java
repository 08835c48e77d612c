// Stand-in for Minecraft's ServerPlayer: a player on the server, joined from a client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    /** The messages shown above the hotbar, oldest first. */
    public final List<Component> overlayMessages = new ArrayList<>();
    public int permissionLevel = 2;
    /** The client's copy of this player, which receives its abilities; null once it has left. */
    public Player client;
    private final UUID uuid = UUID.randomUUID();

    public UUID getUUID() {
        return uuid;
    }

    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    /** Sends the abilities to the client. */
    public void onUpdateAbilities() {
        if (client != null) {
            client.getAbilities().setFlyingSpeed(getAbilities().getFlyingSpeed());
        }
    }
}
