package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

/**
 * One-click themes: each bundles a subtitle appearance preset for the Sound
 * and Chat feeds.
 */
public enum HudTheme {
    /**
     * Declaration order is the order next() cycles through.
     */
    VANILLA_PLUS(SubtitleAppearance.Preset.VANILLA_PLUS),
    MINIMAL(SubtitleAppearance.Preset.MINIMAL),
    NEON(SubtitleAppearance.Preset.NEON),
    CINEMATIC(SubtitleAppearance.Preset.CINEMATIC),
    STREAMER(SubtitleAppearance.Preset.STREAMER),
    ACCESSIBILITY(SubtitleAppearance.Preset.ACCESSIBILITY);

    private final SubtitleAppearance.Preset preset;

    HudTheme(SubtitleAppearance.Preset preset) {
        this.preset = preset;
    }

    /**
     * The theme matching the current config. Falls back to Vanilla Plus for
     * unknown values.
     */
    public static HudTheme current() {
        try {
            return valueOf(ClientConfig.ACTIVE_THEME.get());
        } catch (IllegalArgumentException ignored) {
            return VANILLA_PLUS;
        }
    }

    /**
     * Returns the next theme in order, wrapping around after the last one.
     */
    public HudTheme next() {
        var values = values();
        return values[(ordinal() + 1) % values.length];
    }

    /**
     * Applies this theme to the sound and chat subtitles and records it as active.
     */
    public void apply() {
        // Both feeds get the same preset. The theme is recorded as active only after both presets
        // are applied.
        SubtitleAppearance.applyPreset(CustomSubtitleRenderer.PreviewTarget.SOUND, this.preset);
        SubtitleAppearance.applyPreset(CustomSubtitleRenderer.PreviewTarget.CHAT, this.preset);
        ClientConfig.ACTIVE_THEME.set(name());
    }
}
