/*
 * Edits one chat feed's display profile in place through a grid of buttons. Each button changes
 * one field of the profile fetched from ChatProfileStore in the constructor, then refreshes its
 * own label. Colour buttons pass a setter to a colour-picker screen that gets this screen as its
 * parent. Closing, whether through Done or otherwise, saves the store and returns to the parent
 * screen. On windows at least 380 tall, render also draws a preview box built from the same
 * profile fields the buttons change.
 */
package dev.sollanor.customsubtitles.client;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class ChatProfileEditorScreen extends Screen {
	private final Screen parent;
	private final ChatFeedKind kind;
	private final String favoriteName;
	private final ChatProfile profile;

	public ChatProfileEditorScreen(Screen parent, ChatFeedKind kind, String favoriteName) {
		super(Component.translatable("screen.customsubtitles.chat_profile_title"));
		this.parent = parent;
		this.kind = kind;
		this.favoriteName = favoriteName;
		// Every button writes straight into this object; onClose only calls
		// ChatProfileStore.save() and does not copy values anywhere else.
		this.profile = ChatProfileStore.profile(kind, favoriteName);
	}

	@Override
	protected void init() {
		// Two 150-wide columns with a 10-pixel gap are centred on the screen: left runs from
		// centre-155 to centre-5 and right from centre+5 to centre+155, while 310-wide buttons
		// span both.
		int left = this.width / 2 - 155;
		int right = this.width / 2 + 5;
		// Windows under 300 tall start rows at 30 and space them 20 apart instead of 35 and 24, so
		// the ninth row sits at 190 and ends at 210, above Done at height-30.
		boolean compact = this.height < 300;
		int y = compact ? 30 : 35;
		int step = compact ? 20 : 24;

		this.addRenderableWidget(Button.builder(this.enabledLabel(), button -> {
			this.profile.enabled = !this.profile.enabled;
			button.setMessage(this.enabledLabel());
		}).bounds(left, y, 150, 20).build());

		this.addRenderableWidget(Button.builder(this.anchorLabel(), button -> {
			// The anchor is stored as an enum name string; fromConfig reads it and next moves it
			// one step along.
			this.profile.anchor = FeedAnchor.fromConfig(this.profile.anchor).next().name();
			button.setMessage(this.anchorLabel());
		}).bounds(right, y, 150, 20).build());

		y += step;
		this.addRenderableWidget(Button.builder(this.presetLabel(), button -> {
			// apply overwrites the style fields and records the new preset name, so presetLabel
			// shows the new preset and colours picked earlier are replaced.
			ChatProfilePreset.fromConfig(this.profile.preset).next().apply(this.profile);
			button.setMessage(this.presetLabel());
		}).bounds(left, y, 310, 20).build());

		y += step;
		this.addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.chat_text_color"), button ->
			this.pickColor(this.profile.textColor, color -> this.profile.textColor = color)).bounds(left, y, 150, 20).build());
		this.addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.chat_background_color"), button ->
			this.pickColor(this.profile.backgroundStartColor, color -> this.profile.backgroundStartColor = color)).bounds(right, y, 150, 20).build());

		y += step;
		// Each numeric setting has a minus button on the left and a plus button on the right;
		// opacity moves by 15 within 0..255, so 10 minus 15 gives -5, clamped to 0.
		this.addRenderableWidget(this.pairButton(() -> this.valueLabel("screen.customsubtitles.chat_opacity", this.profile.backgroundOpacity, -15),
			() -> this.profile.backgroundOpacity = Math.clamp(this.profile.backgroundOpacity - 15, 0, 255), left, y));
		this.addRenderableWidget(this.pairButton(() -> this.valueLabel("screen.customsubtitles.chat_opacity", this.profile.backgroundOpacity, 15),
			() -> this.profile.backgroundOpacity = Math.clamp(this.profile.backgroundOpacity + 15, 0, 255), right, y));

		y += step;
		this.addRenderableWidget(Button.builder(this.borderLabel(), button -> {
			this.profile.borderStyle = this.nextBorderStyle();
			button.setMessage(this.borderLabel());
		}).bounds(left, y, 150, 20).build());
		this.addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.chat_border_color"), button ->
			this.pickColor(this.profile.borderColor, color -> this.profile.borderColor = color)).bounds(right, y, 150, 20).build());

		y += step;
		// Thickness only takes 1 or 2, the same range drawBorder clamps to.
		this.addRenderableWidget(this.pairButton(() -> this.valueLabel("screen.customsubtitles.chat_border_thickness", this.profile.borderThickness, -1),
			() -> this.profile.borderThickness = Math.clamp(this.profile.borderThickness - 1, 1, 2), left, y));
		this.addRenderableWidget(this.pairButton(() -> this.valueLabel("screen.customsubtitles.chat_border_thickness", this.profile.borderThickness, 1),
			() -> this.profile.borderThickness = Math.clamp(this.profile.borderThickness + 1, 1, 2), right, y));

		y += step;
		// Text size steps by 1 within 9..48 pixels.
		this.addRenderableWidget(this.pairButton(() -> this.valueLabel("screen.customsubtitles.chat_text_size", this.profile.fontSizePixels, -1),
			() -> this.profile.fontSizePixels = Math.clamp(this.profile.fontSizePixels - 1, 9, 48), left, y));
		this.addRenderableWidget(this.pairButton(() -> this.valueLabel("screen.customsubtitles.chat_text_size", this.profile.fontSizePixels, 1),
			() -> this.profile.fontSizePixels = Math.clamp(this.profile.fontSizePixels + 1, 9, 48), right, y));

		y += step;
		// Width steps by 20 within 160..900 pixels.
		this.addRenderableWidget(this.pairButton(() -> this.valueLabel("screen.customsubtitles.chat_width", this.profile.widthPixels, -20),
			() -> this.profile.widthPixels = Math.clamp(this.profile.widthPixels - 20, 160, 900), left, y));
		this.addRenderableWidget(this.pairButton(() -> this.valueLabel("screen.customsubtitles.chat_width", this.profile.widthPixels, 20),
			() -> this.profile.widthPixels = Math.clamp(this.profile.widthPixels + 20, 160, 900), right, y));

		y += step;
		// Duration is held in milliseconds but labelled in whole seconds by integer division, so
		// 1500 ms shows 1; steps of 1000 clamp to 500..30000, so 1500 minus 1000 gives 500, which
		// shows 0.
		this.addRenderableWidget(this.pairButton(() -> this.valueLabel("screen.customsubtitles.chat_duration", this.profile.durationMs / 1000, -1),
			() -> this.profile.durationMs = Math.clamp(this.profile.durationMs - 1000, 500, 30_000), left, y));
		this.addRenderableWidget(this.pairButton(() -> this.valueLabel("screen.customsubtitles.chat_duration", this.profile.durationMs / 1000, 1),
			() -> this.profile.durationMs = Math.clamp(this.profile.durationMs + 1000, 500, 30_000), right, y));

		this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
			.bounds(this.width / 2 - 75, this.height - 30, 150, 20).build());
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		// Favourite feeds show the stored name as is; other kinds look up a translation keyed by
		// the lower-cased enum name.
		String name = this.kind == ChatFeedKind.FAVORITE
			? this.favoriteName
			: Component.translatable("screen.customsubtitles.chat_feed." + this.kind.name().toLowerCase()).getString();
		int titleY = this.height < 300 ? 5 : 14;
		graphics.drawCenteredString(this.font, Component.translatable("screen.customsubtitles.chat_profile_for", name), this.width / 2, titleY, 0xFFFFFFFF);
		graphics.drawCenteredString(this.font, Component.translatable("screen.customsubtitles.chat_profile_hint"), this.width / 2, titleY + 11, 0xFFA0A0A0);
		if (this.height >= 380) {
			this.drawLivePreview(graphics, name);
		}
	}

	@Override
	public void onClose() {
		// Saving before switching screens writes out every edit made here, including colours set
		// through the picker, whenever this screen closes.
		ChatProfileStore.save();
		this.minecraft.setScreen(this.parent);
	}

	/**
	 * The label supplier is read again after the action runs, so the button shows the value just
	 * changed.
	 */
	private Button pairButton(Supplier<Component> label, Runnable action, int x, int y) {
		return Button.builder(label.get(), button -> {
			action.run();
			button.setMessage(label.get());
		}).bounds(x, y, 150, 20).build();
	}

	private Component enabledLabel() {
		return Component.translatable("screen.customsubtitles.chat_enabled",
			Component.translatable(this.profile.enabled ? "options.on" : "options.off"));
	}

	private Component presetLabel() {
		return Component.translatable("screen.customsubtitles.chat_preset",
			Component.translatable("screen.customsubtitles.chat_preset." + ChatProfilePreset.fromConfig(this.profile.preset).name().toLowerCase()));
	}

	private Component anchorLabel() {
		return Component.translatable("screen.customsubtitles.chat_anchor",
			Component.translatable("screen.customsubtitles.anchor." + FeedAnchor.fromConfig(this.profile.anchor).name().toLowerCase()));
	}

	/**
	 * The value fills the key's first argument; the sign of delta only picks the "[+]" or "[-]"
	 * marker.
	 */
	private Component valueLabel(String key, int value, int delta) {
		return Component.translatable(key, value, delta > 0 ? "[+]" : "[-]");
	}

	private Component borderLabel() {
		return Component.translatable("screen.customsubtitles.chat_border",
			Component.translatable("screen.customsubtitles.border." + this.profile.borderStyle.toLowerCase()));
	}

	/**
	 * Cycles NONE, THIN, DOUBLE, COLOR and back: COLOR at index 3 gives (3 + 1) % 4 = 0, which is
	 * NONE, and an unrecognised stored style also restarts at NONE.
	 */
	private String nextBorderStyle() {
		String[] styles = {"NONE", "THIN", "DOUBLE", "COLOR"};
		for (int index = 0; index < styles.length; index++) {
			if (styles[index].equals(this.profile.borderStyle)) {
				return styles[(index + 1) % styles.length];
			}
		}
		return styles[0];
	}

	private void pickColor(String current, Consumer<String> setter) {
		// The picker gets this screen as its parent and a setter that writes the chosen string
		// into the profile field.
		this.minecraft.setScreen(new SubtitleColorPickerScreen(this, current, setter));
	}

	private void drawLivePreview(GuiGraphics graphics, String feedName) {
		int previewTop = 270;
		graphics.drawCenteredString(this.font, Component.translatable("screen.customsubtitles.chat_live_preview"), this.width / 2, previewTop, 0xFFFFFFFF);
		Component values = Component.translatable("screen.customsubtitles.chat_values",
			this.profile.fontSizePixels,
			this.profile.widthPixels,
			this.profile.durationMs / 1000.0F,
			this.profile.backgroundOpacity);
		graphics.drawCenteredString(this.font, values, this.width / 2, previewTop + 12, 0xFFA0A0A0);

		// Scale converts the profile's pixel size to GUI units against the 9-pixel font line: 18
		// px at GUI scale 2 gives 18 / 9 / 2 = 1.0, and the result is kept within 0.65..2.0.
		float scale = Math.clamp((float) (this.profile.fontSizePixels / 9.0 / this.minecraft.getWindow().getGuiScale()), 0.65F, 2.0F);
		// The width is also divided by the GUI scale, so 400 px at scale 2 becomes 200, then held
		// between 160 and the smaller of 300 and the screen width less 32.
		int desiredWidth = Math.clamp(Math.round(this.profile.widthPixels / (float) this.minecraft.getWindow().getGuiScale()), 160, Math.min(300, this.width - 32));
		// Text wraps in unscaled font units inside the box minus 32 pixels for the icon and
		// padding: a 200-wide box at scale 1.0 wraps at 168, and Math.max keeps the width at least
		// 1.
		int wrapWidth = Math.max(1, (int) ((desiredWidth - 32) / scale));
		List<FormattedCharSequence> nameLines = this.font.split(Component.literal(feedName), wrapWidth);
		List<FormattedCharSequence> messageLines = this.font.split(Component.translatable("screen.customsubtitles.chat_live_preview_message"), wrapWidth);
		int lineCount = nameLines.size() + messageLines.size();
		// Height is the scaled text block (nine per line plus the 1-pixel gap between name and
		// message) plus 10 padding, never below 24: two lines at scale 1.0 give round(19) + 10 =
		// 29.
		int boxHeight = Math.max(24, Math.round((lineCount * 9 + 1) * scale) + 10);
		int x = this.width / 2 - desiredWidth / 2;
		int y = previewTop + 31;
		// Opacity becomes the alpha byte over the background colour's RGB, so opacity 150 with
		// #000000 gives 0x96000000.
		int background = (Math.clamp(this.profile.backgroundOpacity, 0, 255) << 24) | (this.parseColor(this.profile.backgroundStartColor) & 0xFFFFFF);
		graphics.fill(x, y, x + desiredWidth, y + boxHeight, background);
		this.drawBorder(graphics, x, y, desiredWidth, boxHeight);

		// Small face icon tinted by feed kind, with two dark eyes
		int accent = this.kind == ChatFeedKind.MENTION ? 0xFFCC8F56
			: this.kind == ChatFeedKind.SELF ? 0xFF5C9E72
			: this.kind == ChatFeedKind.FAVORITE ? 0xFFB86CCE
			: 0xFF6F9AB8;
		// A 16x16 square inset 5 pixels; the text starts at x + 27, clear of it.
		graphics.fill(x + 5, y + 5, x + 21, y + 21, accent);
		graphics.fill(x + 8, y + 9, x + 10, y + 11, 0xFF202020);
		graphics.fill(x + 16, y + 9, x + 18, y + 11, 0xFF202020);

		// Text alpha is forced opaque, so only the background uses the opacity setting.
		int textColor = 0xFF000000 | (this.parseColor(this.profile.textColor) & 0xFFFFFF);
		// The scale is pushed so only the text is scaled and line offsets stay in unscaled units;
		// popping afterwards leaves later drawing unaffected.
		graphics.pose().pushPose();
		graphics.pose().translate(x + 27, y + 6, 0.0F);
		graphics.pose().scale(scale, scale, 1.0F);
		int textY = 0;
		for (FormattedCharSequence line : nameLines) {
			graphics.drawString(this.font, line, 0, textY, textColor, false);
			textY += 9;
		}
		// One-pixel gap between the name and the message, matching the +1 in boxHeight.
		textY += 1;
		for (FormattedCharSequence line : messageLines) {
			graphics.drawString(this.font, line, 0, textY, textColor, false);
			textY += 9;
		}
		graphics.pose().popPose();
	}

	private void drawBorder(GuiGraphics graphics, int x, int y, int width, int height) {
		// NONE draws nothing; THIN and COLOR both draw the plain outline in the border colour, and
		// DOUBLE adds an inner one.
		if ("NONE".equals(this.profile.borderStyle)) {
			return;
		}
		int color = 0xFF000000 | (this.parseColor(this.profile.borderColor) & 0xFFFFFF);
		int thickness = Math.clamp(this.profile.borderThickness, 1, 2);
		// Each layer is inset one pixel further, so thickness 2 draws outlines at insets 0 and 1.
		for (int layer = 0; layer < thickness; layer++) {
			graphics.renderOutline(x + layer, y + layer, width - layer * 2, height - layer * 2, color);
		}
		// The inner DOUBLE outline sits at inset 3, leaving a gap after the thickness layers, and
		// is skipped on boxes 8 pixels or smaller in either direction.
		if ("DOUBLE".equals(this.profile.borderStyle) && width > 8 && height > 8) {
			graphics.renderOutline(x + 3, y + 3, width - 6, height - 6, color);
		}
	}

	private int parseColor(String hex) {
		try {
			// substring(1) drops the leading '#', so "#69C8FF" parses to 0x69C8FF; null or non-hex
			// input throws and falls back to white.
			return Integer.parseInt(hex.substring(1), 16);
		} catch (RuntimeException ignored) {
			return 0xFFFFFF;
		}
	}
}
