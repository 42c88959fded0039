/*
 * An immutable pair that the factory scans: the class a view model is built for, and the Function1
 * that takes CreationExtras and returns the object.
 */
package N;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a class with its initializer. Both must be non-null.
 */
public final class ViewModelInitializer {

    private final Class clazz;
    /**
     * Called with the extras given to create; its result is kept only if it is a ViewModel.
     */
    private final Function1 initializer;

    public ViewModelInitializer(Class clazz, Function1 initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.clazz = clazz;
        this.initializer = initializer;
    }

    public final Class getClazz() {
        return this.clazz;
    }

    public final Function1 getInitializer() {
        return this.initializer;
    }
}
