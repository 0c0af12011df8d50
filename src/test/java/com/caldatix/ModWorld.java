/*
 * Base class for the mod's integration tests. Before each test it starts a server and keeps the
 * server, the overworld and the client player in fields. The helpers rely on those fields to spawn
 * citizens and tamed animals, put a baton in hand, advance ticks, read chat and count goals.
 */
package com.caldatix;

import java.util.Map;

import com.caldatix.init.ModItems;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import standin.Launcher;

/** Boots the mod through the stand-in launcher; each test gets a new world with its player at 0, 0, 0. */
public abstract class ModWorld {
    protected MinecraftServer server;
    protected ServerLevel level;
    protected Player player;

    @BeforeEach
    void startWorld() throws Exception {
        start(Map.of());
    }

    /**
     * Passing a saved map, as the reload tests do, replaces all three fields. Code must re-read
     * level and player after calling this.
     */
    protected void start(Map<String, CompoundTag> savedData) throws Exception {
        server = Launcher.start(savedData);
        level = server.overworld();
        player = Minecraft.m_91087_().f_91074_;
    }

    /**
     * The entity is added through the level that m_9236_ returns rather than through the level
     * field. This lets a test spawn into a separate client-side Level. The same object is returned
     * so calls can be chained.
     */
    protected <T extends Entity> T spawn(T entity, double x, double z) {
        entity.setPos(x, 0, z);
        entity.m_9236_().addFreshEntity(entity);
        return entity;
    }

    protected AbstractEntityCitizen citizen(String job, double x, double z) {
        return spawn(new AbstractEntityCitizen(level, job), x, z);
    }

    /**
     * Taming happens before spawning, so the player already owns the animal when it joins the
     * world.
     */
    protected <T extends TamableAnimal> T tamed(T animal, double x, double z) {
        animal.tame(player);
        return spawn(animal, x, z);
    }

    /**
     * The stack is returned so tests can later read the tag that selection and orders write into
     * it.
     */
    protected ItemStack holdBaton() {
        ItemStack baton = new ItemStack(ModItems.COMMAND_BATON.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, baton);
        return baton;
    }

    /**
     * Each step runs a full server tick, so a count of 20 covers one once-a-second pass.
     */
    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    protected String lastMessage() {
        return player.messages.get(player.messages.size() - 1).toString();
    }

    /** Shift+right-click on the guard with the baton. */
    protected void select(AbstractEntityCitizen guard) {
        // Shift is released again so that later interactions in the same test are plain clicks.
        player.setShiftKeyDown(true);
        player.interactOn(guard, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
    }

    /**
     * isInstance also counts subclasses of the given goal type.
     */
    protected static long goals(GoalSelector selector, Class<?> goalType) {
        return selector.getAvailableGoals().stream().filter(wrapped -> goalType.isInstance(wrapped.getGoal())).count();
    }
}
