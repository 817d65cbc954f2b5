/*
 * Turns the shared choose row into a purpose picker whose mode is decided on each click. It uses a
 * two-level options wheel when both option lists from initOption are non-null, and a flat list
 * dialog over purposelist otherwise. The chosen PairBean's name becomes the row text and is passed
 * to the optional ChoosePurposeWidgetInterface, which also hears every click first. The dialog and
 * the wheel are each built once, on first use, from the title and lists held then, so the title
 * and initOption must be set before the first click.
 */
package cn.valrevia.hmbank.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.valrevia.hmbank.basic.dialog.normal.NormalChooseDialogFragment;
import cn.valrevia.hmbank.basic.dialog.normal.listener.OnNormalDialogClickListener;
import cn.valrevia.hmbank.basic.enity.PairBean;
import cn.valrevia.hmbank.ui.md.NormalChooseWidget;
import cn.valrevia.hmbank.ui.utils.PickerViewUtils;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ClickUtils;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ChooseNormalPurposeWidget extends NormalChooseWidget implements
    OnNormalDialogClickListener<PairBean> {


  private List<PairBean> purposelist;
  private ChoosePurposeWidgetInterface mAccountWidgetInterface;
  private FragmentActivity mActivity;
  private NormalChooseDialogFragment<PairBean> mLoanPurposesDialog;
  private String mTitle;

  public ChooseNormalPurposeWidget(Context context) {
    this(context, null);
  }

  public ChooseNormalPurposeWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChooseNormalPurposeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (context instanceof FragmentActivity) {
      mActivity = (FragmentActivity) context;
    }
    initListener();
  }

  private void initListener() {
    setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
      @Override
      public void onDebouncingClick(View v) {
        if (mAccountWidgetInterface != null) {
          mAccountWidgetInterface.onChooseClick();
        }
        // Both levels must be present. If only one list is set, the click falls back to the flat
        // dialog over purposelist.
        if (option1 != null && option2 != null) {
          showMultiLoanUseDialog();
        } else {
          showLoanUseDialog();
        }
      }
    });
  }


  public void initTitle(String title) {
    mTitle = title;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  private OptionsPickerView<IPickerViewData> optionsPickerView;
  private List<IPickerViewData> option1;
  private List<List<IPickerViewData>> option2;

  /**
   * option1 holds the first-level entries. option2 holds, for each first-level index, that entry's
   * second-level entries. A selected second-level element is cast to PairBean, so every element
   * must be a PairBean.
   */
  public void initOption(List<PairBean> purposelist,
      List<IPickerViewData> option1,
      List<List<IPickerViewData>> option2) {
    this.purposelist = purposelist;
    this.option1 = option1;
    this.option2 = option2;
  }

  private void showLoanUseDialog() {
    if (mLoanPurposesDialog == null) {
      mLoanPurposesDialog = NormalChooseDialogFragment.newInstance(mTitle, purposelist);
      mLoanPurposesDialog.setListener(loanPurposes -> {
        setText(loanPurposes.getName());
        if (mAccountWidgetInterface != null) {
          mAccountWidgetInterface.onChoosePurpose(loanPurposes);
        }
      });
    }
    // The isAdded check prevents a second show while the fragment is attached. The dialog shows
    // through the activity's fragment manager, so the context must have been a FragmentActivity.
    if (!mLoanPurposesDialog.isAdded()) {
      mLoanPurposesDialog.showAllowingStateLoss(mActivity.getSupportFragmentManager());
    }
  }

  private void showMultiLoanUseDialog() {
    if (optionsPickerView == null) {
      optionsPickerView = PickerViewUtils.createOptionPicker(mContext, mTitle, option1, option2,
          (options1, option2, options3, v) -> {
            // options1 and option2 here are the selected first- and second-level indexes. The
            // lambda parameter shadows the field, hence the qualified field access. For example,
            // indexes 1 and 0 take the first entry of the second sub-list. The third index is
            // ignored.
            PairBean item = (PairBean) ChooseNormalPurposeWidget.this.option2.get(options1)
                .get(option2);
            setText(item.getName());
            if (mAccountWidgetInterface != null) {
              mAccountWidgetInterface.onChoosePurpose(item);
            }
          });
    }
    if (!optionsPickerView.isShowing()) {
      optionsPickerView.show();
    }
  }

  /**
   * Has the same effect as the list dialog's own lambda: it sets the row text from the item's name
   * and reports the item.
   */
  @Override
  public void onDialogItemClick(PairBean purposesBean) {
    setText(purposesBean.getName());
    if (mAccountWidgetInterface != null) {
      mAccountWidgetInterface.onChoosePurpose(purposesBean);
    }
  }

  /**
   * Optional. Without it, selections still update the row text, but no one is notified.
   */
  public void setAccountWidgetInterface(
      ChoosePurposeWidgetInterface accountWidgetInterface) {
    mAccountWidgetInterface = accountWidgetInterface;
  }

  public interface ChoosePurposeWidgetInterface {

    /**
     * 打开选择 dialog
     */
    void onChooseClick();

    /**
     * 选择用途
     *
     * @param loanPurposes 用途
     */
    void onChoosePurpose(PairBean loanPurposes);
  }

}
