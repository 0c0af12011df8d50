// Stand-in for Minecraft's CommandSourceStack: who runs a command, and the replies sent to it.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    public final List<Component> messages = new ArrayList<>();
    private final Player player;

    /** A source with no player behind it (the server console) takes null. */
    public CommandSourceStack(Player player) {
        this.player = player;
    }

    public Player m_81375_() {
        if (player == null) {
            throw new IllegalStateException("This command needs a player to run it");
        }
        return player;
    }

    public void m_81352_(Component message) {
        reply(message);
    }

    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        reply(message.get());
    }

    private void reply(Component message) {
        messages.add(message);
        System.out.println("[command] " + message);
    }
}
