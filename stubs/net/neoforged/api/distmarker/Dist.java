// Stand-in for NeoForge's loader (21.1): the physical side, client or dedicated server.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
