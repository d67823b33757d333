/*
 * A two-page settings screen for subtitle sound filters. A pair of tab buttons switches between
 * the pages. The category page toggles the group-repeats option, opens a color picker for the
 * danger badge and shows one show/hide button per sound category. The recent page lists recently
 * heard sounds five at a time, each with mute and danger toggles. Every page or page-index change
 * rebuilds all widgets through buildPage, while render draws the title, hint, section heading and
 * the per-row sound labels. Toggles change ClientConfig values through SoundFilters, and they are
 * only saved when the screen closes.
 */
package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class SoundFilterScreen extends Screen {
  private static final int PANEL_WIDTH = 448;
  private static final int BUTTON_HEIGHT = 20;

  private final Screen parent;
  /**
   * False shows the category page, so the screen opens on categories.
   */
  private boolean recentPage;
  /**
   * Zero-based page of the recent list; buildRecentPage clamps it on every rebuild, so the arrow
   * buttons may push it below zero or past the last page and it snaps back.
   */
  private int recentPageIndex;
  /** The recent sounds as of the last rebuild, which the row buttons and labels both show. */
  private List<SoundFilters.RecentSound> shownRecent = List.of();

  public SoundFilterScreen(Screen parent) {
    super(Component.translatable("screen.customsubtitles.filters_title"));
    this.parent = parent;
  }

  @Override
  protected void init() {
    // Screen init runs again after a window resize, so the layout is recomputed from the new width
    // and height.
    buildPage();
  }

  private void buildPage() {
    // Drops the previous buttons; without this each rebuild would stack a second set on top of the
    // old one.
    clearWidgets();

    int panelWidth = panelWidth();
    // Two equal columns with a 6-pixel gap; a 448-wide panel gives (448 - 6) / 2 = 221 per column.
    int halfWidth = (panelWidth - 6) / 2;
    int left = width / 2 - panelWidth / 2;
    int y = 52;

    addRenderableWidget(Button.builder(pageLabel(false), button -> switchPage(false))
        .bounds(left, y, halfWidth, BUTTON_HEIGHT)
        .build());
    addRenderableWidget(Button.builder(pageLabel(true), button -> switchPage(true))
        .bounds(left + halfWidth + 6, y, halfWidth, BUTTON_HEIGHT)
        .build());

    // Moves from the tab row at 52 down to 90, leaving room for the section heading that render
    // draws at 82.
    y += 38;
    if (recentPage) {
      buildRecentPage(left, panelWidth, y);
    } else {
      buildCategoryPage(left, panelWidth, y);
    }

    // Done sits 30 pixels above the bottom edge regardless of page content.
    addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
        .bounds(width / 2 - 75, height - 30, 150, BUTTON_HEIGHT)
        .build());
  }

  private void buildCategoryPage(int left, int panelWidth, int y) {
    int halfWidth = (panelWidth - 6) / 2;
    addRenderableWidget(Button.builder(groupRepeatsLabel(), button -> {
          // Only changes the in-memory config value; it is written to disk by onClose.
          ClientConfig.SOUND_GROUP_REPEATS.set(!ClientConfig.SOUND_GROUP_REPEATS.get());
          // Updates this button's label in place instead of rebuilding the page.
          button.setMessage(groupRepeatsLabel());
        })
        .bounds(left, y, halfWidth, BUTTON_HEIGHT)
        .build());
    // The picker gets this screen as its parent and writes the chosen color through the callback.
    addRenderableWidget(Button.builder(
            Component.translatable("screen.customsubtitles.danger_badge_color_compact"),
            button -> minecraft.setScreen(new SubtitleColorPickerScreen(
                this,
                ClientConfig.DANGER_BADGE_COLOR.get(),
                color -> ClientConfig.DANGER_BADGE_COLOR.set(color))))
        .bounds(left + halfWidth + 6, y, halfWidth, BUTTON_HEIGHT)
        .build());
    y += 32;

    // Two categories per row, 30 pixels apart; index 3 lands in column 1, row 1, at x = left +
    // halfWidth + 6 and y + 30.
    for (int index = 0; index < SoundCategory.values().length; index++) {
      SoundCategory category = SoundCategory.values()[index];
      int column = index % 2;
      int row = index / 2;
      addRenderableWidget(Button.builder(categoryLabel(category), button -> {
            SoundFilters.toggleCategory(category);
            button.setMessage(categoryLabel(category));
          })
          .bounds(left + column * (halfWidth + 6), y + row * 30, halfWidth, BUTTON_HEIGHT)
          .build());
    }
  }

  private void buildRecentPage(int left, int panelWidth, int y) {
    int halfWidth = (panelWidth - 6) / 2;
    // The snapshot is kept in shownRecent so renderRecentLabels draws from the same list these
    // buttons were built from.
    List<SoundFilters.RecentSound> recent = shownRecent = SoundFilters.recentSounds();
    int pageSize = 5;
    // Ceiling division with at least one page; 18 sounds give (18 + 4) / 5 = 4 pages, and an empty
    // list still gives 1.
    int pages = Math.max(1, (recent.size() + pageSize - 1) / pageSize);
    // Pulls an index moved past either end by the arrow buttons back into 0 to pages - 1.
    recentPageIndex = Math.clamp(recentPageIndex, 0, pages - 1);

    // No rows or arrows when empty; render draws the empty-list message instead.
    if (recent.isEmpty()) {
      return;
    }

    // For page index 3 of 18 sounds, from = 15 and to = 18, so only three rows are built.
    int from = recentPageIndex * pageSize;
    int to = Math.min(recent.size(), from + pageSize);
    for (int index = from; index < to; index++) {
      SoundFilters.RecentSound sound = recent.get(index);
      // Each row is 47 pixels tall: render draws the label at rowY, and the buttons sit 17 pixels
      // below it.
      int rowY = y + (index - from) * 47;
      addRenderableWidget(Button.builder(muteLabel(sound.id()), button -> {
            // The lambda captures the id, so the button keeps acting on the same sound even after
            // newer sounds arrive.
            SoundFilters.toggleMuted(sound.id());
            button.setMessage(muteLabel(sound.id()));
          })
          .bounds(left, rowY + 17, halfWidth, BUTTON_HEIGHT)
          .build());
      addRenderableWidget(Button.builder(dangerLabel(sound.id()), button -> {
            SoundFilters.toggleCustomDangerous(sound.id());
            button.setMessage(dangerLabel(sound.id()));
          })
          .bounds(left + halfWidth + 6, rowY + 17, halfWidth, BUTTON_HEIGHT)
          .build());
    }

    // Arrows go at y + 245, below the fifth row, whose buttons end at 4 * 47 + 17 + 20 = 225.
    if (pages > 1) {
      addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            // No bounds check here; the clamp in buildRecentPage corrects the index during the
            // rebuild.
            recentPageIndex--;
            buildPage();
          })
          .bounds(left + panelWidth / 2 - 50, y + 245, 42, BUTTON_HEIGHT)
          .build());
      addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            recentPageIndex++;
            buildPage();
          })
          .bounds(left + panelWidth / 2 + 8, y + 245, 42, BUTTON_HEIGHT)
          .build());
    }
  }

  @Override
  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    super.render(graphics, mouseX, mouseY, partialTick);

    int left = width / 2 - panelWidth() / 2;
    drawCenteredText(graphics, title, width / 2, 18, 0xFFFFFFFF);
    drawCenteredText(
        graphics,
        Component.translatable("screen.customsubtitles.filters_hint"),
        width / 2,
        33,
        0xFFA0A0A0);
    // The heading follows the current page and sits just above y 90, where the page content
    // starts.
    graphics.drawString(
        font,
        Component.translatable(recentPage
            ? "screen.customsubtitles.recent_sounds"
            : "screen.customsubtitles.filter_categories"),
        left,
        82,
        0xFFFFFFFF,
        false);

    if (recentPage) {
      // Uses the same y of 90 that buildPage passes to buildRecentPage, so labels line up with
      // their buttons.
      renderRecentLabels(graphics, left, 90);
    }
  }

  private void renderRecentLabels(GuiGraphics graphics, int left, int y) {
    List<SoundFilters.RecentSound> recent = shownRecent;
    if (recent.isEmpty()) {
      drawCenteredText(
          graphics,
          Component.translatable("screen.customsubtitles.recent_sounds_empty"),
          width / 2,
          y + 52,
          0xFFA0A0A0);
      return;
    }

    // Uses the page size of 5 and the list from buildRecentPage, so each label stays over its
    // buttons while new sounds arrive.
    int from = recentPageIndex * 5;
    int to = Math.min(recent.size(), from + 5);
    for (int index = from; index < to; index++) {
      SoundFilters.RecentSound sound = recent.get(index);
      // Clips the subtitle to 132 pixels so the id still fits after it; the section-sign code
      // turns the id gray.
      String subtitle = font.plainSubstrByWidth(sound.subtitle().getString(), 132);
      graphics.drawString(
          font,
          Component.literal(subtitle + " \u00a78" + sound.id()),
          left,
          y + (index - from) * 47,
          0xFFFFFFFF,
          false);
    }
  }

  @Override
  public void onClose() {
    // Persists every toggle made on either page before returning to the parent screen.
    ClientConfig.save();
    minecraft.setScreen(parent);
  }

  private void switchPage(boolean nextRecentPage) {
    // Clicking the active tab does nothing, so its page index is not reset.
    if (recentPage == nextRecentPage) {
      return;
    }
    recentPage = nextRecentPage;
    // A page switch always starts the recent list at its first page.
    recentPageIndex = 0;
    buildPage();
  }

  private Component pageLabel(boolean recent) {
    String key = recent
        ? "screen.customsubtitles.recent_sounds"
        : "screen.customsubtitles.filter_categories";
    // The active tab gets a check mark; the text is fixed when the button is built, so buildPage
    // must rerun to move the mark.
    return Component.literal((recentPage == recent ? "\u2713 " : "")
        + Component.translatable(key).getString());
  }

  private Component groupRepeatsLabel() {
    return Component.translatable(
        "screen.customsubtitles.group_repeats",
        Component.translatable(ClientConfig.SOUND_GROUP_REPEATS.get() ? "options.on" : "options.off"));
  }

  private Component categoryLabel(SoundCategory category) {
    // A cross marks a hidden category, a check mark a shown one.
    return Component.literal((SoundFilters.categoryHidden(category) ? "\u00d7 " : "\u2713 ")
        + Component.translatable("screen.customsubtitles.category." + category.id()).getString());
  }

  private Component muteLabel(String soundId) {
    boolean muted = SoundFilters.muted(soundId);
    return Component.literal((muted ? "\u00d7 " : "\u2713 ")
        + Component.translatable(
                "screen.customsubtitles.sound_muted",
                Component.translatable(muted ? "options.on" : "options.off"))
            .getString());
  }

  private Component dangerLabel(String soundId) {
    boolean dangerous = SoundFilters.customDangerous(soundId);
    // The label always starts with "!" and gains a check mark when the sound is marked dangerous.
    return Component.literal((dangerous ? "! \u2713 " : "! ")
        + Component.translatable(
                "screen.customsubtitles.sound_danger",
                Component.translatable(dangerous ? "options.on" : "options.off"))
            .getString());
  }

  private int panelWidth() {
    // Keeps a 16-pixel margin on each side of narrow windows; a width of 400 gives 368.
    return Math.min(PANEL_WIDTH, width - 32);
  }

  private void drawCenteredText(GuiGraphics graphics, Component text, int x, int y, int color) {
    // Centers the text by starting half its rendered width left of x.
    graphics.drawString(font, text, x - font.width(text) / 2, y, color, false);
  }
}
