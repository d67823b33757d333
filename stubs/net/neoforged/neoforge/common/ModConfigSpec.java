// Stand-in for NeoForge (21.1): a mod's config spec, kept in a TOML file through night-config. Loading
// gives each entry that is missing or fails its validator or range its default, and writes the file
// back; reading or setting a value before its spec is loaded is an error, as in the game.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

/**
 * The game watches the config file, reloads it when it changes and posts config events on the mod
 * bus; this stub reads the file only when load is called and posts no events.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        this.values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() {
        return file != null;
    }

    public void load(Path file) {
        CommentedConfig config = TomlFormat.newConfig();
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = TomlFormat.instance().createParser().parse(reader);
            } catch (IOException exception) {
                throw new IllegalStateException("Could not read " + file, exception);
            }
        }
        for (ConfigValue<?> value : values) {
            Object stored = config.get(value.path);
            value.value = value.validator.test(stored) ? stored : value.defaultValue;
        }
        this.file = file;
        save();
    }

    public void save() {
        if (file == null) {
            throw new IllegalStateException("Cannot save a config that was never loaded");
        }
        CommentedConfig config = TomlFormat.instance().createConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.value);
            config.setComment(value.path, value.comment);
        }
        try {
            Files.createDirectories(file.getParent());
            TomlFormat.instance().createWriter().write(config, file, WritingMode.REPLACE);
        } catch (IOException exception) {
            throw new IllegalStateException("Could not write " + file, exception);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.removeLast();
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, value -> defaultValue.getClass().isInstance(value));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(), path, defaultValue, validator);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue, value -> value instanceof Boolean);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // The game also writes the allowed range into the entry's comment in the file; this
            // stub writes only the text given through comment().
            return add(new IntValue(), path, defaultValue, value -> value instanceof Integer number && number >= min && number <= max);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(), path, defaultValue,
                    value -> value instanceof List<?> list && list.stream().allMatch(elementValidator));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private <T, V extends ConfigValue<T>> V add(V value, String path, T defaultValue, Predicate<Object> validator) {
            List<String> fullPath = new ArrayList<>(section);
            fullPath.add(path);
            ConfigValue<T> entry = value;
            entry.path = List.copyOf(fullPath);
            entry.defaultValue = defaultValue;
            entry.validator = validator;
            entry.comment = comment;
            comment = null;
            values.add(entry);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private List<String> path;
        private Object defaultValue;
        private Predicate<Object> validator;
        private String comment;
        private Object value;
        private ModConfigSpec spec;

        @SuppressWarnings("unchecked")
        public T get() {
            checkLoaded();
            return (T) value;
        }

        public void set(T value) {
            checkLoaded();
            this.value = value;
        }

        private void checkLoaded() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }
}
