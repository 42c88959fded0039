/*
 * Gathers initializers one at a time through addInitializer, turning each Kotlin class into its
 * Java class. build() hands a snapshot of them to an InitializerViewModelFactory. The builder can
 * still be used after build(), and each later build takes its own snapshot.
 */
package N;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects class/initializer pairs in insertion order, so a later registration for the same class
 * takes precedence.
 */
public final class InitializerViewModelFactoryBuilder {

    /**
     * Holds ViewModelInitializer entries; their insertion order becomes the factory's scan order.
     */
    private final List initializers = new ArrayList();

    public final void addInitializer(kotlin.reflect.KClass clazz, Function1 initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        // The Java class is stored because the factory compares it with the Class passed to
        // create.
        this.initializers.add(
                new ViewModelInitializer(kotlin.jvm.JvmClassMappingKt.getJavaClass(clazz), initializer)
        );
    }

    /**
     * The factory gets its own array, so initializers added after build() never reach it.
     */
    public final ViewModelProvider.Factory build() {
        // Passing a zero-length array makes toArray return a new array sized to the list.
        ViewModelInitializer[] initializerArray = (ViewModelInitializer[]) initializers.toArray(new ViewModelInitializer[0]);
        return new InitializerViewModelFactory(
                Arrays.copyOf(initializerArray, initializerArray.length));
    }
}
