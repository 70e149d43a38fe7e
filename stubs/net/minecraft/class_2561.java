package net.minecraft;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Stand-in for the game's chat text: a literal or a translation key, followed by appended texts.
 * Keys are resolved from every assets/NAMESPACE/lang/en_us.json on the classpath; a missing key
 * reads as the key itself.
 */
public class class_2561 {
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    private class_2561(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key);
    }

    /**
     * A null string is not turned into empty text here, as the game does.
     */
    public static class_2561 method_30163(String text) {
        return method_43470(text);
    }

    public class_2561 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_2561 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    public class_2583 style() {
        return style;
    }

    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : translate(key));
        for (class_2561 sibling : siblings) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    /**
     * Loads en_us from the classpath on first use and keeps it; the game reads the chosen language
     * from its resources.
     */
    private static synchronized String translate(String key) {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (URL assets : Collections.list(class_2561.class.getClassLoader().getResources("assets"))) {
                    try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                        for (Path lang : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                            try (Reader reader = Files.newBufferedReader(lang)) {
                                language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read the language files", e);
            }
        }
        return language.getOrDefault(key, key);
    }
}
