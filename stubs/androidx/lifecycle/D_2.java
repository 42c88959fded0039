/* Stand-in for the lifecycle library's factory defaults, under the name package N uses. */
package androidx.lifecycle;

public final class D_2 {

    /** Creates through the factory with the empty extras. */
    public static B_2 a(C_2.b_2 factory, Class modelClass) {
        return factory.b(modelClass, N.a_2.a_3.b);
    }
}
