// Stand-in for Minecraft 1.19.2: a chat text that siblings can be appended to.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) {
        this.text = new StringBuilder(text);
    }

    /** Styles are not shown on the console, so the text is left as it is. */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        text.append(sibling.getString());
        return this;
    }

    @Override
    public String getString() {
        return text.toString();
    }
}
