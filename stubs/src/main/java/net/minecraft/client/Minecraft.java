// Stand-in for Minecraft's client: the local player and level (the server's own), what the player looks at, the open screen and key presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final double PICK_RANGE = 5.0;
    private static final Minecraft INSTANCE = new Minecraft();

    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public Player f_91074_;
    public Level f_91073_;
    public HitResult f_91077_;
    public Screen screen;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        }
    }

    /** The player presses a key; what it looks at is the nearest pickable entity along its look within reach, else the block pick. */
    public void pressKey(int key) {
        Vec3 eye = f_91074_.m_20299_(1.0F);
        Vec3 reach = f_91074_.m_20252_(1.0F).m_82490_(PICK_RANGE);
        HitResult entityHit = ProjectileUtil.m_37287_(f_91074_, eye, eye.m_82549_(reach), f_91074_.m_20191_().m_82369_(reach).m_82400_(1.0),
            entity -> !entity.m_5833_() && entity.m_6087_(), PICK_RANGE * PICK_RANGE);
        f_91077_ = entityHit != null ? entityHit : f_91074_.m_19907_(PICK_RANGE, 1.0F, false);
        keyMappings.stream().filter(mapping -> mapping.key == key).forEach(mapping -> mapping.clicks++);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
    }
}
