package N;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.C_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects class/initializer pairs in insertion order, so a later registration for the same class
 * takes precedence.
 */
public final class c_2 {

    private final List initializers = new ArrayList();

    public final void a(kotlin.reflect.KClass clazz, Function1 initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializers.add(
                new f_2(kotlin.jvm.JvmClassMappingKt.getJavaClass(clazz), initializer)
        );
    }

    /**
     * The factory gets its own array, so initializers added after b() never reach it.
     */
    public final C_2.b_2 b() {
        f_2[] initializerArray = (f_2[]) initializers.toArray(new f_2[0]);
        return new b_2(
                Arrays.copyOf(initializerArray, initializerArray.length));
    }
}
