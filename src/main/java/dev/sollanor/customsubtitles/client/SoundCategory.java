package dev.sollanor.customsubtitles.client;

/**
 * Categories sounds are grouped into by their id.
 */
public enum SoundCategory {
    PLAYER("player"),
    MOBS("mobs"),
    DANGER("danger"),
    BLOCKS("blocks"),
    AMBIENCE("ambience"),
    TRANSPORT("transport"),
    OTHER("other");

    private final String id;

    SoundCategory(String id) {
        this.id = id;
    }

    /**
     * Stable lowercase identifier of this category.
     */
    public String id() {
        return this.id;
    }

    /**
     * Exact, case-sensitive match on the id. Returns null for an unknown id, so callers must
     * handle null.
     */
    public static SoundCategory byId(String id) {
        for (var category : values()) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Assigns a sound id (e.g. {@code "minecraft:entity.creeper.primed"}) to a
     * single category by its prefix.
     */
    public static SoundCategory fromSoundId(String soundId) {
        // The danger check runs first, so a dangerous sound is DANGER even when one of the
        // prefixes below would also match it.
        if (SoundFilters.isBuiltInDangerous(soundId)) {
            return DANGER;
        }
        // The player prefix has no trailing dot, so any id that starts with
        // "minecraft:entity.player" counts as PLAYER.
        if (soundId.startsWith("minecraft:entity.player")
            || soundId.startsWith("minecraft:entity.arrow")
            || soundId.startsWith("minecraft:item.")) {
            return PLAYER;
        }
        // Checked before the general entity prefix, which would otherwise catch these.
        if (soundId.startsWith("minecraft:entity.boat")
            || soundId.startsWith("minecraft:entity.minecart")
            || soundId.startsWith("minecraft:entity.horse")) {
            return TRANSPORT;
        }
        if (soundId.startsWith("minecraft:entity.")) {
            return MOBS;
        }
        if (soundId.startsWith("minecraft:block.")) {
            return BLOCKS;
        }
        // Ids outside the minecraft namespace end up OTHER unless the danger check already caught
        // them.
        if (soundId.startsWith("minecraft:ambient.") || soundId.startsWith("minecraft:weather.")) {
            return AMBIENCE;
        }
        return OTHER;
    }
}
