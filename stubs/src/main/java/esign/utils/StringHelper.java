// Stand-in for the esign utils library: string checks.
package esign.utils;

public final class StringHelper {

    private StringHelper() {
    }

    /**
     * True for null or "" (whitespace is not empty).
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
