// Stand-in for NeoForge's loader (21.1): the game folder and its config folder, set when the game starts.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDirectory;
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path root) {
        gameDirectory = root.toAbsolutePath();
    }

    public Path get() {
        return gameDirectory.resolve(relative);
    }
}
