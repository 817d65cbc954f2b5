/*
 * Builds bottom-anchored dialog pickers on the bigkoo pickerview library: a year-month-day picker
 * shown at once over the next ten years, a date picker over a caller-given range that is returned
 * for the caller to show, and a two-column options picker. Each inflates a custom layout whose
 * submit view calls returnData() then dismiss() and whose cancel view only dismisses, so the
 * caller's listener fires on submit alone. After build, each gives the dialog container side and
 * bottom margins and sets the window's slide animation, bottom gravity and 0.6 dim.
 */
package cn.valrevia.hmbank.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.R;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerViewUtils {

    /**
     * Shared by every date-picker call: each build overwrites it, and the submit and cancel
     * handlers read it only when tapped, so they act on the picker built last.
     */
    private static TimePickerView pvTime;
    /**
     * Same pattern for the options picker, set by createOptionPicker.
     */
    private static OptionsPickerView<IPickerViewData> pvOptions;

    /**
     * 弹出日期选择框（年月日）
     * @param context 上下文
     * @param title 标题
     * @param listener 选择监听
     */
    public static void showDatePicker(Context context, final String title, OnTimeSelectListener listener) {

        //当前日期
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The range runs from now to the same month and day ten years on; a February 29 start
        // rolls to March 1 under the default lenient Calendar, since the year ten on is never a
        // leap year.
        Calendar endDate = Calendar.getInstance();

        //向后推十年
        endDate.set(startDate.get(Calendar.YEAR) + 10, startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));

        pvTime = new TimePickerBuilder(context, listener)
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒，默认全部显示
                .isDialog(true)
                .setLayoutRes(R.layout.view_custom_time_picker, layout -> {
                    // The inflated layout must hold tv_submit, tv_cancel and tv_title; a missing
                    // id gives null and the next call on it throws NullPointerException.
                    TextView tvSubmit = layout.findViewById(R.id.tv_submit);
                    TextView tvCancel = layout.findViewById(R.id.tv_cancel);

                    TextView tvTitle = layout.findViewById(R.id.tv_title);
                    tvTitle.setText(title);

                    tvSubmit.setOnClickListener(view -> {
                        // returnData() hands the wheel selection to the listener, and dismiss()
                        // follows so the dialog closes after that callback.
                        pvTime.returnData();
                        pvTime.dismiss();
                    });

                    tvCancel.setOnClickListener(view -> pvTime.dismiss());
                })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.0f)
                .setContentTextSize(18)
                .setTextColorCenter(Color.parseColor("#FF121212"))
                .setTextColorOut(Color.parseColor("#FF999999"))
                .setDividerColor(Color.parseColor("#FFCDCDCD"))
                .isAlphaGradient(true)
                .build();
        // With no dialog the restyling is skipped and the picker still shows with library
        // defaults.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            // Replaces the container's params: full width less the margins, wrapped height, pinned
            // to the bottom edge.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            // The float from dpToPx is cast to int, which drops any fraction, e.g. 52.5 becomes
            // 52.
            params.leftMargin = (int)DensityUtils.dpToPx(context, 20f);
            params.rightMargin = (int)DensityUtils.dpToPx(context, 20f);
            params.bottomMargin = (int)DensityUtils.dpToPx(context, 20f);
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            // Without a window only the container params are applied.
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.6F);
            }
        }

        // This method shows the picker itself and returns nothing, unlike the create methods
        // below.
        pvTime.show();

    }

    /**
     * 创建日期选择框（年月日）
     * @param context 上下文
     * @param title 标题
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param listener 选择监听
     * @return 日期选择框
     */
    public static TimePickerView createDatePicker(Context context, String title, Date startDate, Date endDate, OnTimeSelectListener listener) {
        // Passes startDate as the initial selection.
        return createDatePicker(context, title, startDate, endDate, startDate, listener);
    }

    /**
     * 创建日期选择框（年月日）
     * @param context 上下文
     * @param title 标题
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param selectorDate 当前选择时间
     * @param listener 选择监听
     * @return 日期选择框
     */
    public static TimePickerView createDatePicker(Context context, final String title,
                                                Date startDate, Date endDate, Date selectorDate, OnTimeSelectListener listener) {

        //当前选择日期
        Calendar selectedDate = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        // All three dates must be non-null, as Calendar.setTime dereferences its argument.
        selectedDate.setTime(selectorDate);

        //最小时间为开始时间 + 1天
        startTime.setTime(startDate);
        // The earliest selectable day is the day after startDate: a start on day D opens at D+1,
        // and add() carries over month and year ends.
        startTime.add(Calendar.DATE, 1);

        //最大时间为传进来的时间，如果开始时间大于传进来的时间，则结束时间向后推10年
        endTime.setTime(endDate);
        // Only an endDate before the shifted start is replaced; one equal to it is kept, giving a
        // one-day range.
        if (endTime.before(startTime)) {
            // The new end takes startTime's year plus ten with its month and day, but keeps
            // endDate's time of day, since set(year, month, day) leaves the clock fields alone.
            endTime.set(startTime.get(Calendar.YEAR) + 10, startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH));
        }

        // Same layout and styling as showDatePicker, but the picker is returned unshown so the
        // caller decides when to call show().
        pvTime = new TimePickerBuilder(context, listener)
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒，默认全部显示
                .isDialog(true)
                .setLayoutRes(R.layout.view_custom_time_picker, layout -> {
                    TextView tvSubmit = layout.findViewById(R.id.tv_submit);
                    TextView tvCancel = layout.findViewById(R.id.tv_cancel);

                    TextView tvTitle = layout.findViewById(R.id.tv_title);
                    tvTitle.setText(title);

                    tvSubmit.setOnClickListener(view -> {
                        pvTime.returnData();
                        pvTime.dismiss();
                    });

                    tvCancel.setOnClickListener(view -> pvTime.dismiss());
                })
                .setDate(selectedDate)
                .setRangDate(startTime, endTime)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.0f)
                .setContentTextSize(18)
                .setTextColorCenter(Color.parseColor("#FF121212"))
                .setTextColorOut(Color.parseColor("#FF999999"))
                .setDividerColor(Color.parseColor("#FFCDCDCD"))
                .isAlphaGradient(true)
                .build();
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = (int)DensityUtils.dpToPx(context, 20f);
            params.rightMargin = (int)DensityUtils.dpToPx(context, 20f);
            params.bottomMargin = (int)DensityUtils.dpToPx(context, 20f);
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.6F);
            }
        }

        // The returned picker is also what pvTime now holds, until the next date-picker call
        // replaces it.
        return pvTime;
    }

    /**
     * 创建选择器
     * @param context 上下文
     * @param title 标题
     * @param listener 选择监听
     * @return 选择器
     */
    public static OptionsPickerView<IPickerViewData> createOptionPicker(Context context, String title,
                                         List<IPickerViewData> option1List,
                                         List<List<IPickerViewData>> option2List,
                                         OnOptionsSelectListener listener) {
        // No data is given at build time; the lists are attached by setPicker once the window is
        // styled.
        pvOptions = new OptionsPickerBuilder(context, listener)
                .isDialog(true)
                .setLayoutRes(R.layout.view_custom_option_picker, layout -> {
                    TextView tvSubmit = layout.findViewById(R.id.tv_submit);
                    TextView tvCancel = layout.findViewById(R.id.tv_cancel);

                    TextView tvTitle = layout.findViewById(R.id.tv_title);
                    tvTitle.setText(title);

                    tvSubmit.setOnClickListener(view -> {
                        // The listener receives the selected indices of both columns.
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    });

                    tvCancel.setOnClickListener(view -> pvOptions.dismiss());
                })
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.0f)
                .setContentTextSize(18)
                .setTextColorCenter(Color.parseColor("#FF121212"))
                .setTextColorOut(Color.parseColor("#FF999999"))
                .setDividerColor(Color.parseColor("#FFCDCDCD"))
                .isAlphaGradient(true)
                .build();
        Dialog mDialog = pvOptions.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = (int)DensityUtils.dpToPx(context, 20f);
            params.rightMargin = (int)DensityUtils.dpToPx(context, 20f);
            params.bottomMargin = (int)DensityUtils.dpToPx(context, 20f);
            pvOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.6F);
            }
        }

        // option2List is read by the index of the first-column selection, so it needs one entry
        // per option1List item.
        pvOptions.setPicker(option1List, option2List);

        return pvOptions;
    }

}
