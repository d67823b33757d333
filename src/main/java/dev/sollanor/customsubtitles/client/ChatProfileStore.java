/*
 * Keeps the per-feed chat subtitle profiles, visibility toggles and favorite player names in one
 * lazily loaded Data object, stored as pretty-printed JSON in the config directory. Every public
 * method reaches the state through data(), which loads the file on first use. Mutating methods
 * change the in-memory object and then call save(), which rewrites the whole file. Loading
 * normalizes what was read, so callers get non-null profiles with values in range. Favorite names
 * keep their spelling and order in a list, while their profiles are keyed by the lowercased name.
 */
package dev.sollanor.customsubtitles.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import dev.sollanor.customsubtitles.ClientConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class ChatProfileStore {

  /**
   * Cap on favorites, enforced by addFavorite and by truncation in normalize.
   */
  private static final int MAX_FAVORITES = 20;

  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

  private static final Logger LOGGER = LogUtils.getLogger();
  /**
   * Shared cached state; null until the first data() call.
   */
  private static Data data;

  private ChatProfileStore() {}

  /**
   * Returns the stored profile object itself, so a caller's edits stay in memory and reach disk on
   * the next save(). For FAVORITE an unknown name gets a new TOP_LEFT profile put into the map,
   * without being added to favoriteNames and without saving.
   */
  public static ChatProfile profile(ChatFeedKind kind, String favoriteName) {
    var current = data();
    return switch (kind) {
      case NORMAL -> current.normal;
      case SELF -> current.self;
      case MENTION -> current.mention;
      case FAVORITE -> current.favorites.computeIfAbsent(key(favoriteName),
          name -> new ChatProfile(FeedAnchor.TOP_LEFT.name(), 0));
    };
  }

  public static List<String> favorites() {
    // An unmodifiable copy, so callers cannot change the stored list.
    return List.copyOf(data().favoriteNames);
  }

  public static boolean isFavorite(String name) {
    // Case-insensitive, so "Steve" and "steve" count as the same favorite.
    return data().favoriteNames.stream().anyMatch(existing -> existing.equalsIgnoreCase(name));
  }

  /**
   * Returns false without saving if the trimmed name is not 3 to 16 letters, digits or
   * underscores, if it is already a favorite in any case, or if 20 favorites exist. For example, "
   * Alex_1 " is stored as "Alex_1", and its profile is stored under "alex_1".
   */
  public static boolean addFavorite(String name) {
    var cleaned = name == null ? "" : name.trim();
    if (!cleaned.matches("[A-Za-z0-9_]{3,16}") || isFavorite(cleaned)
        || data().favoriteNames.size() >= MAX_FAVORITES) {
      return false;
    }
    data().favoriteNames.add(cleaned);
    // Replaces any profile already under this key, such as one created earlier by
    // profile(FAVORITE, ...).
    data().favorites.put(key(cleaned), new ChatProfile(FeedAnchor.TOP_LEFT.name(), 0));
    save();
    return true;
  }

  public static void removeFavorite(String name) {
    // Drops every case-insensitive match and the lowercased profile entry, then saves even when
    // nothing matched.
    data().favoriteNames.removeIf(existing -> existing.equalsIgnoreCase(name));
    data().favorites.remove(key(name));
    save();
  }

  /** Slot index for a feed: the kind's ordinal, or the favorite's position in the list. */
  public static int autoSlot(ChatFeedKind kind, String favoriteName) {
    if (kind != ChatFeedKind.FAVORITE) {
      return kind.ordinal();
    }
    // indexOf uses exact, case-sensitive equals, so a name spelled with different case falls back
    // to slot 0.
    var index = data().favoriteNames.indexOf(favoriteName);
    return index < 0 ? 0 : index;
  }

  public static boolean isFeedAllowed(ChatFeedKind kind) {
    var current = data();
    // mentionsOnly overrides the four show flags: MENTION is allowed even with showMentions off,
    // and every other kind is blocked.
    if (current.mentionsOnly) {
      return kind == ChatFeedKind.MENTION;
    }
    return switch (kind) {
      case NORMAL -> current.showNormal;
      case SELF -> current.showSelf;
      case MENTION -> current.showMentions;
      case FAVORITE -> current.showFavorites;
    };
  }

  /**
   * "Only mentions" override: only name-mention chat gets a subtitle, forcing
   * mentions on regardless of their normal toggle. Stored with the chat profiles.
   */
  public static boolean isMentionsOnly() {
    return data().mentionsOnly;
  }

  public static void setMentionsOnly(boolean value) {
    data().mentionsOnly = value;
    // The per-kind flags are left as they are, so they take effect again once this is turned off.
    save();
  }

  public static void toggleFeedAllowed(ChatFeedKind kind) {
    var current = data();
    switch (kind) {
      case NORMAL -> current.showNormal = !current.showNormal;
      case SELF -> current.showSelf = !current.showSelf;
      case MENTION -> current.showMentions = !current.showMentions;
      case FAVORITE -> current.showFavorites = !current.showFavorites;
    }
    // Saves after each flip; while mentionsOnly is on, the flip does not change what isFeedAllowed
    // returns.
    save();
  }

  public static void save() {
    if (data == null) {
      // Nothing to write before the state has been loaded or created.
      return;
    }
    try {
      var path = path();
      Files.createDirectories(path.getParent());
      // Marks the file as written after the themed mention profile existed, so the next
      // normalize() keeps a mention profile that happens to match the plain defaults.
      data.mentionThemed = true;
      Files.writeString(path, GSON.toJson(data));
    } catch (IOException exception) {
      // The failure is logged and swallowed; in-memory changes remain but stay unsaved until a
      // later save succeeds.
      LOGGER.warn("Could not save Custom Subtitles chat profiles", exception);
    }
  }

  private static Data data() {
    if (data == null) {
      data = load();
    }
    return data;
  }

  /**
   * Any read or parse failure, a missing file, or JSON that parses to null gives fresh defaults.
   * The defaults are not written until the next save().
   */
  private static Data load() {
    var path = path();
    try {
      if (Files.isRegularFile(path)) {
        var loaded = GSON.fromJson(Files.readString(path), Data.class);
        if (loaded != null) {
          loaded.normalize();
          return loaded;
        }
      }
    } catch (Exception exception) {
      LOGGER.warn("Could not read Custom Subtitles chat profiles; using defaults", exception);
    }
    return new Data();
  }

  private static Path path() {
    return FMLPaths.CONFIGDIR.get().resolve("customsubtitles-chat-profiles.json");
  }

  private static String key(String name) {
    // Root-locale lowercasing keeps keys the same whatever the user's default locale is.
    return name == null ? "" : name.toLowerCase(Locale.ROOT);
  }

  /**
   * Shape of the JSON file. Gson uses the implicit no-argument constructor, so fields absent from
   * the file keep these initial values. A field written as explicit null stays null until
   * normalize() repairs it.
   */
  private static final class Data {
    /**
     * The default normal profile copies the older chat settings from ClientConfig, read at the
     * moment Data is constructed.
     */
    ChatProfile normal = legacyNormalProfile();
    ChatProfile self = new ChatProfile(FeedAnchor.BOTTOM_LEFT.name(), 0);
    ChatProfile mention = mentionProfile();
    boolean showNormal = true;
    boolean showSelf = true;
    boolean showFavorites = true;
    boolean showMentions = true;
    /** "Only mentions": when on, only name-mention chat is shown, overriding the toggles. */
    boolean mentionsOnly;
    /** Written as true; a file without it predates the themed mention profile. */
    boolean mentionThemed;
    List<String> favoriteNames = new ArrayList<>();
    Map<String, ChatProfile> favorites = new LinkedHashMap<>();

    private static ChatProfile legacyNormalProfile() {
      var profile = new ChatProfile(ClientConfig.CHAT_ANCHOR.get(), ClientConfig.CHAT_OFFSET_Y.get());
      profile.offsetX = ClientConfig.CHAT_OFFSET_X.get();
      profile.fontSizePixels = ClientConfig.CHAT_FONT_SIZE_PIXELS.get();
      profile.widthPixels = ClientConfig.CHAT_FEED_WIDTH_PIXELS.get();
      profile.durationMs = ClientConfig.CHAT_DURATION_MS.get();
      profile.maxEntries = ClientConfig.CHAT_MAX_ENTRIES.get();
      profile.textColor = ClientConfig.CHAT_TEXT_COLOR.get();
      profile.backgroundStartColor = ClientConfig.CHAT_BACKGROUND_START_COLOR.get();
      profile.backgroundEndColor = ClientConfig.CHAT_BACKGROUND_END_COLOR.get();
      profile.backgroundOpacity = ClientConfig.CHAT_BACKGROUND_OPACITY.get();
      profile.backgroundGradient = ClientConfig.CHAT_BACKGROUND_GRADIENT.get();
      return profile;
    }

    /**
     * Themed default for name mentions: pale gold text on a dark gradient with a double gold
     * border and the CONTRAST preset.
     */
    private static ChatProfile mentionProfile() {
      var profile = new ChatProfile(FeedAnchor.TOP_CENTER.name(), 0);
      profile.textColor = "#FFF4C2";
      profile.backgroundStartColor = "#3A2A08";
      profile.backgroundEndColor = "#1E1503";
      profile.backgroundOpacity = 220;
      profile.backgroundGradient = true;
      profile.borderStyle = "DOUBLE";
      profile.borderColor = "#FFD34D";
      profile.preset = ChatProfilePreset.CONTRAST.name();
      return profile;
    }

    /**
     * Runs once after loading, before the object is used. A null normal profile becomes a plain
     * TOP_RIGHT profile, not the one from ClientConfig.
     */
    private void normalize() {
      if (normal == null) {
        normal = new ChatProfile(FeedAnchor.TOP_RIGHT.name(), 0);
      }
      if (self == null) {
        self = new ChatProfile(FeedAnchor.BOTTOM_LEFT.name(), 0);
      }
      if (mention == null) {
        mention = mentionProfile();
      }
      // Replace a mention profile still on the plain defaults with the themed one, in files from
      // before it only, so a VANILLA preset chosen since is kept.
      if (!mentionThemed && isUnstyledMention(mention)) {
        mention = mentionProfile();
      }
      normalizeProfile(normal, FeedAnchor.TOP_RIGHT.name());
      normalizeProfile(self, FeedAnchor.BOTTOM_LEFT.name());
      normalizeProfile(mention, FeedAnchor.TOP_CENTER.name());
      if (favoriteNames == null) {
        favoriteNames = new ArrayList<>();
      }
      if (favorites == null) {
        favorites = new LinkedHashMap<>();
      }
      // Uses the same name rule as addFavorite.
      favoriteNames.removeIf(name -> name == null || !name.matches("[A-Za-z0-9_]{3,16}"));
      if (favoriteNames.size() > MAX_FAVORITES) {
        // Keeps the first 20 in file order, copied out of the subList view into an independent
        // list.
        favoriteNames = new ArrayList<>(favoriteNames.subList(0, MAX_FAVORITES));
      }
      // Every favorite gets a profile, created at the default position when missing.
      for (var name : favoriteNames) {
        // Only profiles of listed names are created or normalized here.
        var profile = favorites.computeIfAbsent(ChatProfileStore.key(name),
            ignored -> new ChatProfile(FeedAnchor.TOP_LEFT.name(), 0));
        normalizeProfile(profile, FeedAnchor.TOP_LEFT.name());
      }
    }

    private static void normalizeProfile(ChatProfile profile, String defaultAnchor) {
      // A null anchor takes the per-feed default, but an unrecognized string becomes TOP_RIGHT
      // through FeedAnchor.fromConfig. For example, "MIDDLE" becomes TOP_RIGHT.
      profile.anchor = FeedAnchor.fromConfig(
          profile.anchor == null ? defaultAnchor : profile.anchor).name();
      // Out-of-range numbers snap to the nearest bound. For example, fontSizePixels 60 becomes 48,
      // and maxEntries 0 becomes 1.
      profile.offsetX = Math.clamp(profile.offsetX, -2000, 2000);
      profile.offsetY = Math.clamp(profile.offsetY, -2000, 2000);
      profile.fontSizePixels = Math.clamp(profile.fontSizePixels, 9, 48);
      profile.widthPixels = Math.clamp(profile.widthPixels, 160, 900);
      profile.durationMs = Math.clamp(profile.durationMs, 500, 30000);
      profile.maxEntries = Math.clamp(profile.maxEntries, 1, 20);
      profile.backgroundOpacity = Math.clamp(profile.backgroundOpacity, 0, 255);
      profile.textColor = validColor(profile.textColor, "#FFFFFF");
      profile.backgroundStartColor = validColor(profile.backgroundStartColor, "#000000");
      // Falls back to the already validated start color, so a bad end color gives both gradient
      // ends the same color.
      profile.backgroundEndColor = validColor(profile.backgroundEndColor, profile.backgroundStartColor);
      profile.borderColor = validColor(profile.borderColor, "#FFFFFF");
      // An unknown border style becomes THIN.
      if (!List.of("NONE", "THIN", "DOUBLE", "COLOR").contains(profile.borderStyle)) {
        profile.borderStyle = "THIN";
      }
      profile.borderThickness = Math.clamp(profile.borderThickness, 1, 2);
      profile.preset = ChatProfilePreset.fromConfig(profile.preset).name();
    }

    private static String validColor(String color, String fallback) {
      // Accepts only '#' followed by six hex digits, uppercased: "#ffd34d" becomes "#FFD34D",
      // while "#FFF" or null becomes the fallback.
      return color != null && color.matches("#[0-9A-Fa-f]{6}")
          ? color.toUpperCase(Locale.ROOT) : fallback;
    }

    /**
     * True for a mention profile still on the plain defaults: white text on a
     * black background at opacity 150 with a thin white border.
     */
    private static boolean isUnstyledMention(ChatProfile profile) {
      return "#FFFFFF".equals(profile.textColor)
          && "#000000".equals(profile.backgroundStartColor)
          && "#000000".equals(profile.backgroundEndColor)
          && profile.backgroundOpacity == 150
          && "THIN".equals(profile.borderStyle)
          && "#FFFFFF".equals(profile.borderColor);
    }
  }
}
