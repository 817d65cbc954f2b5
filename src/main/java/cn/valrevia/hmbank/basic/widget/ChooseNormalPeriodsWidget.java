/*
 * Turns the shared choose row into a period picker whose mode is decided on each click: a list
 * dialog of PairBean entries when initData gave a non-null list, otherwise a date picker bounded
 * by the start and end dates. The dialog and the picker are each built once, on first use, from
 * the title and data held at that moment, and then reused. So initTitle and initData have to run
 * before the first click. Every click is first reported to the optional
 * ChoosePeriodsWidgetInterface, and each selection updates the row and is reported there as well.
 */
package cn.valrevia.hmbank.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.valrevia.common.utils.RichTextUtils;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.dialog.normal.NormalChooseDialogFragment;
import cn.valrevia.hmbank.basic.enity.PairBean;
import cn.valrevia.hmbank.libs.utils.DateUtils;
import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.md.NormalChooseWidget;
import cn.valrevia.hmbank.ui.utils.PickerViewUtils;

import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ClickUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChooseNormalPeriodsWidget extends NormalChooseWidget {

  private List<PairBean> periods;
  private ChoosePeriodsWidgetInterface mAccountWidgetInterface;
  /**
   * Set only when the construction context is a FragmentActivity. The list dialog is shown through
   * its support fragment manager.
   */
  private FragmentActivity mActivity;
  private NormalChooseDialogFragment<PairBean> mTermsDialog;
  private TextView textView;
  private String mTitle;

  public ChooseNormalPeriodsWidget(Context context) {
    this(context, null);
  }

  public ChooseNormalPeriodsWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChooseNormalPeriodsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (context instanceof FragmentActivity) {
      mActivity = (FragmentActivity) context;
    }
    initListener();
  }

  private void initListener() {
    // The debouncing listener drops a click that follows the previous one too quickly, so quick
    // repeated taps do not run this body twice.
    setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
      @Override
      public void onDebouncingClick(View v) {
        if (mAccountWidgetInterface != null) {
          mAccountWidgetInterface.onChooseClick();
        }
        if (periods != null) {
          showTermsDialog();
        } else {
          showDatePickerDialog();
        }
      }
    });
  }


  public void initTitle(String title) {
    mTitle = title;
  }

  private Date startDate;
  private Date endDate;
  private Date mSelectDate;

  /**
   * The dates are only used when list is null. Calling this after the first click does not change
   * a dialog or picker that was already built, because both are cached.
   */
  public void initData(Date start_date, Date end_date, List<PairBean> list) {
    startDate = start_date;
    endDate = end_date;
    periods = list;
  }


  private TimePickerView timePickerView;

  /**
   * Adds an 11sp tip label with fixed text, the given text color and background resource, 6dp
   * horizontal and 3dp vertical padding, and a 10dp start margin after the key label. The value
   * text is then anchored after the tip.
   */
  public void addTipTag(int color, int resid) {
    textView = new TextView(mContext);
    textView.setId(R.id.nm_tv_tip);
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    params.addRule(CENTER_VERTICAL, TRUE);
    params.addRule(END_OF, mTvChooseKey.getId());
    params.setMargins((int) DensityUtils.dpToPx(mContext, 10), 0, 0, 0);
    textView.setLayoutParams(params);
    textView.setTextColor(color);
    textView.setTextSize(11);
    textView.setText("借款越久 利率越低");
    textView.setBackgroundResource(resid);
    textView.setPadding((int) DensityUtils.dpToPx(mContext, 6),
        (int) DensityUtils.dpToPx(mContext, 3), (int) DensityUtils.dpToPx(mContext, 6),
        (int) DensityUtils.dpToPx(mContext, 3));
    addView(textView);
    LayoutParams tv = (LayoutParams) mTvChooseValue.getLayoutParams();
    tv.addRule(END_OF, R.id.nm_tv_tip);
  }

  private void showTermsDialog() {
    // Built on the first click from mTitle and periods as they are then. The cached instance does
    // not see later changes to either.
    if (mTermsDialog == null) {
      mTermsDialog = NormalChooseDialogFragment.newInstance(mTitle, periods);
      mTermsDialog.setListener(periodsBean -> {
        setText(periodsBean.getName());
        if (mAccountWidgetInterface != null) {
          mAccountWidgetInterface.onChoosePeriod(periodsBean);
        }
      });
    }
    // The isAdded check prevents a second show while the fragment is still attached.
    // showAllowingStateLoss lets it show even after the activity has saved its state.
    if (!mTermsDialog.isAdded()) {
      mTermsDialog.showAllowingStateLoss(mActivity.getSupportFragmentManager());
    }
  }

  private void showDatePickerDialog() {
    if (timePickerView == null) {
      timePickerView = PickerViewUtils
          .createDatePicker(mContext, mTitle, startDate, endDate,
              mSelectDate == null ? startDate : mSelectDate,
              (date, v) -> {
                mSelectDate = date;
                updateStyle(date);
                if (mAccountWidgetInterface != null) {
                  mAccountWidgetInterface.onChooseDate(date);
                }
              });
    }
    if (!timePickerView.isShowing()) {
      timePickerView.show();
    }
  }

  /**
   * Writes two lines into the value view. The first holds the DateUtils.getBetweenDay result for
   * startDate and the date, followed by a newline. The second shows the date in year-month-day
   * form, colored G3 at size 13. The whole text is made clickable to reopen the picker. The cast
   * requires mTvChooseValue to be an AppCompatTextView.
   */
  private void updateStyle(Date date) {
    mTvChooseValue.setTextColor(ContextCompat.getColor(mContext, R.color.G1));
    String day = String.format(Locale.getDefault(), "%1$d天\n",
        DateUtils.getBetweenDay(startDate, date));
    String dateStr = String.format(Locale.getDefault(), "借到%s",
        DateUtils.format(date, "yyyy年MM月dd日"));
    RichTextUtils.from(day + dateStr)
        .setColor(dateStr, ContextCompat.getColor(mContext, R.color.G3))
        .setFontSize(dateStr, 13, true)
        .setClickable(day + dateStr, view -> {
          showDatePickerDialog();
        }).into((AppCompatTextView) mTvChooseValue);
  }

  public void setAccountWidgetInterface(
      ChoosePeriodsWidgetInterface accountWidgetInterface) {
    mAccountWidgetInterface = accountWidgetInterface;
  }


  public interface ChoosePeriodsWidgetInterface {

    /**
     * 打开选择 dialog
     */
    void onChooseClick();

    /**
     * 主要应用场景非日期
     *
     * @param periodsBean 期数
     */
    void onChoosePeriod(PairBean periodsBean);

    /**
     * 选择日期
     */
    void onChooseDate(Date date);
  }

}
