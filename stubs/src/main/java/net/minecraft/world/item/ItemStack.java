// Stand-in for Minecraft's ItemStack: an item with its tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item m_41720_() {
        return item;
    }

    public Item getItem() {
        return m_41720_();
    }

    /**
     * A stack is empty only when it has no item, while Minecraft also treats air and a zero count
     * as empty.
     */
    public boolean m_41619_() {
        return item == null;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        return m_41784_();
    }
}
