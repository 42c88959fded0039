package N;

import W1.l_2;

import X1.Intrinsics;

/**
 * Pairs a class with its initializer. Both must be non-null.
 */
public final class f_2 {

    private final Class clazz;
    private final l_2 initializer;

    public f_2(Class clazz, l_2 initializer) {
        Intrinsics.e(clazz, "clazz");
        Intrinsics.e(initializer, "initializer");
        this.clazz = clazz;
        this.initializer = initializer;
    }

    public final Class a() {
        return this.clazz;
    }

    public final l_2 b() {
        return this.initializer;
    }
}
