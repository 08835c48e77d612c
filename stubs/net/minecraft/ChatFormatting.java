// Stand-in for Minecraft's ChatFormatting: the colours and styles the mod names.
package net.minecraft;

public enum ChatFormatting {
    AQUA, GRAY, GOLD, DARK_GRAY, GREEN, BOLD
}
