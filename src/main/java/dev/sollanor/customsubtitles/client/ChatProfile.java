/*
 * Mutable display settings for one chat feed, with defaults set in the field initializers; the
 * screens change the public fields directly.
 */
package dev.sollanor.customsubtitles.client;

public final class ChatProfile {
    public boolean enabled = true;
    public String anchor = "TOP_RIGHT";
    public int offsetX;
    public int offsetY;
    public int fontSizePixels = 16;
    public int widthPixels = 360;
    public int durationMs = 7000;
    public int maxEntries = 4;
    public boolean newestAtBottom = true;
    public String textColor = "#FFFFFF";
    public String backgroundStartColor = "#000000";
    public String backgroundEndColor = "#000000";
    public int backgroundOpacity = 150;
    public boolean backgroundGradient = false;
    public String borderStyle = "THIN";
    public String borderColor = "#FFFFFF";
    public int borderThickness = 1;
    public boolean autoArrange = true;
    public String preset = "VANILLA";

    public ChatProfile() {
    }

    /**
     * Starts from the defaults and overrides only the anchor and the vertical offset.
     */
    public ChatProfile(String anchor, int offsetY) {
        this.anchor = anchor;
        this.offsetY = offsetY;
    }
}
