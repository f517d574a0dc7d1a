// Stand-in for Forge's ForgeConfigSpec: values by path with defaults, comments and validators, kept
// in a TOML file through night-config; the file is read again whenever its contents change.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<String, String> comments;
    private Path file;
    private byte[] loadedBytes;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<String, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    /** Takes the file as this spec's config, first writing the defaults there when it is missing. */
    public void load(Path file) {
        this.file = file;
        // An existing file is left as it is; Forge adds missing or invalid entries with their
        // defaults and saves the file.
        if (Files.exists(file)) {
            return;
        }
        CommentedConfig defaults = TomlFormat.instance().createConfig(LinkedHashMap::new);
        values.forEach(value -> defaults.set(value.path, value.defaultValue));
        comments.forEach(defaults::setComment);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new TomlWriter().write(defaults, file, WritingMode.REPLACE);
    }

    /** The file's contents, parsed again when they changed; the last good parse if it is unreadable. */
    private synchronized CommentedConfig current() {
        if (file == null) {
            return null;
        }
        try {
            // The file is read again on every get; Forge reloads only when its file watcher sees a
            // change.
            byte[] bytes = Files.readAllBytes(file);
            if (!Arrays.equals(bytes, loadedBytes)) {
                loadedBytes = bytes;
                config = new TomlParser().parse(new StringReader(new String(bytes, StandardCharsets.UTF_8)));
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("Cannot read config " + file + ": " + e.getMessage());
        }
        return config;
    }

    public static class ConfigValue<T> {
        private final String path;
        final T defaultValue;
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        /** The file's value where it is valid, else the default. */
        Object raw() {
            CommentedConfig config = spec == null ? null : spec.current();
            Object value = config == null ? null : config.get(path);
            // An invalid value yields the default while the file keeps it; Forge writes the
            // corrected value back.
            return value != null && validator.test(value) ? value : defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            return (T) raw();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, Boolean.class::isInstance);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, value -> value instanceof Number number
                    && number.longValue() >= min && number.longValue() <= max && number.longValue() == number.doubleValue());
        }

        @Override
        public Integer get() {
            return ((Number) raw()).intValue();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, String> comments = new LinkedHashMap<>();
        private final List<String> section = new ArrayList<>();
        private String comment;

        /** The comment of the next section or value. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path(name);
            section.add(name);
            return this;
        }

        public Builder pop() {
            // Popping with no section open throws IndexOutOfBoundsException here, where Forge
            // throws IllegalArgumentException.
            section.remove(section.size() - 1);
            return this;
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue,
                    value -> value instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, defaultValue.getClass()::isInstance));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values, comments);
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        /** The dotted path of a name in the current section; takes the pending comment with it. */
        private String path(String name) {
            String path = section.isEmpty() ? name : String.join(".", section) + "." + name;
            if (comment != null) {
                comments.put(path, comment);
                comment = null;
            }
            return path;
        }
    }
}
