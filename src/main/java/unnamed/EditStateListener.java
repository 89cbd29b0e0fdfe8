/*
 * One-method callback; each implementer decides what ending the edit does.
 */
package unnamed;

/** Ends the editing of whatever is being edited. */
public interface EditStateListener {
    void endEditing();
}
