// Stand-in for Minecraft's KeyMapping: a named key binding that counts its clicks.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    final int key;
    private final String category;
    int clicks;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public boolean m_90859_() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    @Override
    public String toString() {
        return name + " on " + (char) key + " in " + category;
    }
}
