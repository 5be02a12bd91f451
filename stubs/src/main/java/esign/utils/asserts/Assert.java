// Stand-in for the esign utils library: argument checks that throw the given exception.
package esign.utils.asserts;

public final class Assert {

    private Assert() {
    }

    public static <E extends Exception> void isTrue(boolean expression, E e) throws E {
        if (!expression) {
            throw e;
        }
    }

    public static <E extends Exception> void notNull(Object obj, E e) throws E {
        isTrue(obj != null, e);
    }
}
