// Stand-in for the esign utils library: string argument check that throws the given exception.
package esign.utils.asserts;

import esign.utils.StringHelper;

public final class Asserts {

    private Asserts() {
    }

    public static <E extends Exception> void notEmpty(String s, E e) throws E {
        Assert.isTrue(!StringHelper.isEmpty(s), e);
    }
}
