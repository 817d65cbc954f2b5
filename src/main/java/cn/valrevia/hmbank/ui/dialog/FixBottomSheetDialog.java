package cn.valrevia.hmbank.ui.dialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The dialog of FixBottomSheetDialogFragment, which sizes its sheet and peek height itself.
 */
public class FixBottomSheetDialog extends BottomSheetDialog {

    public FixBottomSheetDialog(Context context) {
        super(context);
    }
}
