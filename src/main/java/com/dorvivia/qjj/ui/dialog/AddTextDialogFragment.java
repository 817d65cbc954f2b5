/*
 * Shows a full-screen dialog where the user types text and picks a colour from twelve swatches,
 * then reports the result to a listener. newInstance packs the starting text and colour into the
 * arguments. initViewsAndEvents reads them, binds the views, focuses the input, raises the
 * keyboard and wires the buttons and swatches. The chosen colour lives in defaultTextColor: the
 * swatches overwrite it and the Complete button reports it. The listener comes from setListener,
 * or else from the host context or target fragment during onAttach; when none is found, the
 * buttons still dismiss but notify nobody.
 */
package com.dorvivia.qjj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valrevia.hmbank.base.dialog.BaseDialogFragment;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.utils.ColorUtil;

public class AddTextDialogFragment extends BaseDialogFragment {

    private static final String ARG_DIALOG_TEXT_COLOR = "data_text_color";
    private static final String ARG_DIALOG_TEXT = "data_text";

    private OnDialogClickListener mListener;

    private RelativeLayout mllAddTextLayout;
    private EditText mEtAddText;
    private TextView mTvAddTextCancel;
    private TextView mTvAddTextComplete;
    private int[] colorList;
    /**
     * Colour applied to the text and reported by onConfirm. It starts as the passed colour or
     * colorList[0], and each swatch tap replaces it.
     */
    private int defaultTextColor;

    /**
     * A textColor of 0 is read as "none given" by initViewsAndEvents, so the first palette colour
     * is used instead. A null or empty text leaves the input blank.
     */
    public static AddTextDialogFragment newInstance(String text, int textColor) {
        Bundle args = new Bundle();
        AddTextDialogFragment fragment = new AddTextDialogFragment();
        args.putString(ARG_DIALOG_TEXT, text);
        args.putInt(ARG_DIALOG_TEXT_COLOR, textColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_add_text;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener already supplied through setListener takes precedence and is never replaced
        // on re-attach; otherwise the host context is tried before the target fragment.
        if (mListener != null) {
            return;
        }
        if (context instanceof OnDialogClickListener) {
            mListener = (OnDialogClickListener) context;
        } else {
            if (getTargetFragment() instanceof OnDialogClickListener) {
                mListener = (OnDialogClickListener) getTargetFragment();
            }
        }
    }

    @Override
    protected boolean useActionBar() {
        return false;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        // Without arguments nothing gets wired: no views are bound, no keyboard is shown, no
        // button or swatch handlers are set, and colorList stays null.
        if (getArguments() == null) {
            return;
        }
        String mText = getArguments().getString(ARG_DIALOG_TEXT);
        // Defaulting to 0 means a missing key and a passed 0 both fall back to colorList[0] below.
        int textColor = getArguments().getInt(ARG_DIALOG_TEXT_COLOR,0);

        // The palette must hold at least twelve entries, because initColorPanel indexes
        // colorList[0] through colorList[11].
        colorList = ColorUtil.getColorList(activity);
        if (textColor != 0) {
            defaultTextColor = textColor;
        }else {
            defaultTextColor = colorList[0];
        }

        mllAddTextLayout = view.findViewById(R.id.ll_add_text_layer);
        mEtAddText = view.findViewById(R.id.et_add_text);
        if (!TextUtils.isEmpty(mText)) {
            mEtAddText.setText(mText);
        }
        mEtAddText.setTextColor(defaultTextColor);
        mTvAddTextCancel = view.findViewById(R.id.tv_add_text_cancel);
        mTvAddTextComplete = view.findViewById(R.id.tv_add_text_complete);

        // Focus is requested before showKeyboard so the soft keyboard attaches to this input and
        // the dialog opens ready for typing.
        mEtAddText.requestFocus();
        mEtAddText.setFocusable(true);
        mEtAddText.setFocusableInTouchMode(true);
        showKeyboard(mEtAddText);

        initColorPanel(view);

        mTvAddTextCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose();
                }
                dismiss();
            }
        });
        mTvAddTextComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty. For example, "  hi " is
                // reported as "hi", while "   " sends no onConfirm yet still closes the dialog.
                String text = mEtAddText.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    if (mListener != null) {
                        mListener.onConfirm(text,defaultTextColor);
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Called only from the swatch handlers, so the border keeps its layout colour until the first
     * swatch tap.
     */
    private void setEditTextBgColor() {
        // The EditText background must be a GradientDrawable or this cast throws; the border is
        // redrawn 1 pixel wide in the current colour.
        GradientDrawable bg = (GradientDrawable) mEtAddText.getBackground();
        bg.setStroke(1,defaultTextColor);
    }

    /**
     * Swatch view_color_N maps to colorList[N-1]. For example, tapping view_color_3 sets
     * defaultTextColor to colorList[2], recolours the text and border, and makes that the colour
     * Complete later reports.
     */
    private void initColorPanel(View view) {
        view.findViewById(R.id.view_color_1).setOnClickListener(v -> {
            defaultTextColor = colorList[0];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
        view.findViewById(R.id.view_color_2).setOnClickListener(v -> {
            defaultTextColor = colorList[1];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
        view.findViewById(R.id.view_color_3).setOnClickListener(v -> {
            defaultTextColor = colorList[2];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
        view.findViewById(R.id.view_color_4).setOnClickListener(v -> {
            defaultTextColor = colorList[3];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
        view.findViewById(R.id.view_color_5).setOnClickListener(v -> {
            defaultTextColor = colorList[4];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
        view.findViewById(R.id.view_color_6).setOnClickListener(v -> {
            defaultTextColor = colorList[5];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
        view.findViewById(R.id.view_color_7).setOnClickListener(v -> {
            defaultTextColor = colorList[6];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
        view.findViewById(R.id.view_color_8).setOnClickListener(v -> {
            defaultTextColor = colorList[7];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
        view.findViewById(R.id.view_color_9).setOnClickListener(v -> {
            defaultTextColor = colorList[8];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
        view.findViewById(R.id.view_color_10).setOnClickListener(v -> {
            defaultTextColor = colorList[9];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
        view.findViewById(R.id.view_color_11).setOnClickListener(v -> {
            defaultTextColor = colorList[10];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
        view.findViewById(R.id.view_color_12).setOnClickListener(v -> {
            defaultTextColor = colorList[11];
            mEtAddText.setTextColor(defaultTextColor);
            setEditTextBgColor();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied in onStart, once the dialog window exists, and again on
        // every restart.
        initDialogLayoutParams();
    }

    private void initDialogLayoutParams() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setWindowAnimations(R.style.AnimationBottomToBottom);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Both dimensions fill the window, and AnimationBottomToBottom supplies the show and hide
        // animations.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

    }


    /**
     * Set before attach, this listener wins over the lookup in onAttach; set later, it replaces
     * whatever onAttach found.
     */
    public void setListener(OnDialogClickListener mListener) {
        this.mListener = mListener;
    }


    /**
     * onClose fires only from the Cancel button. onConfirm receives the trimmed, non-empty text
     * and the colour selected at the moment of the tap.
     */
    public interface OnDialogClickListener {
        /**
         * 关闭
         */
        void onClose();

        /**
         * 确定
         *
         * @param text
         */
        void onConfirm(String text,int colorValue);
    }

    /**
     * 显示键盘
     */
    public void showKeyboard(View view) {
        // Asks activity for the input method service and skips the request when the view or the
        // service is null. SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideInput(View view) {
        // Hides the keyboard for the view's window token; flags 0 adds no extra conditions, and a
        // null view or service does nothing.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
