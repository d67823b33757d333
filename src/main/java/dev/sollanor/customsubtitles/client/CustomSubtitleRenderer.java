/*
 * Draws the chat and sound subtitle cards on the HUD, plus sample cards and hit-test rectangles
 * for the settings and chat-layout screens. Each layer turns a font size in physical pixels into a
 * scale factor, lays cards out in "layout units" (GUI-scaled size divided by that factor), places
 * the block by anchor and offset, clamps it on screen, and then draws it under a scaled pose. Chat
 * entries are split into feeds by kind and favorite name, and each feed uses its own ChatProfile.
 * The sound feed uses ClientConfig values. Auto-arranged chat feeds share a list of occupied
 * rectangles, so feeds handled later move away from those already placed.
 */
package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class CustomSubtitleRenderer {
    /**
     * Serves both as the inner padding of each card and as the minimum margin between a card and
     * the screen edge.
     */
    private static final int CARD_PADDING = 4;
    private static final int CARD_GAP = 3;
    private static final int SOUND_DIRECTION_WIDTH = 12;
    private static final int SOUND_BADGE_WIDTH = 10;
    /**
     * Chat text starts here, to the right of the 16-pixel face drawn at CARD_PADDING, which leaves
     * a 6-unit gap.
     */
    private static final int CHAT_TEXT_X = 26;
    /**
     * Fade-in and fade-out lengths in milliseconds, both used by opacity().
     */
    private static final int ANIMATION_IN_MS = 140;
    private static final int ANIMATION_OUT_MS = 250;

    private CustomSubtitleRenderer() {
    }

    public static void render(GuiGraphics graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn with no player or when the GUI is hidden with F1.
        if (minecraft.player == null || minecraft.options.hideGui) {
            return;
        }

        // One timestamp per frame, so every card's fade is computed against the same moment.
        long now = Util.getMillis();
        if (ClientConfig.CHAT_ENABLED.get()) {
            renderChatLayer(graphics, minecraft, SubtitleRuntime.activeChat(now), now);
        }
        if (ClientConfig.SOUND_ENABLED.get()) {
            renderSoundLayer(graphics, minecraft, SubtitleRuntime.activeSounds(now), now);
        }
    }

    public static void renderSettingsPreview(GuiGraphics graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        long now = Util.getMillis();
        Vec3 soundPosition = minecraft.player == null ? Vec3.ZERO : minecraft.player.getEyePosition();
        // The samples are stamped 500 ms in the past, which puts them beyond the 140 ms fade-in so
        // the preview shows them at full opacity from the start.
        var soundSamples = previewSoundSamples(soundPosition, now - 500L);

        // The preview flag places every sample at the listener's own position, so renderSoundFeed
        // filters none of them out.
        renderSoundLayer(graphics, minecraft, soundSamples, now, true);
    }

    public static void renderChatHudPreview(GuiGraphics graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        long now = Util.getMillis();
        renderChatLayer(graphics, minecraft, chatHudPreviewSamples(now), now);
    }

    /**
     * Returns the target of the first rectangle whose area, grown by 12 units on each side, holds
     * the mouse, or null when none does. Where rectangles overlap, the feed that comes earliest in
     * the sorted list wins.
     */
    public static ChatHudPreviewTarget chatHudPreviewTargetAt(double mouseX, double mouseY) {
        for (ChatHudPreviewBounds bounds : chatHudPreviewBounds()) {
            if (bounds.contains(mouseX, mouseY, 12)) {
                return bounds.target;
            }
        }
        return null;
    }

    /**
     * Repeats the placement logic of renderChatFeedForProfile for one sample card per feed kind
     * and returns GUI-scaled rectangles. The samples are sorted by kind ordinal, as
     * renderChatLayer sorts its feeds, so auto-arrangement reaches the same result here as on
     * screen.
     */
    public static List<ChatHudPreviewBounds> chatHudPreviewBounds() {
        Minecraft minecraft = Minecraft.getInstance();
        List<ChatHudPreviewBounds> bounds = new ArrayList<>();
        List<ScreenRect> occupied = new ArrayList<>();
        List<ChatSubtitleEntry> samples = chatHudPreviewSamples(Util.getMillis()).stream()
                .sorted(Comparator.comparingInt(entry -> entry.feedKind().ordinal()))
                .toList();
        for (ChatSubtitleEntry entry : samples) {
            ChatHudPreviewTarget target = new ChatHudPreviewTarget(entry.feedKind(), entry.favoriteName());
            ChatProfile profile = ChatProfileStore.profile(target.kind, target.favoriteName);
            // Disabled profiles add no rectangle, so they cannot be picked in the preview.
            if (!profile.enabled) {
                continue;
            }
            // Example: fontSizePixels 18 at GUI scale 2 gives 18 / 9 / 2 = 1.0. At GUI scale 4 it
            // gives 0.5, and a 480-wide GUI then becomes 960 layout units wide.
            float fontScale = (float) (profile.fontSizePixels / 9.0 / minecraft.getWindow().getGuiScale());
            int layoutWidth = (int) Math.ceil(minecraft.getWindow().getGuiScaledWidth() / fontScale);
            int layoutHeight = (int) Math.ceil(minecraft.getWindow().getGuiScaledHeight() / fontScale);
            int maxWidth = cardWidthLimit(
                    profile.widthPixels,
                    fontScale,
                    minecraft.getWindow().getGuiScale(),
                    layoutWidth
            );
            // The list passed in holds one entry, so exactly one card comes back.
            ChatCard card = layoutChatCards(minecraft.font, List.of(entry), maxWidth).getFirst();
            FeedPosition position = positionFor(
                    FeedAnchor.fromConfig(profile.anchor),
                    layoutWidth,
                    layoutHeight,
                    card.height,
                    profile.fontSizePixels,
                    profile.offsetX,
                    profile.offsetY
            );
            int x = constrainCardX(position.xFor(card.width), card.width, layoutWidth);
            int y = constrainFeedY(position.y, card.height, layoutHeight);
            // Layout units are converted back to GUI-scaled units by multiplying by fontScale.
            // Size is rounded up, so the rectangle never comes out smaller than the drawn card.
            ScreenRect requested = new ScreenRect(
                    (int) (x * fontScale),
                    (int) (y * fontScale),
                    (int) Math.ceil(card.width * fontScale),
                    (int) Math.ceil(card.height * fontScale)
            );
            if (profile.autoArrange) {
                // Arrangement works in GUI-scaled units. The result is converted back, clamped
                // again, and the rectangle rebuilt, so the stored rectangle matches where the card
                // would actually be drawn after rounding. Only y moves, never x.
                requested = arrangeVertically(requested, guiScaledHeight(minecraft), occupied);
                y = constrainFeedY(Math.round(requested.y / fontScale), card.height, layoutHeight);
                requested = new ScreenRect(
                        (int) (x * fontScale),
                        (int) (y * fontScale),
                        (int) Math.ceil(card.width * fontScale),
                        (int) Math.ceil(card.height * fontScale)
                );
                // As in renderChatFeedForProfile, only auto-arranged samples are recorded, so
                // later samples avoid them.
                occupied.add(requested);
            }
            bounds.add(new ChatHudPreviewBounds(target, requested.x, requested.y, requested.width, requested.height));
        }
        return bounds;
    }

    private static int guiScaledHeight(Minecraft minecraft) {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    /**
     * Finds a free vertical slot for a rectangle. It first steps downward, each time to CARD_GAP
     * below the first occupied rectangle it overlaps, and stops once that would pass maxY. It then
     * retries upward from the start, each time placing the bottom CARD_GAP above the overlap's
     * top, and stops below the margin. When neither pass finds a slot, it keeps the clamped
     * original y, even though that overlaps. Example: occupied y=10, height 20 (bottom 30),
     * requested y=15, height 10, gives a first step to y=33, which is free.
     */
    private static ScreenRect arrangeVertically(ScreenRect requested, int screenHeight, List<ScreenRect> occupied) {
        int margin = CARD_PADDING;
        // The floor at margin keeps the clamp range valid when the rectangle is taller than the
        // screen.
        int maxY = Math.max(margin, screenHeight - requested.height - margin);
        int originalY = Mth.clamp(requested.y, margin, maxY);
        int y = originalY;
        // Each pass tries at most occupied.size() + 1 positions, so it always ends.
        for (int attempt = 0; attempt <= occupied.size(); attempt++) {
            ScreenRect candidate = new ScreenRect(requested.x, y, requested.width, requested.height);
            ScreenRect overlap = occupied.stream().filter(candidate::intersects).findFirst().orElse(null);
            if (overlap == null) {
                return candidate;
            }
            int next = overlap.bottom() + CARD_GAP;
            if (next > maxY) {
                break;
            }
            y = next;
        }
        y = originalY;
        for (int attempt = 0; attempt <= occupied.size(); attempt++) {
            ScreenRect candidate = new ScreenRect(requested.x, y, requested.width, requested.height);
            ScreenRect overlap = occupied.stream().filter(candidate::intersects).findFirst().orElse(null);
            if (overlap == null) {
                return candidate;
            }
            int next = overlap.y - requested.height - CARD_GAP;
            if (next < margin) {
                break;
            }
            y = next;
        }
        return new ScreenRect(requested.x, originalY, requested.width, requested.height);
    }

    /**
     * Uses the same 12-unit grown hit area as the chat preview, and returns null when no card is
     * under the mouse.
     */
    public static PreviewTarget settingsPreviewTargetAt(double mouseX, double mouseY) {
        for (PreviewCardBounds bounds : allSettingsPreviewBounds()) {
            if (bounds.contains(mouseX, mouseY, 12)) {
                return bounds.target;
            }
        }
        return null;
    }

    /**
     * Only SOUND rectangles are ever produced by allSettingsPreviewBounds, so asking for CHAT
     * yields an empty list.
     */
    public static List<PreviewCardBounds> settingsPreviewBounds(PreviewTarget target) {
        return allSettingsPreviewBounds().stream()
                .filter(bounds -> bounds.target == target)
                .toList();
    }

    /**
     * Repeats renderSoundLayer and renderSoundFeed layout for the preview samples and converts
     * each card to GUI-scaled units. The timestamp passed to the samples plays no part in layout,
     * and every sample is placed at the listener, so all three produce a card.
     */
    private static List<PreviewCardBounds> allSettingsPreviewBounds() {
        Minecraft minecraft = Minecraft.getInstance();
        List<PreviewCardBounds> bounds = new ArrayList<>();

        double guiScale = minecraft.getWindow().getGuiScale();
        int soundFontSize = ClientConfig.SOUND_FONT_SIZE_PIXELS.get();
        float soundScale = (float) (soundFontSize / 9.0 / guiScale);
        int soundLayoutWidth = (int) Math.ceil(minecraft.getWindow().getGuiScaledWidth() / soundScale);
        int soundLayoutHeight = (int) Math.ceil(minecraft.getWindow().getGuiScaledHeight() / soundScale);
        int soundMaxWidth = cardWidthLimit(
                ClientConfig.SOUND_FEED_WIDTH_PIXELS.get(),
                soundScale,
                guiScale,
                soundLayoutWidth
        );
        Vec3 previewPosition = minecraft.player == null ? Vec3.ZERO : minecraft.player.getEyePosition();
        List<SoundCard> soundCards = layoutSoundCards(
                minecraft.font,
                previewSoundSamples(previewPosition, 0L).stream()
                        .map(entry -> new AudibleSound(entry, previewPosition))
                        .toList(),
                soundMaxWidth
        );
        // The sum adds a gap after every card, so one trailing gap is taken off. Example: three
        // 17-unit cards give 3 × (17 + 3) − 3 = 57.
        int soundHeight = soundCards.stream().mapToInt(card -> card.height + CARD_GAP).sum() - CARD_GAP;
        FeedPosition soundPosition = positionFor(
                FeedAnchor.fromConfig(ClientConfig.SOUND_ANCHOR.get()),
                soundLayoutWidth,
                soundLayoutHeight,
                soundHeight,
                soundFontSize,
                ClientConfig.SOUND_OFFSET_X.get(),
                ClientConfig.SOUND_OFFSET_Y.get()
        );
        // The whole stack is clamped vertically once. x is then worked out per card, so cards of
        // different widths each follow the anchor's alignment on their own.
        int soundY = constrainFeedY(soundPosition.y, soundHeight, soundLayoutHeight);
        for (SoundCard card : soundCards) {
            int soundX = constrainCardX(soundPosition.xFor(card.width), card.width, soundLayoutWidth);
            bounds.add(new PreviewCardBounds(
                    PreviewTarget.SOUND,
                    (int) (soundX * soundScale),
                    (int) (soundY * soundScale),
                    (int) Math.ceil(card.width * soundScale),
                    (int) Math.ceil(card.height * soundScale)
            ));
            // Cards stack downward with CARD_GAP between them, in the same way as renderSoundFeed.
            soundY += card.height + CARD_GAP;
        }

        return bounds;
    }

    /**
     * Builds three fixed samples: a plain sound, one flagged dangerous so the "!" badge appears,
     * and one refreshed seven more times so the repeat counter has something to show.
     */
    private static List<SoundSubtitleEntry> previewSoundSamples(Vec3 soundPosition, long timestamp) {
        SoundSubtitleEntry repeatedSlime = new SoundSubtitleEntry(
                "minecraft:entity.slime.jump",
                Component.literal("Прыжок слизня"),
                false,
                soundPosition,
                Float.POSITIVE_INFINITY,
                timestamp
        );
        // Each refresh uses the same position and timestamp, so only the repeat state changes, not
        // the timing.
        for (int index = 0; index < 7; index++) {
            repeatedSlime.refresh(soundPosition, Float.POSITIVE_INFINITY, timestamp);
        }
        return List.of(
                new SoundSubtitleEntry(
                        "minecraft:entity.player.step",
                        Component.literal("Шаги"),
                        false,
                        soundPosition,
                        Float.POSITIVE_INFINITY,
                        timestamp
                ),
                new SoundSubtitleEntry(
                        "minecraft:entity.creeper.primed",
                        Component.literal("Крипер шипит"),
                        true,
                        soundPosition,
                        Float.POSITIVE_INFINITY,
                        timestamp
                ),
                repeatedSlime
        );
    }

    /**
     * Builds one sample per feed kind: NORMAL, SELF, FAVORITE and MENTION, all stamped 500 ms ago
     * so they are past the fade-in. The favorite sample uses the first stored favorite name, so
     * its profile lookup hits that favorite's own settings. With no favorites stored, it uses the
     * literal "Favorite".
     */
    private static List<ChatSubtitleEntry> chatHudPreviewSamples(long now) {
        List<String> favorites = ChatProfileStore.favorites();
        String favorite = favorites.isEmpty() ? "Favorite" : favorites.getFirst();
        // The UUIDs are fixed values. When the current connection has no player with those ids,
        // renderChatCard draws the fallback face.
        return List.of(
                new ChatSubtitleEntry(
                        new UUID(11L, 1L),
                        Component.literal("Alex"),
                        Component.literal("Обычное сообщение игрока"),
                        ChatFeedKind.NORMAL,
                        "",
                        now - 500L
                ),
                new ChatSubtitleEntry(
                        new UUID(12L, 1L),
                        Component.literal("Вы"),
                        Component.literal("Моё сообщение"),
                        ChatFeedKind.SELF,
                        "",
                        now - 500L
                ),
                new ChatSubtitleEntry(
                        new UUID(13L, 1L),
                        Component.literal(favorite),
                        Component.literal("Сообщение избранного игрока"),
                        ChatFeedKind.FAVORITE,
                        favorite,
                        now - 500L
                ),
                new ChatSubtitleEntry(
                        new UUID(14L, 1L),
                        Component.literal("Steve"),
                        Component.literal("@ВашНик, обратите внимание"),
                        ChatFeedKind.MENTION,
                        "",
                        now - 500L
                )
        );
    }

    /**
     * Wraps the sender name and message to the space right of the face. Width fits the widest
     * line, is at least 30 and never more than maxWidth. Height is the name lines plus a 1-unit
     * gap plus the message lines at 9 units each, never less than 16, plus top and bottom padding.
     * Example: one name line and two message lines give 9 + 1 + 18 = 28, so the card is 36 tall.
     */
    private static List<ChatCard> layoutChatCards(Font font, List<ChatSubtitleEntry> entries, int maxWidth) {
        int textWidthLimit = Math.max(1, maxWidth - CHAT_TEXT_X - CARD_PADDING);
        List<ChatCard> cards = new ArrayList<>();
        for (ChatSubtitleEntry entry : entries) {
            List<FormattedCharSequence> nameLines = wrappedLines(font, entry.senderName(), textWidthLimit);
            List<FormattedCharSequence> messageLines = wrappedLines(font, entry.message(), textWidthLimit);
            int textWidth = Math.max(
                    nameLines.stream().mapToInt(font::width).max().orElse(0),
                    messageLines.stream().mapToInt(font::width).max().orElse(0)
            );
            int width = Math.min(maxWidth, Math.max(30, textWidth + CHAT_TEXT_X + CARD_PADDING));
            int textHeight = nameLines.size() * 9 + 1 + messageLines.size() * 9;
            // The 16-unit floor equals the face size, so a one-line card still holds the face with
            // padding around it: 16 + 8 = 24.
            int height = Math.max(2 * CARD_PADDING + 8, textHeight) + CARD_PADDING * 2;
            cards.add(new ChatCard(entry, nameLines, messageLines, width, height));
        }
        return cards;
    }

    /**
     * When splitting yields no lines, for example for empty text, a single empty line is used, so
     * each card keeps at least one line of height.
     */
    private static List<FormattedCharSequence> wrappedLines(Font font, Component text, int width) {
        List<FormattedCharSequence> lines = font.split(text, width);
        return lines.isEmpty() ? List.of(FormattedCharSequence.EMPTY) : lines;
    }

    /**
     * Groups entries by kind and favorite name while keeping the order in which groups first
     * appear. Feeds are then drawn in kind-ordinal order, and a stream sort keeps feeds of the
     * same kind in that first-seen order. The occupied list is created fresh each frame and shared
     * across feeds, so auto-arranged feeds avoid those placed before them.
     */
    private static void renderChatLayer(GuiGraphics graphics, Minecraft minecraft, List<ChatSubtitleEntry> entries, long now) {
        Map<ChatFeedKey, List<ChatSubtitleEntry>> feeds = new LinkedHashMap<>();
        for (ChatSubtitleEntry entry : entries) {
            feeds.computeIfAbsent(new ChatFeedKey(entry.feedKind(), entry.favoriteName()), ignored -> new ArrayList<>())
                    .add(entry);
        }
        List<ScreenRect> occupied = new ArrayList<>();
        feeds.entrySet().stream()
                .sorted(Comparator.comparingInt(entry -> entry.getKey().kind.ordinal()))
                .forEach(entry -> renderChatFeedForProfile(
                        graphics,
                        minecraft,
                        entry.getValue(),
                        now,
                        ChatProfileStore.profile(entry.getKey().kind, entry.getKey().favoriteName),
                        occupied
                ));
    }

    /**
     * Lays out one feed as a single block. Its width is the widest card, and x is computed once
     * for the whole block, unlike the sound feed, which aligns each card separately.
     */
    private static void renderChatFeedForProfile(
            GuiGraphics graphics,
            Minecraft minecraft,
            List<ChatSubtitleEntry> entries,
            long now,
            ChatProfile profile,
            List<ScreenRect> occupied
    ) {
        // An empty or disabled feed returns early and adds nothing to the occupied list.
        if (entries.isEmpty() || !profile.enabled) {
            return;
        }

        double guiScale = minecraft.getWindow().getGuiScale();
        int fontSize = profile.fontSizePixels;
        float fontScale = (float) (fontSize / 9.0 / guiScale);
        int layoutWidth = (int) Math.ceil(graphics.guiWidth() / fontScale);
        int layoutHeight = (int) Math.ceil(graphics.guiHeight() / fontScale);
        int maxWidth = cardWidthLimit(profile.widthPixels, fontScale, guiScale, layoutWidth);
        List<ChatCard> cards = layoutChatCards(minecraft.font, entries, maxWidth);
        int totalHeight = cards.stream().mapToInt(card -> card.height + CARD_GAP).sum() - CARD_GAP;
        FeedPosition position = positionFor(
                FeedAnchor.fromConfig(profile.anchor),
                layoutWidth,
                layoutHeight,
                totalHeight,
                fontSize,
                profile.offsetX,
                profile.offsetY
        );
        int y = constrainFeedY(position.y, totalHeight, layoutHeight);
        // The orElse fallback applies only to an empty list, which the early return has already
        // ruled out.
        int feedWidth = cards.stream().mapToInt(card -> card.width).max().orElse(maxWidth);
        int x = constrainCardX(position.xFor(feedWidth), feedWidth, layoutWidth);
        if (profile.autoArrange) {
            ScreenRect requested = new ScreenRect(
                    (int) (x * fontScale),
                    (int) (y * fontScale),
                    (int) Math.ceil(feedWidth * fontScale),
                    (int) Math.ceil(totalHeight * fontScale)
            );
            // The block is arranged in GUI-scaled units and converted back to layout units. Then
            // it is clamped again, so rounding cannot push it off screen.
            requested = arrangeVertically(requested, graphics.guiHeight(), occupied);
            y = constrainFeedY(Math.round(requested.y / fontScale), totalHeight, layoutHeight);
            // The rectangle is recorded after the final y is known, so later feeds avoid where
            // this feed is actually drawn.
            occupied.add(new ScreenRect(
                    (int) (x * fontScale),
                    (int) (y * fontScale),
                    (int) Math.ceil(feedWidth * fontScale),
                    (int) Math.ceil(totalHeight * fontScale)
            ));
        }
        // Layout coordinates become screen coordinates through this scale. Push and pop keep the
        // scale from leaking into later HUD drawing.
        graphics.pose().pushPose();
        graphics.pose().scale(fontScale, fontScale, 1.0F);
        renderChatFeed(graphics, minecraft, cards, now, x, y, profile);
        graphics.pose().popPose();
    }

    private static void renderSoundLayer(GuiGraphics graphics, Minecraft minecraft, List<SoundSubtitleEntry> entries, long now) {
        renderSoundLayer(graphics, minecraft, entries, now, false);
    }

    /**
     * Sound layout follows the chat path but takes its size, width, anchor and offsets from
     * ClientConfig. The preview flag is passed through to decide how positions are chosen.
     */
    private static void renderSoundLayer(GuiGraphics graphics, Minecraft minecraft, List<SoundSubtitleEntry> entries, long now, boolean preview) {
        double guiScale = minecraft.getWindow().getGuiScale();
        int fontSize = ClientConfig.SOUND_FONT_SIZE_PIXELS.get();
        float fontScale = (float) (fontSize / 9.0 / guiScale);
        int layoutWidth = (int) Math.ceil(graphics.guiWidth() / fontScale);
        int layoutHeight = (int) Math.ceil(graphics.guiHeight() / fontScale);
        int maxWidth = cardWidthLimit(ClientConfig.SOUND_FEED_WIDTH_PIXELS.get(), fontScale, guiScale, layoutWidth);
        graphics.pose().pushPose();
        graphics.pose().scale(fontScale, fontScale, 1.0F);
        renderSoundFeed(graphics, minecraft, entries, now, maxWidth, layoutWidth, layoutHeight, fontSize, preview);
        graphics.pose().popPose();
    }

    /**
     * Draws cards top-down in list order. When newestAtBottom is off, the order is reversed on a
     * copy, so the caller's list is left alone.
     */
    private static void renderChatFeed(
            GuiGraphics graphics,
            Minecraft minecraft,
            List<ChatCard> cards,
            long now,
            int x,
            int y,
            ChatProfile profile
    ) {
        if (!profile.newestAtBottom) {
            cards = new ArrayList<>(cards);
            Collections.reverse(cards);
        }
        for (ChatCard card : cards) {
            renderChatCard(graphics, minecraft, card, x, y, now, profile);
            y += card.height + CARD_GAP;
        }
    }

    private static void renderChatCard(GuiGraphics graphics, Minecraft minecraft, ChatCard card, int x, int y, long now, ChatProfile profile) {
        // Fade-in runs from creation, and fade-out from the time left before durationMs. Example:
        // durationMs 5000 at age 70 gives min(0.5, 1) = 0.5. At age 4900, 100 ms remain, which
        // gives 0.4.
        float opacity = opacity(now - card.entry.createdAt(), profile.durationMs - (now - card.entry.createdAt()));
        if (opacity <= 0.0F) {
            return;
        }

        graphics.pose().pushPose();
        // Cards slide down by up to 4 units as they fade. At opacity 0.5 the offset is 2.
        graphics.pose().translate(x, y + (1.0F - opacity) * 4.0F, 0.0F);

        // color() makes the colour fully opaque, and backgroundOpacity is then applied as a 0–255
        // factor together with the fade. Example: at full fade, backgroundOpacity 128 gives alpha
        // 255 × 128 / 255 = 128.
        int backgroundStart = fadeColor(color(profile.backgroundStartColor),
                opacity * profile.backgroundOpacity / 255.0F);
        int backgroundEnd = fadeColor(color(profile.backgroundEndColor),
                opacity * profile.backgroundOpacity / 255.0F);
        if (profile.backgroundGradient) {
            graphics.fillGradient(0, 0, card.width, card.height, backgroundStart, backgroundEnd);
        } else {
            graphics.fill(0, 0, card.width, card.height, backgroundStart);
        }
        drawChatBorder(graphics, card.width, card.height, profile, opacity);

        // With no connection, or no player info for the sender id, the simple drawn face is used
        // in place of a skin.
        PlayerInfo playerInfo = minecraft.getConnection() == null
                ? null
                : minecraft.getConnection().getPlayerInfo(card.entry.senderId());
        if (playerInfo != null) {
            PlayerFaceRenderer.draw(graphics, playerInfo.getSkin(), CARD_PADDING, CARD_PADDING, 16);
        } else {
            drawFallbackFace(graphics, CARD_PADDING, CARD_PADDING, 16);
        }

        int color = fadeColor(color(profile.textColor), opacity);
        int textY = CARD_PADDING;
        for (FormattedCharSequence line : card.nameLines) {
            graphics.drawString(minecraft.font, line, CHAT_TEXT_X, textY, color);
            textY += 9;
        }
        // The 1-unit gap between name and message matches the extra 1 added to the height in
        // layoutChatCards.
        textY += 1;
        for (FormattedCharSequence line : card.lines) {
            graphics.drawString(minecraft.font, line, CHAT_TEXT_X, textY, color);
            textY += 9;
        }
        graphics.pose().popPose();
    }

    /**
     * Outside preview, each entry's position comes from closestAudiblePosition. Entries for which
     * it returns null are dropped before layout, and if none remain, nothing is drawn.
     */
    private static void renderSoundFeed(GuiGraphics graphics, Minecraft minecraft, List<SoundSubtitleEntry> entries,
                                        long now, int maxWidth, int layoutWidth, int layoutHeight, int fontSize, boolean preview) {
        if (entries.isEmpty()) {
            return;
        }

        Vec3 listenerPosition = minecraft.player == null ? Vec3.ZERO : minecraft.player.getEyePosition();
        List<AudibleSound> audible = entries.stream()
                .map(entry -> new AudibleSound(
                        entry,
                        preview
                                ? listenerPosition
                                : entry.closestAudiblePosition(listenerPosition)
                ))
                .filter(entry -> entry.position != null)
                .toList();
        if (audible.isEmpty()) {
            return;
        }
        List<SoundCard> cards = layoutSoundCards(minecraft.font, audible, maxWidth);
        // The same sum-minus-one-gap height used in the preview bounds, so the two layouts agree.
        int totalHeight = cards.stream().mapToInt(card -> card.height + CARD_GAP).sum() - CARD_GAP;
        FeedPosition position = positionFor(
                FeedAnchor.fromConfig(ClientConfig.SOUND_ANCHOR.get()),
                layoutWidth,
                layoutHeight,
                totalHeight,
                fontSize,
                ClientConfig.SOUND_OFFSET_X.get(),
                ClientConfig.SOUND_OFFSET_Y.get()
        );
        int y = constrainFeedY(position.y, totalHeight, layoutHeight);
        for (SoundCard card : cards) {
            int x = constrainCardX(position.xFor(card.width), card.width, layoutWidth);
            renderSoundCard(graphics, minecraft, card, x, y, now);
            y += card.height + CARD_GAP;
        }
    }

    private static void renderSoundCard(GuiGraphics graphics, Minecraft minecraft, SoundCard card, int x, int y, long now) {
        // Fade-in counts from creation, but fade-out counts from the last time the sound was
        // heard, so a repeating sound stays visible. Example: SOUND_DURATION_MS 3000 and last
        // heard 2900 ms ago leave 100 ms, which gives 0.4 opacity.
        long age = now - card.entry.createdAt();
        long idle = now - card.entry.lastHeardAt();
        float opacity = opacity(age, ClientConfig.SOUND_DURATION_MS.get() - idle);
        if (opacity <= 0.0F) {
            return;
        }

        String arrow = directionArrow(minecraft, card.soundPosition);
        graphics.pose().pushPose();
        graphics.pose().translate(x, y + (1.0F - opacity) * 4.0F, 0.0F);

        int backgroundStart = fadeColor(SubtitleAppearance.backgroundStart(PreviewTarget.SOUND), opacity);
        int backgroundEnd = fadeColor(SubtitleAppearance.backgroundEnd(PreviewTarget.SOUND), opacity);
        if (SubtitleAppearance.gradientEnabled(PreviewTarget.SOUND)) {
            graphics.fillGradient(0, 0, card.width, card.height, backgroundStart, backgroundEnd);
        } else {
            graphics.fill(0, 0, card.width, card.height, backgroundStart);
        }
        // The backgrounds here carry the fade in alpha only. cardOutlineColor reads their RGB
        // channels alone, so the choice of light or dark does not change while fading.
        graphics.renderOutline(0, 0, card.width, card.height, cardOutlineColor(backgroundStart, backgroundEnd, opacity));

        int color = fadeColor(SubtitleAppearance.textColor(PreviewTarget.SOUND), opacity);
        int textX = SOUND_DIRECTION_WIDTH + CARD_PADDING;
        // (height − 9) / 2 centres a single 9-unit line vertically. A 17-tall card puts it at 4.
        graphics.drawString(minecraft.font, arrow, CARD_PADDING, (card.height - 9) / 2, color);
        if (card.entry.dangerous()) {
            graphics.drawString(minecraft.font, "!", textX, (card.height - 9) / 2,
                    fadeColor(SubtitleAppearance.dangerBadgeColor(), opacity));
            // Text moves right by the badge width, matching the prefix width reserved in
            // layoutSoundCards.
            textX += SOUND_BADGE_WIDTH;
        }

        int textY = CARD_PADDING;
        for (FormattedCharSequence line : card.lines) {
            graphics.drawString(minecraft.font, line, textX, textY, color);
            textY += 9;
        }

        // The counter is right-aligned inside the card, in the width that layoutSoundCards
        // reserved for it.
        if (card.entry.repeatCount() > 1) {
            String counter = " ×" + card.entry.repeatCount();
            graphics.drawString(minecraft.font, counter, card.width - CARD_PADDING - minecraft.font.width(counter),
                    (card.height - 9) / 2, color);
        }
        graphics.pose().popPose();
    }

    /**
     * Returns no arrow when the sound is in front, meaning the dot product with the view vector is
     * above 0.5. Otherwise the sign of the cross product's y picks the side. Example: a view of
     * (0,0,1) and a direction of (1,0,0) give a cross y of 1, which yields "<".
     */
    private static String directionArrow(Minecraft minecraft, Vec3 soundPosition) {
        if (minecraft.player == null) {
            return "";
        }
        Vec3 direction = soundPosition.subtract(minecraft.player.getEyePosition()).normalize();
        double side = minecraft.player.getViewVector(1.0F).cross(direction).y;
        double forward = minecraft.player.getViewVector(1.0F).dot(direction);
        if (forward > 0.5) {
            return "";
        }
        return side > 0.0 ? "<" : ">";
    }

    private static void drawFallbackFace(GuiGraphics graphics, int x, int y, int size) {
        graphics.fill(x, y, x + size, y + size, 0xFFCE9F78);
        graphics.fill(x, y, x + size, y + 5, 0xFF573C2D);
        graphics.fill(x + 4, y + 8, x + 6, y + 10, 0xFF1A1A1A);
        graphics.fill(x + 10, y + 8, x + 12, y + 10, 0xFF1A1A1A);
    }

    private static List<SoundCard> layoutSoundCards(Font font, List<AudibleSound> audible, int maxWidth) {
        List<SoundCard> cards = new ArrayList<>();
        for (AudibleSound audibleEntry : audible) {
            // The direction column always takes 12 units, and the danger badge adds 10 more when
            // present.
            int prefixWidth = SOUND_DIRECTION_WIDTH + (audibleEntry.entry.dangerous() ? SOUND_BADGE_WIDTH : 0);
            // Space for the " ×N" counter is reserved before wrapping, so wrapped text never runs
            // under it.
            int counterWidth = audibleEntry.entry.repeatCount() > 1
                    ? font.width(" ×" + audibleEntry.entry.repeatCount())
                    : 0;
            int textWidthLimit = Math.max(1, maxWidth - prefixWidth - counterWidth - CARD_PADDING * 2);
            List<FormattedCharSequence> lines = wrappedLines(font, audibleEntry.entry.text(), textWidthLimit);
            int textWidth = lines.stream().mapToInt(font::width).max().orElse(0);
            int width = Math.min(maxWidth, textWidth + prefixWidth + counterWidth + CARD_PADDING * 2);
            // The height is lines × 9 (at least 9) plus padding, so a one-line sound card is 17
            // tall.
            int height = Math.max(9, lines.size() * 9) + CARD_PADDING * 2;
            cards.add(new SoundCard(audibleEntry.entry, audibleEntry.position, lines, width, height));
        }
        return cards;
    }

    /**
     * The configured width is in physical pixels. Dividing by fontScale × guiScale turns it into
     * layout units, which comes to configuredWidth × 9 / fontSize. Example: 300 pixels at font
     * size 18 gives 150. The result is capped at the layout width minus both margins and never
     * goes below 20.
     */
    private static int cardWidthLimit(int configuredWidth, float fontScale, double guiScale, int layoutWidth) {
        int configuredLayoutWidth = (int) Math.round(configuredWidth / (fontScale * guiScale));
        return Math.max(20, Math.min(configuredLayoutWidth, Math.max(20, layoutWidth - CARD_PADDING * 2)));
    }

    /**
     * Keeps content between the top and bottom margins. The upper bound is floored at
     * CARD_PADDING, so content taller than the layout is pinned to the top.
     */
    private static int constrainFeedY(int requestedY, int contentHeight, int layoutHeight) {
        int maximumY = Math.max(CARD_PADDING, layoutHeight - contentHeight - CARD_PADDING);
        return Mth.clamp(requestedY, CARD_PADDING, maximumY);
    }

    /**
     * The same rule as constrainFeedY, applied horizontally with the card's own width.
     */
    private static int constrainCardX(int requestedX, int cardWidth, int layoutWidth) {
        int maximumX = Math.max(CARD_PADDING, layoutWidth - cardWidth - CARD_PADDING);
        return Mth.clamp(requestedX, CARD_PADDING, maximumX);
    }

    /**
     * The minimum of a fade-in ramp over ANIMATION_IN_MS and a fade-out ramp over the final
     * ANIMATION_OUT_MS, each clamped to 0..1. A negative remaining time gives 0, so the card is
     * skipped.
     */
    private static float opacity(long ageSinceCreation, long remainingTime) {
        float appearing = Mth.clamp(ageSinceCreation / (float) ANIMATION_IN_MS, 0.0F, 1.0F);
        float disappearing = Mth.clamp(remainingTime / (float) ANIMATION_OUT_MS, 0.0F, 1.0F);
        return Math.min(appearing, disappearing);
    }

    /**
     * Scales only the alpha byte and keeps RGB. Example: alpha 0xFF at opacity 0.5 gives 127.
     */
    private static int fadeColor(int color, float opacity) {
        int alpha = (int) (((color >>> 24) & 0xFF) * opacity);
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Averages the two backgrounds' RGB and weighs them by 299/587/114, so 128_000 is the midpoint
     * for an average channel value of 128. Darker backgrounds get a light outline and lighter ones
     * a dark outline. Alpha follows the fade but never drops below 90. Example: opacity 0.2 would
     * give 42, so it is raised to 90.
     */
    private static int cardOutlineColor(int firstBackground, int secondBackground, float opacity) {
        int red = (((firstBackground >> 16) & 0xFF) + ((secondBackground >> 16) & 0xFF)) / 2;
        int green = (((firstBackground >> 8) & 0xFF) + ((secondBackground >> 8) & 0xFF)) / 2;
        int blue = ((firstBackground & 0xFF) + (secondBackground & 0xFF)) / 2;
        int brightness = red * 299 + green * 587 + blue * 114;
        int outline = brightness < 128_000 ? 0xFFD0D0D0 : 0xFF1A1A1A;
        int alpha = Math.max(90, Math.round(210.0F * opacity));
        return (alpha << 24) | (outline & 0x00FFFFFF);
    }

    private static void drawChatBorder(
            GuiGraphics graphics,
            int width,
            int height,
            ChatProfile profile,
            float opacity
    ) {
        // A "NONE" style draws no border. Any other style draws at least the plain outline.
        if ("NONE".equals(profile.borderStyle)) {
            return;
        }

        int color = fadeColor(color(profile.borderColor), opacity);
        // Thickness is limited to 1 or 2. Each extra ring is inset one unit further on every side.
        int thickness = Math.clamp(profile.borderThickness, 1, 2);
        for (int index = 0; index < thickness; index++) {
            graphics.renderOutline(index, index, width - index * 2, height - index * 2, color);
        }
        // "DOUBLE" adds an inner ring inset 3 units, but only when the card is larger than 6 on
        // both axes, so the inset box keeps a positive size.
        if ("DOUBLE".equals(profile.borderStyle) && width > 6 && height > 6) {
            graphics.renderOutline(3, 3, width - 6, height - 6, color);
        }
    }

    /**
     * Skips the first character, such as a leading '#', parses the rest as hex and forces full
     * alpha: "#336699" gives 0xFF336699. A null, short or unparseable value falls back to opaque
     * white.
     */
    private static int color(String hex) {
        try {
            return Integer.parseInt(hex.substring(1), 16) | 0xFF000000;
        } catch (RuntimeException ignored) {
            return 0xFFFFFFFF;
        }
    }

    /**
     * Converts pixel offsets to layout units by multiplying by 9 / fontSize. Example: an offset of
     * 20 at font size 18 becomes 10. The anchor row sets the base y, and HOTBAR leaves 26 units
     * below the content. The column sets the alignment, and HOTBAR and the centre anchors fall to
     * CENTER.
     */
    private static FeedPosition positionFor(FeedAnchor anchor, int width, int height, int contentHeight,
                                            int fontSize, int offsetXPixels, int offsetYPixels) {
        int offsetX = (int) Math.round(offsetXPixels * 9.0 / fontSize);
        int offsetY = (int) Math.round(offsetYPixels * 9.0 / fontSize);
        int baseY = switch (anchor) {
            case TOP_LEFT, TOP_CENTER, TOP_RIGHT -> CARD_PADDING;
            case CENTER_LEFT, CENTER, CENTER_RIGHT -> (height - contentHeight) / 2;
            case BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT -> height - contentHeight - CARD_PADDING;
            case HOTBAR -> height - contentHeight - 26;
        };
        HorizontalAlignment alignment = switch (anchor) {
            case TOP_LEFT, CENTER_LEFT, BOTTOM_LEFT -> HorizontalAlignment.LEFT;
            case TOP_RIGHT, CENTER_RIGHT, BOTTOM_RIGHT -> HorizontalAlignment.RIGHT;
            default -> HorizontalAlignment.CENTER;
        };
        return new FeedPosition(width, baseY + offsetY, alignment, offsetX);
    }

    private enum HorizontalAlignment {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * Stores the base y and alignment of a feed, so x can be worked out later for each content
     * width. The offset applies after alignment in every case. Example: RIGHT with layoutWidth 960
     * and width 100 gives 856 + offsetX.
     */
    private record FeedPosition(int layoutWidth, int y, HorizontalAlignment alignment, int offsetX) {
        int xFor(int contentWidth) {
            return switch (alignment) {
                case LEFT -> CARD_PADDING + offsetX;
                case CENTER -> (layoutWidth - contentWidth) / 2 + offsetX;
                case RIGHT -> layoutWidth - contentWidth - CARD_PADDING + offsetX;
            };
        }
    }

    private record ChatCard(
            ChatSubtitleEntry entry,
            List<FormattedCharSequence> nameLines,
            List<FormattedCharSequence> lines,
            int width,
            int height
    ) {
    }

    private record ChatFeedKey(ChatFeedKind kind, String favoriteName) {
    }

    /**
     * Rectangles are half-open: bottom() is one past the last row, and shapes that only touch at
     * an edge do not count as intersecting.
     */
    private record ScreenRect(int x, int y, int width, int height) {
        int bottom() {
            return y + height;
        }

        boolean intersects(ScreenRect other) {
            return x < other.x + other.width
                    && x + width > other.x
                    && y < other.y + other.height
                    && y + height > other.y;
        }
    }

    public record ChatHudPreviewTarget(ChatFeedKind kind, String favoriteName) {
    }

    /**
     * Hit testing grows the rectangle by padding on every side. The low edges are inclusive and
     * the high edges exclusive.
     */
    public record ChatHudPreviewBounds(ChatHudPreviewTarget target, int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY, int padding) {
            return mouseX >= x - padding
                    && mouseX < x + width + padding
                    && mouseY >= y - padding
                    && mouseY < y + height + padding;
        }
    }

    /**
     * Pairs an entry with the position used for its direction arrow: the listener's position in
     * preview, or the closest audible position otherwise.
     */
    private record AudibleSound(SoundSubtitleEntry entry, Vec3 position) {
    }

    private record SoundCard(
            SoundSubtitleEntry entry,
            Vec3 soundPosition,
            List<FormattedCharSequence> lines,
            int width,
            int height
    ) {
    }

    /**
     * Identifies which subtitle layer a preview rectangle or appearance lookup refers to.
     */
    public enum PreviewTarget {
        SOUND,
        CHAT
    }

    /**
     * Uses the same padded, half-open hit test as ChatHudPreviewBounds, for the settings-screen
     * sound preview.
     */
    public record PreviewCardBounds(PreviewTarget target, int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY, int padding) {
            return mouseX >= x - padding
                    && mouseX < x + width + padding
                    && mouseY >= y - padding
                    && mouseY < y + height + padding;
        }
    }
}
