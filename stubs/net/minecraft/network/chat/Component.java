// Stand-in for Minecraft's chat Component (no registry serves Minecraft): a translation key and its colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Component(String key, ChatFormatting style) {

    public static Component translatable(String key) {
        return new Component(key, null);
    }

    public Component withStyle(ChatFormatting style) {
        return new Component(key, style);
    }
}
