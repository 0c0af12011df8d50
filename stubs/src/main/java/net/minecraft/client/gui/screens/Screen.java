// Stand-in for Minecraft's Screen: a titled GUI screen and the buttons added to it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    public final List<Button> buttons = new ArrayList<>();
    private final Component title;

    public Screen(Component title) {
        this.title = title;
    }

    public Component m_96636_() {
        return title;
    }
}
