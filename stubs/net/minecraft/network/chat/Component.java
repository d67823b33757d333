// Stand-in for the game (Minecraft 1.21.1): literal and translatable text.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public final class Component {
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

    /** The text as shown: a translation fills "%s" and "%1$s" with its arguments, in order or by number. */
    public String getString() {
        if (key == null) {
            return literal;
        }
        String format = Language.getInstance().getOrDefault(key);
        StringBuilder text = new StringBuilder();
        int next = 0;
        for (int index = 0; index < format.length(); index++) {
            char current = format.charAt(index);
            if (current == '%' && index + 1 < format.length()) {
                int end = format.indexOf('s', index);
                String spec = end < 0 ? "" : format.substring(index + 1, end);
                if (spec.isEmpty() || spec.matches("\\d+\\$")) {
                    int argument = spec.isEmpty() ? next++ : Integer.parseInt(spec.substring(0, spec.length() - 1)) - 1;
                    text.append(argument < args.length ? argText(args[argument]) : "");
                    index = end;
                    continue;
                }
                if (format.charAt(index + 1) == '%') {
                    index++;
                }
            }
            text.append(current);
        }
        return text.toString();
    }

    private static String argText(Object argument) {
        return argument instanceof Component component ? component.getString() : String.valueOf(argument);
    }

    @Override
    public String toString() {
        return getString();
    }
}
