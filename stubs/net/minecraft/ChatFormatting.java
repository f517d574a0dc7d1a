// Stand-in for Minecraft 1.19.2: the chat colours the mod names; the console shows no colours.
package net.minecraft;

public enum ChatFormatting {
    GREEN, YELLOW, RED, GRAY, WHITE, DARK_GRAY
}
