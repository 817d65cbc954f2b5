/*
 * Stand-in for OnEditorListener of EpMedia (VideoHandle), whose native build no registry serves.
 */
package VideoHandle;

/** Outcome of an {@link EpEditor} run, reported on the main thread. */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** progress from 0 to 1 */
    void onProgress(float progress);
}
