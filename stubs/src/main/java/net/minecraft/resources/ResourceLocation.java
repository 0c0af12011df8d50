// Stand-in for Minecraft's ResourceLocation: a namespace:path id.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // Characters are not checked here. Minecraft's constructor throws on invalid ones.
        this.namespace = namespace;
        this.path = path;
    }

    public String m_135815_() {
        return path;
    }

    public String getPath() {
        return m_135815_();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && id.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
