// Stand-in for the game (Minecraft 1.21.1): literal and translatable text.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

/**
 * A final class here, where the game's Component is an interface; translations fill only plain %s,
 * not the numbered %1$s or %% forms the game accepts.
 */
public final class Component {
    private static final Pattern ARGUMENT = Pattern.compile("%s");

    private final String literal;
    private final String key;
    private final Object[] args;

    private Component(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public static Component empty() {
        return literal("");
    }

    /** The text as shown: a translation fills each "%s" with its next argument. */
    public String getString() {
        if (key == null) {
            return literal;
        }
        Matcher matcher = ARGUMENT.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder text = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            matcher.appendReplacement(text, Matcher.quoteReplacement(next < args.length ? argText(args[next++]) : ""));
        }
        return matcher.appendTail(text).toString();
    }

    private static String argText(Object argument) {
        return argument instanceof Component component ? component.getString() : String.valueOf(argument);
    }
}
