// Stand-in for Minecraft's MutableComponent: a literal text with one colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private ChatFormatting style;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_130940_(ChatFormatting style) {
        // Replaces any earlier colour. Minecraft's withStyle merges formats into the existing
        // style.
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting style) {
        return m_130940_(style);
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return style == null ? text : "[" + style + "] " + text;
    }
}
