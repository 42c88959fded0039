/*
 * A CreationExtras whose entries can be set after it is built. It starts as a copy of another
 * extras' map, or of the empty extras, and get and set both work on that one map. The tests use it
 * to put a value over a base without changing the base.
 */
package N;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class MutableCreationExtras extends CreationExtras {

    public MutableCreationExtras() {
        // Mask 1 takes the default branch, so the null extras never reach the null check.
        this( null, 1, null);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        super();
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // Entries are copied, so later set() calls do not write into initialExtras.
        this.getMap$lifecycle_viewmodel_release().putAll(initialExtras.getMap$lifecycle_viewmodel_release());
    }

    // Default-argument constructor: bit 0 of the mask selects the empty extras
    public MutableCreationExtras(CreationExtras extras, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Example: the no-argument constructor passes mask 1, so 1 & 1 is nonzero and
        // CreationExtras.Empty.INSTANCE is copied.
        this((defaultsMask & 1) != 0 ? CreationExtras.Empty.INSTANCE : extras);
    }

    public final void set(CreationExtras.Key key, Object t) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A later set for the same key replaces the earlier value.
        getMap$lifecycle_viewmodel_release().put(key, t);
    }

    @Override
    public Object get(CreationExtras.Key key) {
        // Returns null for a key that was never set or copied in.
        return getMap$lifecycle_viewmodel_release().get(key);
    }

}
