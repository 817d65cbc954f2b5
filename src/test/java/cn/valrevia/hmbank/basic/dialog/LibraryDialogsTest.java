/*
 * Opens AddSourceActivity through AppHost and shows each of the library's dialogs from it the way
 * callers do. It then reads the dialogs' views and taps them to check texts, visibility, listener
 * calls and whether each dialog closes. The dialogs covered are the message box, input box, action
 * sheet, choice list, option and date pickers, a fixed-height bottom sheet, and the loading view;
 * one test also shows several dialogs and recreates the activity. openScreen must run first in
 * every test, since host and activity are set only there.
 */
package cn.valrevia.hmbank.basic.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.base.dialog.MessageBox;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.dialog.normal.NormalChooseDialogFragment;
import cn.valrevia.hmbank.basic.dialog.normal.listener.OnNormalDialogClickListener;
import cn.valrevia.hmbank.basic.enity.PairBean;
import cn.valrevia.hmbank.ui.LoadingView;
import cn.valrevia.hmbank.ui.NormalPickerView;
import cn.valrevia.hmbank.ui.dialog.FixBottomSheetDialogFragment;
import cn.valrevia.hmbank.ui.utils.PickerViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.dorvivia.qjj.AppHost;
import com.dorvivia.qjj.AppTest;
import com.dorvivia.qjj.ui.activity.AddSourceActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The library's dialogs, shown by a screen of the app as their callers show them. */
public class LibraryDialogsTest extends AppTest {

    /**
     * Confirm and cancel ids come from the ui module's R; the message box and the input box both
     * use them.
     */
    private static final int TV_CONFIRM = cn.valrevia.hmbank.ui.R.id.tv_confirm;
    private static final int TV_CANCEL = cn.valrevia.hmbank.ui.R.id.tv_cancel;

    private AppHost host;
    private BaseActivity<?> activity;

    /**
     * Starts the screen and keeps its top activity, which every dialog here is shown from.
     */
    private void openScreen() {
        host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddSourceActivity.class));
        activity = (BaseActivity<?>) host.top();
    }

    /**
     * Reads a TextView's text by id. An id missing from the dialog gives null, and getText then
     * throws, which fails the test.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Builds a PairBean with only its name set; the name is the one field these tests read back.
     */
    private static PairBean pair(String name) {
        PairBean bean = new PairBean();
        bean.setName(name);
        return bean;
    }

    @Test
    public void messageBoxWithOneOrTwoButtons() {
        openScreen();
        // an empty button text falls back to the default one
        MessageBox.make(activity).setTitle("提示").setMessage("已保存").setOkMessage("").show();
        // Idling lets the fragment transaction started by show() run, so the dialog exists before
        // shownDialog looks it up.
        host.idle();
        Dialog single = host.shownDialog(MessageBox.class).getDialog();
        assertEquals("提示", text(single, cn.valrevia.hmbank.ui.R.id.tv_title));
        assertEquals("已保存", text(single, cn.valrevia.hmbank.ui.R.id.tv_message));
        assertEquals("确定", text(single, TV_CONFIRM));
        // With a single button the cancel view is GONE, not merely empty.
        assertEquals(View.GONE, single.findViewById(TV_CANCEL).getVisibility());
        host.tap(single.findViewById(TV_CONFIRM));
        // The default confirm dismisses the box, so shownDialog finds none.
        assertNull(host.shownDialog(MessageBox.class));

        List<String> taps = new ArrayList<>();
        MessageBox.make(activity).setHideTitle(true).setMessage("删除草稿？").setOkMessage("删除")
                .setConfirmListener(box -> {
                    taps.add("ok");
                    box.dismiss();
                })
                .setCancelListener(box -> taps.add("cancel"))
                .show(MessageBox.MESSAGE_DOUBLE_CONFIRM);
        host.idle();
        Dialog dialog = host.shownDialog(MessageBox.class).getDialog();
        // setHideTitle(true) hides the title view instead of leaving it blank.
        assertEquals(View.GONE, dialog.findViewById(cn.valrevia.hmbank.ui.R.id.tv_title).getVisibility());
        assertEquals("取消", text(dialog, TV_CANCEL));
        host.tap(dialog.findViewById(TV_CANCEL));
        // this cancel listener keeps the box open
        assertNotNull(host.shownDialog(MessageBox.class));
        // The confirm listener dismisses the box itself. taps therefore records cancel, then ok,
        // and after that the box is gone.
        host.tap(dialog.findViewById(TV_CONFIRM));
        assertEquals(List.of("cancel", "ok"), taps);
        assertNull(host.shownDialog(MessageBox.class));
    }

    @Test
    public void inputBoxKeepsLettersAndDigitsOnly() {
        openScreen();
        List<String> contents = new ArrayList<>();
        InputContentBox.make(activity).setTitle("重命名").setMessage("输入名称")
                .setConfirmListener((box, content) -> {
                    contents.add(content);
                    box.dismiss();
                })
                .show(InputContentBox.MESSAGE_DOUBLE_CONFIRM);
        host.idle();
        Dialog dialog = host.shownDialog(InputContentBox.class).getDialog();
        TextView input = dialog.findViewById(cn.valrevia.hmbank.ui.R.id.et_input_content);
        assertEquals("输入名称", input.getHint().toString());
        // The input is tapped first so that host.type goes into it.
        host.tap(input);
        host.type("ab#c 1!23456");
        host.tap(dialog.findViewById(TV_CONFIRM));

        // From the typed ab#c 1!23456 only abc123 comes back: the symbols and the space are
        // dropped, and so are the digits after 3.
        assertEquals(List.of("abc123"), contents);
        assertNull(host.shownDialog(InputContentBox.class));
    }

    @Test
    public void actionSheetReportsItemsAndButtons() {
        openScreen();
        List<String> events = new ArrayList<>();
        // The items are added in order, so position 1 is 朋友圈 and position 2 is 微博.
        MaterialActionSheetDialog sheet = MaterialActionSheetDialog.newInstance("分享到", "完成", true)
                .addSheetItem("微信").addSheetItem("朋友圈").addSheetItem("微博");
        sheet.setListener(new MaterialActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                events.add((String) adapter.getItem(position));
            }

            @Override
            public void onConfirm() {
                events.add("confirm");
            }
        });
        sheet.showAllowingStateLoss(activity.getSupportFragmentManager());
        host.idle();
        Dialog dialog = sheet.getDialog();
        assertEquals("分享到", text(dialog, cn.valrevia.hmbank.ui.R.id.tv_dialog_title));
        RecyclerView items = dialog.findViewById(R.id.recyclerView);
        assertEquals(3, items.getAdapter().getItemCount());
        // Item taps reach onItemClick but leave the sheet added; only the confirm button closes
        // it, as the isAdded checks show.
        host.tap(items.getChildAt(1));
        host.tap(items.getChildAt(2));
        assertTrue(sheet.isAdded());
        host.tap(dialog.findViewById(R.id.tv_common_confirm));

        assertEquals(List.of("朋友圈", "微博", "confirm"), events);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void chooseDialogMarksTheChoiceAndCloses() {
        openScreen();
        List<String> events = new ArrayList<>();
        // Row 0 is 等额本息 and row 1 is 先息后本, so tapping child 1 must report 先息后本 and dismiss the
        // dialog.
        NormalChooseDialogFragment<PairBean> dialog = NormalChooseDialogFragment.newInstance("还款方式",
                new ArrayList<>(List.of(pair("等额本息"), pair("先息后本"))));
        dialog.setListener(new OnNormalDialogClickListener<PairBean>() {
            @Override
            public void onDialogItemClick(PairBean pairBean) {
                events.add(pairBean.getName());
            }

            @Override
            public void onDialogCloseClick() {
                events.add("close");
            }
        });
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager());
        host.idle();
        assertEquals("还款方式", text(dialog.getDialog(), cn.valrevia.hmbank.ui.R.id.tv_dialog_title));
        RecyclerView list = dialog.getDialog().findViewById(R.id.recycle_view);
        host.tap(list.getChildAt(1));
        assertEquals(List.of("先息后本"), events);
        assertFalse(dialog.isAdded());

        // shown again, the last choice is marked; closing chooses nothing
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager());
        // The same fragment instance is shown again, so it still knows the previous choice.
        host.idle();
        list = dialog.getDialog().findViewById(R.id.recycle_view);
        // The chosen row's ic_use is VISIBLE; the others are INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ic_use).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.ic_use).getVisibility());
        // The close icon calls onDialogCloseClick and dismisses without choosing an item.
        host.tap(dialog.getDialog().findViewById(cn.valrevia.hmbank.ui.R.id.iv_dialog_close));
        assertEquals(List.of("先息后本", "close"), events);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void pickersReturnWhatTheWheelsShow() {
        openScreen();
        List<String> picked = new ArrayList<>();
        // One picker object is reused across calls. The callback's first and second are wheel
        // indexes: options1 at 1 (广东) and options2 at 2 (珠海 under 广东) give 1/2.
        NormalPickerView<String> cities = new NormalPickerView<>();
        cities.showPickerView(activity, "城市", List.of("北京", "广东"),
                List.of(List.of("北京"), List.of("广州", "深圳", "珠海")),
                (first, second, third, v) -> picked.add(first + "/" + second));
        host.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("城市", text(picker, cn.valrevia.hmbank.ui.R.id.tv_title));
        ((WheelView) picker.findViewById(com.bigkoo.pickerview.R.id.options1)).setCurrentItem(1);
        ((WheelView) picker.findViewById(com.bigkoo.pickerview.R.id.options2)).setCurrentItem(2);
        host.tap(picker.findViewById(cn.valrevia.hmbank.ui.R.id.tv_submit));
        // Submit reports the wheels and closes the picker.
        assertFalse(picker.isShowing());
        // shown again, it is the same picker; cancel returns nothing
        cities.showPickerView(activity, "其他", List.of("上海"), List.of(List.of("上海")), (a, b, c, v) -> picked.add("other"));
        host.idle();
        // The second showPickerView reuses the first dialog instead of building another.
        assertSame(picker, ShadowDialog.getLatestDialog());
        // Cancel closes without calling the new callback, so picked still holds only 1/2.
        host.tap(picker.findViewById(cn.valrevia.hmbank.ui.R.id.tv_cancel));
        assertEquals(List.of("1/2"), picked);

        List<Date> dates = new ArrayList<>();
        PickerViewUtils.showDatePicker(activity, "到期日", (date, v) -> dates.add(date));
        host.idle();
        Dialog datePicker = ShadowDialog.getLatestDialog();
        // the range starts today: an earlier year cannot be chosen
        ((WheelView) datePicker.findViewById(com.bigkoo.pickerview.R.id.year)).setCurrentItem(-5);
        ((WheelView) datePicker.findViewById(com.bigkoo.pickerview.R.id.year)).setCurrentItem(2);
        // The year wheel's range starts at today, so index 2 is two years ahead. For example, if
        // today is in year Y, the chosen date is in year Y+2, in the same month.
        host.tap(datePicker.findViewById(cn.valrevia.hmbank.ui.R.id.tv_submit));
        Calendar today = Calendar.getInstance();
        Calendar chosen = Calendar.getInstance();
        chosen.setTime(dates.get(0));
        assertEquals(today.get(Calendar.YEAR) + 2, chosen.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.MONTH), chosen.get(Calendar.MONTH));
    }

    @Test
    public void bottomSheetPeeksItsWholeContent() {
        openScreen();
        TextView content = new TextView(activity);
        content.setText("底部弹窗");
        // The sheet is given a fixed height of 800 with dragging off. The container's layout
        // height, the content's measured height and the peek height must all be 800, so the whole
        // content shows without expanding.
        FixBottomSheetDialogFragment sheet = new FixBottomSheetDialogFragment(content, 800).isDrag(false);
        sheet.show(activity);
        host.idle();

        Dialog dialog = sheet.getDialog();
        assertTrue(dialog.isShowing());
        View container = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        assertEquals(800, container.getLayoutParams().height);
        // The content view is placed directly as the container's first child, not wrapped.
        assertSame(content, ((ViewGroup) container).getChildAt(0));
        assertEquals(800, content.getMeasuredHeight());
        assertEquals(800, BottomSheetBehavior.from(container).getPeekHeight());
    }

    @Test
    public void dialogsShowingAtARotationClose() {
        openScreen();
        MessageBox.make(activity).setMessage("已保存").show();
        InputContentBox.make(activity).setTitle("重命名").show();
        new FixBottomSheetDialogFragment(new TextView(activity)).show(activity);
        host.idle();
        // they hold texts, views and listeners that a restored instance would not have
        host.recreate();
        assertTrue(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof DialogFragment));
    }

    @Test
    public void loadingShowsOnceUntilDismissed() {
        openScreen();
        // nothing showing: dismissing is harmless
        activity.hideLoading();
        // The first showLoading creates a LoadingView and shows it.
        activity.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingView && loading.isShowing());
        // A second showLoading while one is showing keeps the same dialog. Exactly one LoadingView
        // is among the shown dialogs.
        activity.showLoading();
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingView).count());

        activity.hideLoading();
        // hideLoading dismisses that one dialog.
        assertFalse(loading.isShowing());
    }
}
