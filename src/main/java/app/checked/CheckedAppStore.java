package app.checked;

/**
 * This interface is an adapter between its implementations and the checked apps persistence. It does not alter
 * the shared preferences but relies on the implementations for doing so. **/
public interface CheckedAppStore
{
    /**
     * Entries are keyed by package name. Implementations decide how the state is stored.
     */
    void markChecked(String packageName);
    void markUnchecked(String packageName);
    boolean isChecked(String packageName);
}
