/*
 * Builds and draws the subtitle sound settings menu in one of two layouts, chosen from
 * ClientConfig.SIMPLE_MODE each time init runs. Each button writes straight to a ClientConfig
 * value and then rebuilds its own label from that value, so the label always shows the stored
 * setting. The mode-switch buttons store the new mode first and then run init again, which reads
 * that flag and picks the other layout. Other buttons open the preview, filter or appearance
 * screens with this screen as their parent. Changes are written to disk only in onClose, which
 * then returns to the screen that opened this one.
 */
package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class SubtitleSettingsScreen extends Screen {
	/**
	 * Screen shown again by onClose; the constructor stores it without checking it.
	 */
	private final Screen parent;

	public SubtitleSettingsScreen(Screen parent) {
		super(Component.translatable("screen.customsubtitles.sound_settings_title"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		// The flag is read on every init, so writing it before calling init again is enough to
		// switch layouts.
		if (ClientConfig.SIMPLE_MODE.get()) {
			initSimpleMode();
		} else {
			initAdvancedMode();
		}
	}

	private void initSimpleMode() {
		// Full-width rows use x = width/2 - 155 and width 310, so they are centred. Half-width
		// pairs use 150 each with a 10 px gap. With width 400 the pair spans 45..195 and 205..355.
		int y = 42;

		addRenderableWidget(Button.builder(toggleLabel("screen.customsubtitles.sound", ClientConfig.SOUND_ENABLED.get()), button -> {
			ClientConfig.SOUND_ENABLED.set(!ClientConfig.SOUND_ENABLED.get());
			button.setMessage(toggleLabel("screen.customsubtitles.sound", ClientConfig.SOUND_ENABLED.get()));
		}).bounds(width / 2 - 155, y, 310, 20).build());
		y += 28;

		addRenderableWidget(Button.builder(themeLabel(), button -> {
			HudTheme.current().next().apply();
			button.setMessage(themeLabel());
		}).bounds(width / 2 - 155, y, 310, 20).build());
		y += 26;

		addRenderableWidget(Button.builder(dangerOnlyLabel(), button -> {
			ClientConfig.SOUND_DANGER_ONLY.set(!ClientConfig.SOUND_DANGER_ONLY.get());
			button.setMessage(dangerOnlyLabel());
		}).bounds(width / 2 - 155, y, 150, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.filters"), button -> {
			minecraft.setScreen(new SoundFilterScreen(this));
		}).bounds(width / 2 + 5, y, 150, 20).build());
		y += 26;

		// Adds a gap before the preview row, which lands at y = 42 + 28 + 26 + 26 + 6 = 128.
		y += 6;

		addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.fullscreen_preview"), button -> {
			minecraft.setScreen(new SubtitleFullPreviewScreen(this));
		}).bounds(width / 2 - 155, y, 310, 20).build());

		addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.advanced_mode"), button -> {
			// The mode is stored before rebuilding, because init decides the layout from this
			// value.
			ClientConfig.SIMPLE_MODE.set(false);
			// Rebuild the widgets with the advanced layout
			this.clearWidgets();
			this.init(minecraft, width, height);
		}).bounds(width / 2 - 155, height - 54, 150, 20).build());

		addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
				.bounds(width / 2 + 5, height - 54, 150, 20).build());
	}

	private void initAdvancedMode() {
		int left = width / 2 - 155;
		int right = width / 2 + 5;
		int y = 42;

		addRenderableWidget(Button.builder(toggleLabel("screen.customsubtitles.sound", ClientConfig.SOUND_ENABLED.get()), button -> {
			ClientConfig.SOUND_ENABLED.set(!ClientConfig.SOUND_ENABLED.get());
			button.setMessage(toggleLabel("screen.customsubtitles.sound", ClientConfig.SOUND_ENABLED.get()));
		}).bounds(left, y, 150, 20).build());

		addRenderableWidget(Button.builder(anchorLabel("screen.customsubtitles.sound_anchor_compact", ClientConfig.SOUND_ANCHOR.get()), button -> {
			// Parses the stored anchor string, steps to the next FeedAnchor, and stores that
			// value's name() back. The label is built from next.name() so it matches what was
			// saved.
			FeedAnchor next = FeedAnchor.fromConfig(ClientConfig.SOUND_ANCHOR.get()).next();
			ClientConfig.SOUND_ANCHOR.set(next.name());
			button.setMessage(anchorLabel("screen.customsubtitles.sound_anchor_compact", next.name()));
		}).bounds(right, y, 150, 20).build());
		y += 30;

		addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.preview_compact"), button -> {
			minecraft.setScreen(new SubtitleFullPreviewScreen(this));
		}).bounds(width / 2 - 155, y, 150, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.filters"), button -> {
			minecraft.setScreen(new SoundFilterScreen(this));
		}).bounds(width / 2 + 5, y, 150, 20).build());
		y += 26;

		addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.appearance"), button -> {
			minecraft.setScreen(new SubtitleAppearanceScreen(this));
		}).bounds(width / 2 - 130, y, 260, 20).build());

		// Resets only the anchor and offsets. The position text drawn in render reads the config
		// every frame, so it shows the reset values at once.
		addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.reset_positions"), button -> resetPositions())
				.bounds(width / 2 - 155, height - 30, 150, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
				.bounds(width / 2 + 5, height - 30, 150, 20).build());

		addRenderableWidget(Button.builder(Component.translatable("screen.customsubtitles.simple_mode"), button -> {
			ClientConfig.SIMPLE_MODE.set(true);
			// Rebuild the widgets with the simple layout
			this.clearWidgets();
			this.init(minecraft, width, height);
		}).bounds(width / 2 - 155, height - 54, 310, 20).build());
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// The title and hints are drawn after super.render so they appear over the widgets. Their
		// y positions are fixed, unlike the bottom buttons, which follow height.
		super.render(graphics, mouseX, mouseY, partialTick);
		drawCenteredText(graphics, title, width / 2, 16, 0xFFFFFFFF);
		if (ClientConfig.SIMPLE_MODE.get()) {
			drawCenteredText(graphics, Component.translatable("screen.customsubtitles.sound_simple_hint"), width / 2, 200, 0xFFA0A0A0);
		} else {
			drawCenteredText(graphics, Component.translatable("screen.customsubtitles.fullscreen_settings_hint"), width / 2, 194, 0xFFA0A0A0);
			// Shows the saved anchor and both offsets, passed as format arguments in the order
			// anchor, x, y.
			drawCenteredText(graphics, positionLabel("screen.customsubtitles.sound_position", ClientConfig.SOUND_ANCHOR.get(), ClientConfig.SOUND_OFFSET_X.get(), ClientConfig.SOUND_OFFSET_Y.get()), width / 2, 212, 0xFFFFFFFF);
		}
	}

	@Override
	public void onClose() {
		// Both Done buttons call this method, so leaving through Done saves the config before
		// returning to the parent.
		ClientConfig.save();
		minecraft.setScreen(parent);
	}

	private void resetPositions() {
		ClientConfig.SOUND_ANCHOR.set("HOTBAR");
		ClientConfig.SOUND_OFFSET_X.set(0);
		ClientConfig.SOUND_OFFSET_Y.set(0);
	}

	private Component toggleLabel(String key, boolean value) {
		// Passes the shared on/off text as an argument to the given key, so one key can show
		// either state.
		return Component.translatable(key, Component.translatable(value ? "options.on" : "options.off"));
	}

	private Component anchorLabel(String key, String anchor) {
		// Builds the key from the lower-cased anchor string. For example, "HOTBAR" becomes
		// "screen.customsubtitles.anchor.hotbar".
		return Component.translatable(key, Component.translatable("screen.customsubtitles.anchor." + anchor.toLowerCase()));
	}

	private Component positionLabel(String key, String anchor, int offsetX, int offsetY) {
		return Component.translatable(key, Component.translatable("screen.customsubtitles.anchor." + anchor.toLowerCase()), offsetX, offsetY);
	}

	private Component themeLabel() {
		return Component.translatable("screen.customsubtitles.theme",
				Component.translatable("screen.customsubtitles.theme." + HudTheme.current().name().toLowerCase()));
	}

	private Component dangerOnlyLabel() {
		return Component.translatable("screen.customsubtitles.danger_only",
				Component.translatable(ClientConfig.SOUND_DANGER_ONLY.get() ? "options.on" : "options.off"));
	}

	private void drawCenteredText(GuiGraphics graphics, Component text, int x, int y, int color) {
		// Moves x left by half the text width. A 100 px wide text at x = 200 starts at 150. The
		// final false turns off the drop shadow.
		graphics.drawString(font, text, x - font.width(text) / 2, y, color, false);
	}
}
