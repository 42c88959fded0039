package N;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.B_2;
import androidx.lifecycle.C_2;
import androidx.lifecycle.D_2;

/**
 * Builds view models by looking up the initializer registered for the requested class.
 */
public final class b_2 implements C_2.b_2 {

    private final f_2[] initializers;

    public b_2(f_2... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public B_2 a(Class modelClass) {
        return D_2.a(this, modelClass);
    }

    @Override
    public B_2 b(Class modelClass, a_2 extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        B_2 viewModel = null;
        // The last initializer registered for the class wins
        for (f_2 initializer : initializers) {
            // A later match overwrites an earlier one even when its result is not a B_2, which
            // leaves viewModel null.
            if (Intrinsics.areEqual(initializer.a(), modelClass)) {
                Object obj = initializer.b().invoke(extras);
                viewModel = obj instanceof B_2 ? (B_2)obj : null;
            }
        }

        // Thrown both when no initializer matches and when the last matching one returns something
        // that is not a B_2.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }

        return viewModel;
    }
}
