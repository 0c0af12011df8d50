// Stand-in for Minecraft's TamableAnimal: tame flag, owner and the two sit flags.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The tame and sitting-pose flags are plain fields here, while Minecraft keeps them in synced
 * entity data.
 */
public class TamableAnimal extends Mob {
    private boolean tame;
    private UUID owner;
    private boolean inSittingPose;
    private boolean orderedToSit;

    public TamableAnimal(Level level) {
        super(level);
    }

    public void tame(Player player) {
        tame = true;
        owner = player.m_20148_();
    }

    public void setTame(boolean tame) {
        this.tame = tame;
    }

    public boolean m_21824_() {
        return tame;
    }

    public UUID m_21805_() {
        return owner;
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity.m_20148_().equals(owner);
    }

    /** A tamed animal never attacks its owner. */
    @Override
    public boolean m_6779_(LivingEntity target) {
        return !m_21830_(target) && super.m_6779_(target);
    }

    public boolean m_21825_() {
        return inSittingPose;
    }

    public boolean isInSittingPose() {
        return m_21825_();
    }

    public boolean m_21827_() {
        return orderedToSit;
    }

    public boolean isOrderedToSit() {
        return m_21827_();
    }

    public void m_21837_(boolean sitting) {
        inSittingPose = sitting;
    }

    public void setInSittingPose(boolean sitting) {
        m_21837_(sitting);
    }

    public void m_21839_(boolean sit) {
        orderedToSit = sit;
    }

    public void setOrderedToSit(boolean sit) {
        m_21839_(sit);
    }
}
