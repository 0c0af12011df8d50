// Stand-in for Minecraft's LivingEntity: health, hands, and who last hurt it.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class LivingEntity extends Entity {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health = 20.0F;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    public LivingEntity(Level level) {
        super(level);
    }

    public float getHealth() {
        return health;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    /** Living entities can be picked until they are removed, dead or not. */
    @Override
    public boolean m_6087_() {
        return super.m_6084_();
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public ItemStack m_21205_() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public InteractionHand m_7655_() {
        return InteractionHand.MAIN_HAND;
    }

    /** Swinging an arm is only an animation. */
    public void m_6674_(InteractionHand hand) {
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    /** Whether it may attack the target: one that is alive and no spectator. */
    public boolean m_6779_(LivingEntity target) {
        return !target.m_5833_() && target.m_6084_();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) {
            return false;
        }
        // No armour, invulnerability ticks or cancellable hurt event apply here. Minecraft's hurt
        // handles those before lowering health.
        health = Math.max(0.0F, health - amount);
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
        }
        if (health <= 0.0F) {
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
            // Removes the entity at once. Minecraft keeps a dead living entity in the level for
            // its twenty-tick death animation before removing it.
            discard();
        }
        return true;
    }
}
