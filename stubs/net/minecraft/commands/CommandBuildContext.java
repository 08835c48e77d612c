// Stand-in for Minecraft's CommandBuildContext: the game data commands may look up; this game has none.
package net.minecraft.commands;

public class CommandBuildContext {
}
