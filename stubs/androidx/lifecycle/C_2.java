/* Stand-in for the lifecycle library's view-model provider, under the name package N uses. */
package androidx.lifecycle;

public class C_2 {

    /** A view-model factory: a creates without extras, b with them. */
    public interface b_2 {
        B_2 a(Class modelClass);

        B_2 b(Class modelClass, N.a_2 extras);
    }
}
