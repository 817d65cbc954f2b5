/*
 * Callbacks for a boolean drag state and a boolean delete state.
 */
package com.dorvivia.qjj.ui.listener;

public interface DragListener {
    void dragState(boolean state);

    void deleteState(boolean state);
}
