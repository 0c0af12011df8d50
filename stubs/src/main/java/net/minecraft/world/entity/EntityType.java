// Stand-in for Minecraft's EntityType: names an entity's kind.
package net.minecraft.world.entity;

public class EntityType {
    private final String id;

    public EntityType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
