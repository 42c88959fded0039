/*
 * Declares one public integer constant that other code reads through this class.
 */
package M;

public abstract class a_2 {
    public static final int a = 2131231204;
}
