// Stand-in for Minecraft's InputConstants: key codes, which are GLFW's.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_LBRACKET = GLFW.GLFW_KEY_LEFT_BRACKET;
    public static final int KEY_RBRACKET = GLFW.GLFW_KEY_RIGHT_BRACKET;
    public static final int KEY_BACKSLASH = GLFW.GLFW_KEY_BACKSLASH;

    public enum Type {
        KEYSYM
    }
}
