/*
 * Reads and writes the subtitle colors, background opacity and gradient flag, picking the sound or
 * chat config entries by PreviewTarget. Colors are stored as "#RRGGBB" strings and turned into
 * ARGB ints when read, and opacity is a separate 0 to 255 value placed into the alpha byte of the
 * background colors. Presets, palette cycling and custom hex input all change the config values in
 * place, and none of these methods saves them.
 */
package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SubtitleAppearance {
  private SubtitleAppearance() {
  }

  public static int textColor(CustomSubtitleRenderer.PreviewTarget target) {
    // rgb forces alpha to FF, so text is always fully opaque.
    return rgb(textColorValue(target).get());
  }

  public static int backgroundStart(CustomSubtitleRenderer.PreviewTarget target) {
    // Opacity replaces the alpha; "#000000" with opacity 150 becomes 0x96000000.
    return withAlpha(rgb(backgroundStartValue(target).get()), opacityValue(target).get());
  }

  public static int backgroundEnd(CustomSubtitleRenderer.PreviewTarget target) {
    return withAlpha(rgb(backgroundEndValue(target).get()), opacityValue(target).get());
  }

  public static boolean gradientEnabled(CustomSubtitleRenderer.PreviewTarget target) {
    // Any target other than SOUND uses the chat setting.
    return target == CustomSubtitleRenderer.PreviewTarget.SOUND
        ? ClientConfig.SOUND_BACKGROUND_GRADIENT.get()
        : ClientConfig.CHAT_BACKGROUND_GRADIENT.get();
  }

  /**
   * Overwrites all five values, including any custom colors set before.
   */
  public static void applyPreset(CustomSubtitleRenderer.PreviewTarget target, Preset preset) {
    textColorValue(target).set(preset.textColor);
    backgroundStartValue(target).set(preset.backgroundStart);
    backgroundEndValue(target).set(preset.backgroundEnd);
    opacityValue(target).set(preset.opacity);
    gradientValue(target).set(preset.gradient);
  }

  public static void cycleTextColor(CustomSubtitleRenderer.PreviewTarget target) {
    // Steps to the next entry of the fixed palette in nextColor.
    textColorValue(target).set(nextColor(textColorValue(target).get()));
  }

  public static void cycleBackgroundStart(CustomSubtitleRenderer.PreviewTarget target) {
    backgroundStartValue(target).set(nextColor(backgroundStartValue(target).get()));
  }

  public static void cycleBackgroundEnd(CustomSubtitleRenderer.PreviewTarget target) {
    backgroundEndValue(target).set(nextColor(backgroundEndValue(target).get()));
  }

  public static void adjustOpacity(CustomSubtitleRenderer.PreviewTarget target, int amount) {
    // Clamping keeps opacity within one byte for withAlpha; 250 + 10 becomes 255, and 5 - 10
    // becomes 0.
    opacityValue(target).set(Math.clamp(opacityValue(target).get() + amount, 0, 255));
  }

  public static void toggleGradient(CustomSubtitleRenderer.PreviewTarget target) {
    ModConfigSpec.BooleanValue value = gradientValue(target);
    value.set(!value.get());
  }

  public static String textHex(CustomSubtitleRenderer.PreviewTarget target) {
    return textColorValue(target).get();
  }

  public static String backgroundStartHex(CustomSubtitleRenderer.PreviewTarget target) {
    return backgroundStartValue(target).get();
  }

  public static String backgroundEndHex(CustomSubtitleRenderer.PreviewTarget target) {
    return backgroundEndValue(target).get();
  }

  public static int opacity(CustomSubtitleRenderer.PreviewTarget target) {
    return opacityValue(target).get();
  }

  public static int dangerBadgeColor() {
    return rgb(ClientConfig.DANGER_BADGE_COLOR.get());
  }

  public static void setCustomColors(
      CustomSubtitleRenderer.PreviewTarget target,
      String text,
      String start,
      String end) {
    // Each value is checked on its own; an invalid one leaves its setting unchanged, and valid
    // ones are stored in upper case.
    if (isHexColor(text)) {
      textColorValue(target).set(text.toUpperCase());
    }
    if (isHexColor(start)) {
      backgroundStartValue(target).set(start.toUpperCase());
    }
    if (isHexColor(end)) {
      backgroundEndValue(target).set(end.toUpperCase());
    }
  }

  private static ModConfigSpec.ConfigValue<String> textColorValue(
      CustomSubtitleRenderer.PreviewTarget target) {
    // Any target other than SOUND selects the chat entry, here and in the selectors below.
    return target == CustomSubtitleRenderer.PreviewTarget.SOUND
        ? ClientConfig.SOUND_TEXT_COLOR
        : ClientConfig.CHAT_TEXT_COLOR;
  }

  private static ModConfigSpec.ConfigValue<String> backgroundStartValue(
      CustomSubtitleRenderer.PreviewTarget target) {
    return target == CustomSubtitleRenderer.PreviewTarget.SOUND
        ? ClientConfig.SOUND_BACKGROUND_START_COLOR
        : ClientConfig.CHAT_BACKGROUND_START_COLOR;
  }

  private static ModConfigSpec.ConfigValue<String> backgroundEndValue(
      CustomSubtitleRenderer.PreviewTarget target) {
    return target == CustomSubtitleRenderer.PreviewTarget.SOUND
        ? ClientConfig.SOUND_BACKGROUND_END_COLOR
        : ClientConfig.CHAT_BACKGROUND_END_COLOR;
  }

  private static ModConfigSpec.IntValue opacityValue(CustomSubtitleRenderer.PreviewTarget target) {
    return target == CustomSubtitleRenderer.PreviewTarget.SOUND
        ? ClientConfig.SOUND_BACKGROUND_OPACITY
        : ClientConfig.CHAT_BACKGROUND_OPACITY;
  }

  private static ModConfigSpec.BooleanValue gradientValue(CustomSubtitleRenderer.PreviewTarget target) {
    return target == CustomSubtitleRenderer.PreviewTarget.SOUND
        ? ClientConfig.SOUND_BACKGROUND_GRADIENT
        : ClientConfig.CHAT_BACKGROUND_GRADIENT;
  }

  private static int rgb(String hex) {
    try {
      // Skips the leading '#' and parses the rest as hex with full alpha; "#FFE08A" gives
      // 0xFFFFE08A, and a malformed string falls back to opaque white.
      return Integer.parseInt(hex.substring(1), 16) | 0xFF000000;
    } catch (RuntimeException ignored) {
      return 0xFFFFFFFF;
    }
  }

  private static int withAlpha(int color, int alpha) {
    // The alpha goes into the top 8 bits, and the color's own alpha byte is discarded.
    return alpha << 24 | (color & 0x00FFFFFF);
  }

  private static String nextColor(String color) {
    String[] colors = {"#FFFFFF", "#FFE08A", "#8FE3FF", "#A8F0A0", "#F6A7D7", "#C5B4FF"};
    for (int index = 0; index < colors.length; index++) {
      if (colors[index].equalsIgnoreCase(color)) {
        // Case-insensitive match, wrapping from the last entry back to the first; "#c5b4ff" gives
        // "#FFFFFF".
        return colors[(index + 1) % colors.length];
      }
    }
    // A color outside the palette, such as a custom hex, restarts the cycle at the first entry.
    return colors[0];
  }

  private static boolean isHexColor(String value) {
    // The whole string must be '#' plus exactly six hex digits, so "#FFF" or "FFFFFF" is rejected.
    return value != null && value.matches("#[0-9A-Fa-f]{6}");
  }

  /**
   * Each constant supplies, in constructor order, the text color, background start and end,
   * opacity and gradient flag that applyPreset writes.
   */
  public enum Preset {
    VANILLA_PLUS("#FFFFFF", "#000000", "#000000", 150, false),
    MINIMAL("#EAF2F8", "#101820", "#101820", 115, false),
    NEON("#DDFBFF", "#281A4A", "#03D9FF", 205, true),
    CINEMATIC("#FFF1D4", "#24130F", "#6F2C22", 205, true),
    STREAMER("#FFFFFF", "#151A25", "#39496A", 215, true),
    ACCESSIBILITY("#FFFFFF", "#000000", "#000000", 235, false);

    private final String textColor;
    private final String backgroundStart;
    private final String backgroundEnd;
    private final int opacity;
    private final boolean gradient;

    Preset(
        String textColor,
        String backgroundStart,
        String backgroundEnd,
        int opacity,
        boolean gradient) {
      this.textColor = textColor;
      this.backgroundStart = backgroundStart;
      this.backgroundEnd = backgroundEnd;
      this.opacity = opacity;
      this.gradient = gradient;
    }
  }
}
