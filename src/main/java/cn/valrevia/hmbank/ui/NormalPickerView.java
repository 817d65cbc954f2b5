/*
 * Shows an options picker dialog anchored to the bottom of the screen, for two or three linked
 * levels of options, using a custom layout with a title, a submit button and a cancel button. The
 * picker is built on the first call and kept in a field. Later calls on the same instance skip
 * building and only show it again if it is not already showing, so the context, title, option
 * lists and listener passed then are ignored. Submitting reports the selection to the listener and
 * closes the dialog; cancelling just closes it.
 */
package cn.valrevia.hmbank.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valrevia.hmbank.libs.utils.DensityUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.List;

public class NormalPickerView<T> {
    /**
     * Null until the first showPickerView call; once set, it is reused for every later call,
     * whichever overload is used.
     */
    private OptionsPickerView mOptionsPickerView;

    public void showPickerView(Context context, String title,
                               List<T> option1,
                               List<List<T>> option2, OnOptionsSelectListener listener) {
        if (mOptionsPickerView == null) {
            mOptionsPickerView = new OptionsPickerBuilder(context, listener)
                    .isDialog(true)
                    .setLayoutRes(R.layout.view_custom_option_picker, v -> {
                        TextView submit = v.findViewById(R.id.tv_submit);
                        TextView cancle = v.findViewById(R.id.tv_cancel);
                        TextView tvTitle = v.findViewById(R.id.tv_title);
                        tvTitle.setText(title);
                        submit.setOnClickListener(view -> {
                            // returnData passes the selected indexes to the listener given to the
                            // builder; dismiss follows so the dialog closes after a submit.
                            mOptionsPickerView.returnData();
                            mOptionsPickerView.dismiss();
                        });
                        cancle.setOnClickListener(view -> mOptionsPickerView.dismiss());
                    })
                    .setItemVisibleCount(7)
                    .setLineSpacingMultiplier(2.0f)
                    .setContentTextSize(18)
                    .setTextColorCenter(Color.parseColor("#FF121212"))
                    .setTextColorOut(Color.parseColor("#FF999999"))
                    .setDividerColor(Color.parseColor("#FFCDCDCD"))
                    .isAlphaGradient(true)
                    .build();
            // The container and window are styled only when a dialog exists: full width less 20 dp
            // on the left, right and bottom, anchored to the bottom edge.
            Dialog dialog = mOptionsPickerView.getDialog();
            if (dialog != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                // The cast truncates the fractional pixel result.
                params.leftMargin = (int) DensityUtils.dpToPx(context, 20f);
                params.rightMargin = (int) DensityUtils.dpToPx(context, 20f);
                params.bottomMargin = (int) DensityUtils.dpToPx(context, 20f);
                mOptionsPickerView.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);
                    // The window slides in with the library's slide animation, sits at the bottom
                    // and dims what is behind it with a dim amount of 0.6.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setDimAmount(0.6f);
                }
            }
            // Options are set only at build time, so new lists passed on a later call never reach
            // the picker.
            mOptionsPickerView.setPicker(option1, option2);
        }
        // Avoids calling show() again on a picker already on screen.
        if (!mOptionsPickerView.isShowing()) {
            mOptionsPickerView.show();
        }
    }

    /**
     * Same as the two-level overload but sets a third level; because the picker is cached, a later
     * call reuses the picker built by whichever overload ran first, with that call's options.
     */
    public void showPickerView(Context context, String title,
                               List<T> option1,
                               List<List<T>> option2,
                               List<List<List<T>>> option3,
                               OnOptionsSelectListener listener) {
        if (mOptionsPickerView == null) {
            mOptionsPickerView = new OptionsPickerBuilder(context, listener)
                    .isDialog(true)
                    .setLayoutRes(R.layout.view_custom_option_picker, v -> {
                        TextView submit = v.findViewById(R.id.tv_submit);
                        TextView cancle = v.findViewById(R.id.tv_cancel);
                        TextView tvTitle = v.findViewById(R.id.tv_title);
                        tvTitle.setText(title);
                        submit.setOnClickListener(view -> {
                            mOptionsPickerView.returnData();
                            mOptionsPickerView.dismiss();
                        });
                        cancle.setOnClickListener(view -> mOptionsPickerView.dismiss());
                    })
                    .setItemVisibleCount(7)
                    .setLineSpacingMultiplier(2.0f)
                    .setContentTextSize(18)
                    .setTextColorCenter(Color.parseColor("#FF121212"))
                    .setTextColorOut(Color.parseColor("#FF999999"))
                    .setDividerColor(Color.parseColor("#FFCDCDCD"))
                    .isAlphaGradient(true)
                    .build();
            Dialog dialog = mOptionsPickerView.getDialog();
            if (dialog != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                params.leftMargin = (int) DensityUtils.dpToPx(context, 20f);
                params.rightMargin = (int) DensityUtils.dpToPx(context, 20f);
                params.bottomMargin = (int) DensityUtils.dpToPx(context, 20f);
                mOptionsPickerView.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setDimAmount(0.6f);
                }
            }
            mOptionsPickerView.setPicker(option1, option2, option3);
        }
        if (!mOptionsPickerView.isShowing()) {
            mOptionsPickerView.show();
        }
    }
}
