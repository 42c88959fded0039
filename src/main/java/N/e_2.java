/*
 * Declares one public integer constant that other code reads through this class.
 */
package N;

public abstract class e_2 {
    public static final int a = 2131231207;
}
