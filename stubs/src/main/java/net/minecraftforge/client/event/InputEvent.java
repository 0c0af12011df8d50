// Stand-in for Forge's InputEvent: Key is posted when the player presses a key.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        public Key() {
        }
    }
}
