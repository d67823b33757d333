/*
 * Defines the preset looks a chat profile can be given, cycled in declaration order by the editor.
 * apply copies one preset's colours, opacity, gradient flag and border settings into a profile and
 * records the preset's name. fromConfig turns that stored name back into a constant.
 */
package dev.sollanor.customsubtitles.client;

public enum ChatProfilePreset {
	VANILLA,
	MINIMAL,
	CONTRAST,
	STREAM;

	public ChatProfilePreset next() {
		ChatProfilePreset[] values = values();
		// Wraps around, so STREAM goes back to VANILLA.
		return values[(this.ordinal() + 1) % values.length];
	}

	public static ChatProfilePreset fromConfig(String name) {
		try {
			// valueOf throws for null or unknown names, and both cases fall back to VANILLA.
			return ChatProfilePreset.valueOf(name);
		} catch (RuntimeException ignored) {
			return VANILLA;
		}
	}

	public void apply(ChatProfile profile) {
		switch (this) {
			case VANILLA -> {
				profile.textColor = "#FFFFFF";
				profile.backgroundStartColor = "#000000";
				profile.backgroundEndColor = "#000000";
				profile.backgroundOpacity = 150;
				profile.backgroundGradient = false;
				profile.borderStyle = "THIN";
				profile.borderColor = "#FFFFFF";
				profile.borderThickness = 1;
			}
			// MINIMAL hides the border but leaves borderColor and borderThickness as they were.
			case MINIMAL -> {
				profile.textColor = "#FFFFFF";
				profile.backgroundStartColor = "#000000";
				profile.backgroundEndColor = "#000000";
				profile.backgroundOpacity = 80;
				profile.backgroundGradient = false;
				profile.borderStyle = "NONE";
			}
			case CONTRAST -> {
				profile.textColor = "#FFFFFF";
				profile.backgroundStartColor = "#111111";
				profile.backgroundEndColor = "#111111";
				profile.backgroundOpacity = 230;
				profile.backgroundGradient = false;
				profile.borderStyle = "DOUBLE";
				profile.borderColor = "#F2F2F2";
				profile.borderThickness = 1;
			}
			case STREAM -> {
				profile.textColor = "#EAF7FF";
				profile.backgroundStartColor = "#16283C";
				profile.backgroundEndColor = "#0A101C";
				profile.backgroundOpacity = 210;
				profile.backgroundGradient = true;
				profile.borderStyle = "COLOR";
				profile.borderColor = "#69C8FF";
				profile.borderThickness = 1;
			}
		}
		// Recording the name lets fromConfig and the editor's label find the preset applied last.
		profile.preset = this.name();
	}
}
