// Stand-in for NeoForge's loader (21.1): the kinds of config file; a CLIENT config is <modid>-client.toml.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        CLIENT
    }
}
