/*
 * Callback run on a dialog button tap; receives the dialog fragment.
 */
package cn.valrevia.hmbank.base.dialog;

import androidx.fragment.app.DialogFragment;

public interface OnClickListener {
    void onClick(DialogFragment fragment);
}
