// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the console.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public class CommandSourceStack {
    /** The console's permission level, the highest there is. */
    private static final int CONSOLE_LEVEL = 4;
    private final ServerPlayer player;

    /** A null player stands for the server console. */
    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public Permissions permissions() {
        return new Permissions(player == null ? CONSOLE_LEVEL : player.permissionLevel);
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }
}
