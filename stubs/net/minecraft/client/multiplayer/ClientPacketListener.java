// Stand-in for Minecraft's client connection: hands a command to the server, run as the player.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> server;

    public ClientPacketListener(Consumer<String> server) {
        this.server = server;
    }

    public void sendCommand(String command) {
        server.accept(command);
    }
}
