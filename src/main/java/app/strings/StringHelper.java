package app.strings;

/**
 * Starts the StringBuilders that the save tasks build file names with.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder join(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
