// Stand-in for BlockUI's BOScreen: the screen that shows a BlockUI window, such as a colony building's.
package com.ldtteam.blockui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BOScreen extends Screen {
    public BOScreen(Component title) {
        super(title);
    }
}
