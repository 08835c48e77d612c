// Stand-in for Minecraft's permissions: the permission set of a command source, as its op level.
package net.minecraft.server.permissions;

public record Permissions(int level) {
    public static final int COMMANDS_GAMEMASTER = 2;

    public boolean hasPermission(int required) {
        return level >= required;
    }
}
