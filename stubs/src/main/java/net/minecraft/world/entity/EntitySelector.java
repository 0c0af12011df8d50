// Stand-in for Minecraft's EntitySelector: the predicate that keeps living, non-spectator entities.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public class EntitySelector {
    public static final Predicate<Entity> f_20406_ = entity -> entity.m_6084_() && !entity.m_5833_();
}
