package dev.sollanor.customsubtitles.client;

/**
 * Screen position a feed is anchored to.
 */
public enum FeedAnchor {
  TOP_LEFT,
  TOP_CENTER,
  TOP_RIGHT,
  CENTER_LEFT,
  CENTER,
  CENTER_RIGHT,
  BOTTOM_LEFT,
  BOTTOM_CENTER,
  BOTTOM_RIGHT,
  HOTBAR;

  public static FeedAnchor fromConfig(String value) {
    try {
      // valueOf throws for null as well as for unknown names, and both cases fall back to
      // TOP_RIGHT.
      return FeedAnchor.valueOf(value);
    } catch (RuntimeException exception) {
      return TOP_RIGHT;
    }
  }

  /** Cycles to the next anchor, wrapping around after the last one. */
  public FeedAnchor next() {
    var values = values();
    return values[(ordinal() + 1) % values.length];
  }
}
