/*
 * Declares the client-side settings for two HUD feeds, sound subtitles and player chat cards, and
 * exposes each setting as a static handle that other code reads with get() and writes with set().
 * The static initializer builds a single ModConfigSpec by pushing named sections, defining keys
 * inside them and popping back out. Keys such as "enabled", "anchor" or "textColor" repeat across
 * sections but stay distinct because each sits under its own section path. String and list values
 * carry validators that reject malformed entries. A one-time migration copies the older shared
 * font size and width into the per-feed values, guarded by two stored marker flags.
 */
package dev.sollanor.customsubtitles;

import dev.sollanor.customsubtitles.client.SoundCategory;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {
    /**
     * Allowed anchor names for both feeds. A stored anchor not in this list fails the validator of
     * SOUND_ANCHOR or CHAT_ANCHOR.
     */
    private static final List<String> ANCHORS = List.of(
            "TOP_LEFT", "TOP_CENTER", "TOP_RIGHT",
            "CENTER_LEFT", "CENTER", "CENTER_RIGHT",
            "BOTTOM_LEFT", "BOTTOM_CENTER", "BOTTOM_RIGHT",
            "HOTBAR"
    );

    /**
     * Assigned last in the static block from b.build(), so it only covers values defined before
     * that call; any new setting must be defined above the build line to be part of the spec.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue SOUND_ENABLED;
    public static final ModConfigSpec.BooleanValue CHAT_ENABLED;

    public static final ModConfigSpec.BooleanValue SIMPLE_MODE;

    public static final ModConfigSpec.ConfigValue<String> ACTIVE_THEME;

    public static final ModConfigSpec.IntValue SOUND_MAX_ENTRIES;
    public static final ModConfigSpec.IntValue CHAT_MAX_ENTRIES;

    public static final ModConfigSpec.IntValue SOUND_DURATION_MS;
    public static final ModConfigSpec.ConfigValue<String> SOUND_ANCHOR;
    public static final ModConfigSpec.IntValue SOUND_OFFSET_X;
    public static final ModConfigSpec.IntValue SOUND_OFFSET_Y;

    public static final ModConfigSpec.IntValue CHAT_DURATION_MS;
    public static final ModConfigSpec.ConfigValue<String> CHAT_ANCHOR;
    public static final ModConfigSpec.IntValue CHAT_OFFSET_X;
    public static final ModConfigSpec.IntValue CHAT_OFFSET_Y;

    public static final ModConfigSpec.IntValue FONT_SIZE_PIXELS;
    public static final ModConfigSpec.IntValue SOUND_FONT_SIZE_PIXELS;
    public static final ModConfigSpec.IntValue CHAT_FONT_SIZE_PIXELS;
    public static final ModConfigSpec.IntValue FEED_WIDTH_PIXELS;
    public static final ModConfigSpec.IntValue SOUND_FEED_WIDTH_PIXELS;
    public static final ModConfigSpec.IntValue CHAT_FEED_WIDTH_PIXELS;
    /**
     * Private migration markers that default to false, so both a fresh file and an older file
     * without these keys run the matching migration step exactly once before the flag is stored as
     * true.
     */
    private static final ModConfigSpec.BooleanValue INDEPENDENT_WIDTHS_MIGRATED;
    private static final ModConfigSpec.BooleanValue INDEPENDENT_FONT_SIZES_MIGRATED;

    public static final ModConfigSpec.ConfigValue<String> SOUND_TEXT_COLOR;
    public static final ModConfigSpec.ConfigValue<String> SOUND_BACKGROUND_START_COLOR;
    public static final ModConfigSpec.ConfigValue<String> SOUND_BACKGROUND_END_COLOR;
    public static final ModConfigSpec.IntValue SOUND_BACKGROUND_OPACITY;
    public static final ModConfigSpec.BooleanValue SOUND_BACKGROUND_GRADIENT;

    public static final ModConfigSpec.BooleanValue SOUND_GROUP_REPEATS;
    public static final ModConfigSpec.BooleanValue SOUND_DANGER_ONLY;
    public static final ModConfigSpec.ConfigValue<String> DANGER_BADGE_COLOR;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HIDDEN_SOUND_CATEGORIES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MUTED_SOUND_IDS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CUSTOM_DANGER_SOUND_IDS;

    public static final ModConfigSpec.ConfigValue<String> CHAT_TEXT_COLOR;
    public static final ModConfigSpec.ConfigValue<String> CHAT_BACKGROUND_START_COLOR;
    public static final ModConfigSpec.ConfigValue<String> CHAT_BACKGROUND_END_COLOR;
    public static final ModConfigSpec.IntValue CHAT_BACKGROUND_OPACITY;
    public static final ModConfigSpec.BooleanValue CHAT_BACKGROUND_GRADIENT;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Every push must be matched by a pop before the next section starts; a missing pop would
        // nest all following keys under the wrong section path.
        b.push("hud_studio");
        SIMPLE_MODE = b
                .comment("Use the streamlined HUD Studio settings screen.")
                .define("simpleMode", true);
        ACTIVE_THEME = b
                .comment("Last selected HUD Studio theme. Themes only change appearance.")
                .define("activeTheme", "VANILLA_PLUS");
        b.pop();

        b.push("sound_feed");
        SOUND_ENABLED = b
                .comment("Show the custom sound subtitle feed.")
                .define("enabled", true);
        SOUND_MAX_ENTRIES = b
                .comment("Maximum visible sound subtitles.")
                .defineInRange("maxEntries", 5, 1, 20);
        SOUND_DURATION_MS = b
                .comment("How long sound subtitles remain visible.")
                .defineInRange("durationMs", 3000, 500, 15000);
        // The validator accepts only a String found in ANCHORS, so a misspelled or lowercase
        // anchor such as "hotbar" is rejected; the default "HOTBAR" is itself in the list.
        SOUND_ANCHOR = b
                .comment("Screen anchor for sound subtitles.")
                .define("anchor", "HOTBAR", value -> value instanceof String anchor && ANCHORS.contains(anchor));
        SOUND_OFFSET_X = b
                .comment("Horizontal sound feed offset in screen pixels.")
                .defineInRange("offsetX", 0, -2000, 2000);
        SOUND_OFFSET_Y = b
                .comment("Vertical sound feed offset in screen pixels.")
                .defineInRange("offsetY", 0, -2000, 2000);
        b.pop();

        b.push("chat_feed");
        CHAT_ENABLED = b
                .comment("Show player chat as subtitle cards.")
                .define("enabled", true);
        CHAT_MAX_ENTRIES = b
                .comment("Maximum visible player chat cards.")
                .defineInRange("maxEntries", 4, 1, 20);
        // Chat cards allow a longer range than sound subtitles, up to 30000 ms against 15000 ms,
        // with a 7000 ms default.
        CHAT_DURATION_MS = b
                .comment("How long player chat cards remain visible.")
                .defineInRange("durationMs", 7000, 500, 30000);
        CHAT_ANCHOR = b
                .comment("Screen anchor for player chat.")
                .define("anchor", "TOP_RIGHT", value -> value instanceof String anchor && ANCHORS.contains(anchor));
        CHAT_OFFSET_X = b
                .comment("Horizontal chat feed offset in screen pixels.")
                .defineInRange("offsetX", 0, -2000, 2000);
        CHAT_OFFSET_Y = b
                .comment("Vertical chat feed offset in screen pixels.")
                .defineInRange("offsetY", 0, -2000, 2000);
        b.pop();

        b.push("appearance");
        // Still defined so that migrateLegacySettingsIfNeeded can read the value an older file
        // stored; its range matches the per-feed sizes, so copying it over never leaves their
        // bounds.
        FONT_SIZE_PIXELS = b
                .comment("Legacy shared text size. New installations use the separate feed sizes below.")
                .defineInRange("fontSizePixels", 16, 9, 48);
        SOUND_FONT_SIZE_PIXELS = b
                .comment("Sound subtitle text size in physical screen pixels, independent from GUI Scale.")
                .defineInRange("soundFontSizePixels", 16, 9, 48);
        CHAT_FONT_SIZE_PIXELS = b
                .comment("Player chat text size in physical screen pixels, independent from GUI Scale.")
                .defineInRange("chatFontSizePixels", 16, 9, 48);
        FEED_WIDTH_PIXELS = b
                .comment("Legacy shared card width. Kept to migrate existing settings.")
                .defineInRange("feedWidthPixels", 360, 160, 900);
        SOUND_FEED_WIDTH_PIXELS = b
                .comment("Sound subtitle card width in physical screen pixels.")
                .defineInRange("soundFeedWidthPixels", 360, 160, 900);
        CHAT_FEED_WIDTH_PIXELS = b
                .comment("Player chat card width in physical screen pixels.")
                .defineInRange("chatFeedWidthPixels", 360, 160, 900);
        INDEPENDENT_WIDTHS_MIGRATED = b
                .comment("Internal migration marker for separate card widths.")
                .define("independentWidthsMigrated", false);
        INDEPENDENT_FONT_SIZES_MIGRATED = b
                .comment("Internal migration marker for separate text sizes.")
                .define("independentFontSizesMigrated", false);
        b.pop();

        b.push("sound_appearance");
        SOUND_TEXT_COLOR = b.comment("Sound subtitle text color as #RRGGBB.")
                .define("textColor", "#FFFFFF", ClientConfig::isHexColor);
        SOUND_BACKGROUND_START_COLOR = b.comment("Sound subtitle background start color as #RRGGBB.")
                .define("backgroundStartColor", "#000000", ClientConfig::isHexColor);
        SOUND_BACKGROUND_END_COLOR = b.comment("Sound subtitle background gradient end color as #RRGGBB.")
                .define("backgroundEndColor", "#000000", ClientConfig::isHexColor);
        // The 0 to 255 range matches one alpha byte.
        SOUND_BACKGROUND_OPACITY = b.comment("Sound subtitle background opacity.")
                .defineInRange("backgroundOpacity", 150, 0, 255);
        SOUND_BACKGROUND_GRADIENT = b.comment("Use a gradient sound subtitle background.")
                .define("backgroundGradient", false);
        b.pop();

        b.push("sound_filters");
        SOUND_GROUP_REPEATS = b.comment("Combine repeated matching sounds into one card with a counter.")
                .define("groupRepeats", true);
        SOUND_DANGER_ONLY = b.comment("Only show sounds marked as dangerous.")
                .define("dangerOnly", false);
        DANGER_BADGE_COLOR = b.comment("Danger badge colour as #RRGGBB.")
                .define("dangerBadgeColor", "#FFD34D", ClientConfig::isHexColor);
        // defineList checks each element with isKnownCategory, so a list holding a single unknown
        // id fails validation.
        HIDDEN_SOUND_CATEGORIES = b.comment("Sound categories hidden by the HUD Studio filter.")
                .defineList("hiddenCategories", List.of(), ClientConfig::isKnownCategory);
        MUTED_SOUND_IDS = b.comment("Exact sound IDs hidden by the HUD Studio filter.")
                .defineList("mutedSoundIds", List.of(), ClientConfig::isSoundId);
        CUSTOM_DANGER_SOUND_IDS = b.comment("Exact sound IDs marked dangerous by the player.")
                .defineList("customDangerSoundIds", List.of(), ClientConfig::isSoundId);
        b.pop();

        b.push("chat_appearance");
        CHAT_TEXT_COLOR = b.comment("Player chat text color as #RRGGBB.")
                .define("textColor", "#FFFFFF", ClientConfig::isHexColor);
        CHAT_BACKGROUND_START_COLOR = b.comment("Player chat background start color as #RRGGBB.")
                .define("backgroundStartColor", "#000000", ClientConfig::isHexColor);
        CHAT_BACKGROUND_END_COLOR = b.comment("Player chat background gradient end color as #RRGGBB.")
                .define("backgroundEndColor", "#000000", ClientConfig::isHexColor);
        CHAT_BACKGROUND_OPACITY = b.comment("Player chat background opacity.")
                .defineInRange("backgroundOpacity", 150, 0, 255);
        CHAT_BACKGROUND_GRADIENT = b.comment("Use a gradient player chat background.")
                .define("backgroundGradient", false);
        b.pop();

        SPEC = b.build();
    }

    /**
     * Holds only static state, so the constructor is private and the class is never instantiated.
     */
    private ClientConfig() {
    }

    /**
     * Writes the current in-memory values back to the config file; migrateLegacySettingsIfNeeded
     * calls it only after changing something.
     */
    public static void save() {
        SPEC.save();
    }

    /**
     * Reads stored values and the marker flags, so it has a real effect only after the config file
     * has been loaded. Font sizes and widths use separate flags and are migrated independently of
     * each other.
     */
    public static void migrateLegacySettingsIfNeeded() {
        boolean changed = false;

        // For example, with a legacy size of 20, a sound size left at the default 16 and a chat
        // size of 24, the sound size becomes 20 while the chat size stays 24.
        if (!INDEPENDENT_FONT_SIZES_MIGRATED.get()) {
            int legacyFontSize = FONT_SIZE_PIXELS.get();
            // Only sizes still at their default take over the legacy shared size
            if (SOUND_FONT_SIZE_PIXELS.get() == 16) {
                SOUND_FONT_SIZE_PIXELS.set(legacyFontSize);
            }
            if (CHAT_FONT_SIZE_PIXELS.get() == 16) {
                CHAT_FONT_SIZE_PIXELS.set(legacyFontSize);
            }
            INDEPENDENT_FONT_SIZES_MIGRATED.set(true);
            changed = true;
        }

        // Unlike the font sizes, both widths are overwritten whatever they hold. A legacy width of
        // 500 sets both feeds to 500. On a fresh install the legacy default 360 equals the
        // per-feed defaults, so nothing visible changes.
        if (!INDEPENDENT_WIDTHS_MIGRATED.get()) {
            int legacyWidth = FEED_WIDTH_PIXELS.get();
            SOUND_FEED_WIDTH_PIXELS.set(legacyWidth);
            CHAT_FEED_WIDTH_PIXELS.set(legacyWidth);
            INDEPENDENT_WIDTHS_MIGRATED.set(true);
            changed = true;
        }

        // After the first run both flags are true, so later calls skip both blocks and do not
        // write the file.
        if (changed) {
            save();
        }
    }

    /**
     * Accepts only a String of the form #RRGGBB. Because matches() must cover the whole string,
     * "#ffcc00" passes, while "#FFF", "FFCC00" or "#FFCC00 " with a trailing space fail.
     */
    private static boolean isHexColor(Object value) {
        return value instanceof String color && color.matches("#[0-9A-Fa-f]{6}");
    }

    /**
     * Accepts an id only when SoundCategory.byId returns non-null for it; a non-String value fails
     * before any lookup.
     */
    private static boolean isKnownCategory(Object value) {
        return value instanceof String category && SoundCategory.byId(category) != null;
    }

    /**
     * Accepts a lowercase namespace:path id in which only the path may contain '/'. For example,
     * "minecraft:entity.creeper.primed" passes, while "Minecraft:x" (uppercase), "creeper" (no
     * colon) and "a/b:c" (slash in the namespace) fail.
     */
    private static boolean isSoundId(Object value) {
        return value instanceof String id && id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+");
    }
}
