/* Stand-in for the lifecycle library's view model, under the name package N uses. */
package androidx.lifecycle;

public abstract class B_2 {
}
