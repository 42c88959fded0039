package N;

import kotlin.jvm.internal.Intrinsics;

public final class d_2 extends a_2 {

    public d_2() {
        // Mask 1 takes the default branch, so the null extras never reach the null check.
        this( null, 1, null);
    }

    public d_2(a_2 initialExtras) {
        super();
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // Entries are copied, so later b() calls do not write into initialExtras.
        this.a().putAll(initialExtras.a());
    }

    // Default-argument constructor: bit 0 of the mask selects the empty extras
    public d_2(a_2 extras, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? (a_2)a_2.a_3.b : extras);
    }

    public final void b(a_2.b_2 key, Object t) {
        Intrinsics.checkNotNullParameter(key, "key");
        a().put(key, t);
    }

}
