// Stand-in for Minecraft's Player: the messages shown to it, sneaking, and its two clicks (the host actions).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class Player extends LivingEntity {
    public final List<Component> messages = new ArrayList<>();
    private boolean shiftKeyDown;

    public Player(Level level) {
        super(level);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * Messages are kept in the list and printed to standard output here, while Minecraft shows
     * them on the player's screen.
     */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        m_5661_(message, actionBar);
    }

    /** Right-click on an entity. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        // The target's own interaction is never called, so only the held item answers, unlike
        // Minecraft, which asks the entity first.
        ItemStack stack = getItemInHand(hand);
        if (entity instanceof LivingEntity target && !stack.m_41619_()) {
            return stack.m_41720_().m_6880_(stack, this, target, hand);
        }
        return InteractionResult.PASS;
    }

    /** Right-click on a block. */
    public InteractionResult useItemOn(BlockPos pos, InteractionHand hand) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(this, hand, pos);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        ItemStack stack = getItemInHand(hand);
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(this, hand, pos));
    }
}
