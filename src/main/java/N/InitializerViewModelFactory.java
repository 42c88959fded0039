/*
 * Creates view models from a fixed array of class and initializer pairs. create with extras scans
 * every pair, invokes each one whose class equals the requested class with those extras, and keeps
 * only the last result. The one-argument create defers to the interface default, which the tests
 * show throws UnsupportedOperationException, so callers must pass extras.
 */
package N;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Builds view models by looking up the initializer registered for the requested class.
 */
public final class InitializerViewModelFactory implements ViewModelProvider.Factory {

    /**
     * Scanned in order on every create; this order decides which of two initializers for the same
     * class wins.
     */
    private final ViewModelInitializer[] initializers;

    public InitializerViewModelFactory(ViewModelInitializer... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class modelClass) {
        // The tests expect this interface default to throw UnsupportedOperationException.
        return ViewModelProvider.Factory.super.create(modelClass);
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        ViewModel viewModel = null;
        // The last initializer registered for the class wins
        for (ViewModelInitializer initializer : initializers) {
            // A later match overwrites an earlier one even when its result is not a ViewModel, which
            // leaves viewModel null.
            if (Intrinsics.areEqual(initializer.getClazz(), modelClass)) {
                // Every matching initializer is invoked, not only the last. With two for one
                // class, both build a model and only the second is kept.
                Object obj = initializer.getInitializer().invoke(extras);
                viewModel = obj instanceof ViewModel ? (ViewModel)obj : null;
            }
        }

        // Thrown both when no initializer matches and when the last matching one returns something
        // that is not a ViewModel.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }

        return viewModel;
    }
}
