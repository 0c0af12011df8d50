// Stand-in for Minecraft's UseOnContext: a player's click on a block with the item in a hand.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos pos;

    public UseOnContext(Player player, InteractionHand hand, BlockPos pos) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
    }

    public Player m_43723_() {
        return player;
    }

    public ItemStack m_43722_() {
        return player.getItemInHand(hand);
    }

    public BlockPos m_8083_() {
        return pos;
    }
}
