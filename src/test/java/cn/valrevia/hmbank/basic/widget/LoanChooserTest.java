/*
 * Checks the loan choosers added in code to AddSourceActivity through ChooserTest.openScreen and
 * show. Each test builds a widget, gives it a listener and data, shows it, and taps it through
 * tapChooser so that the global debounce has passed before the next tap. It then reads the dialog
 * the tap opens and what the widget shows or reports once a choice is made. The interest table
 * comes from the server, the date and purpose pickers are local wheels or a list, and the rate tag
 * opens WebActivity through ARouter.
 */
package cn.valrevia.hmbank.basic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.enity.PairBean;
import cn.valrevia.hmbank.basic.web.WebActivity;
import cn.valrevia.hmbank.basic.widget.interest.ChooseNormalInterestWidget;
import cn.valrevia.hmbank.basic.widget.interest.CreditInterestDialog;
import cn.valrevia.hmbank.config.router.RAction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The loan choosers on a screen of the app: the interest table from the server, the date and
 * purpose pickers, and the rate page opened through ARouter.
 */
public class LoanChooserTest extends ChooserTest {

    /** A tap on a chooser, then the second its debouncing waits before it takes another. */
    private void tapChooser(View widget) {
        host.tap(widget);
        host.advance(1000);
    }

    /**
     * Only the name is set; it is what the wheels, the list and getText show.
     */
    private static PairBean pair(String name) {
        PairBean bean = new PairBean();
        bean.setName(name);
        return bean;
    }

    /**
     * The result type follows the assignment; null if the picker has no view with that id.
     */
    private static WheelView wheel(Dialog picker, int id) {
        return picker.findViewById(id);
    }

    @Test
    public void interestTableComesFromTheServerOnceTheInputsAreComplete() {
        openScreen();
        ChooseNormalInterestWidget widget = new ChooseNormalInterestWidget(activity);
        // An array so that the anonymous listener reads a value the test changes later.
        boolean[] complete = {false};
        widget.setInterface(new ChooseNormalInterestWidget.ChooseInterestWidgetInterface() {
            @Override
            public boolean conditionsOfSatisfaction() {
                return complete[0];
            }

            @Override
            public String getAmount() {
                return "10000";
            }

            @Override
            public String getDays() {
                return "45";
            }

            @Override
            public String getCouponNo() {
                return "LX20";
            }
        });
        widget.initData();
        show(widget);
        // The label shown before any table has been asked for.
        assertEquals("查看试算", widget.getText());

        // the caller's inputs are not complete yet: nothing is asked
        tapChooser(widget);
        assertNull(host.shownDialog(CreditInterestDialog.class));

        complete[0] = true;
        tapChooser(widget);
        // The table arrives only after the server answers, so the test waits for it.
        host.await("interest table", () -> host.shownDialog(CreditInterestDialog.class) != null);
        Dialog table = host.shownDialog(CreditInterestDialog.class).getDialog();
        // 10000 for 30 days at 3.6 % and 15 days at 4.5 %, less the coupon's 20
        assertEquals("28.75元", ((TextView) table.findViewById(R.id.tv_total_amount)).getText().toString());
        assertEquals("-20.00元", ((TextView) table.findViewById(R.id.tv_deduction_interest)).getText().toString());
        RecyclerView rows = table.findViewById(R.id.recyclerView);
        // Of three items, the two at positions 1 and 2 are read by child index as the two rate
        // periods.
        assertEquals(3, rows.getAdapter().getItemCount());
        // 10000 × 3.6 % / 360 × 30 = 30.00.
        assertEquals("10000*3.6%/360x30=30.00元", rowText(rows, 1));
        // 10000 × 4.5 % / 360 × 15 = 18.75; with 30.00 that makes 48.75, less 20, the 28.75 above.
        assertEquals("10000*4.5%/360x15=18.75元", rowText(rows, 2));

        // The confirm button closes the table.
        tapChooser(table.findViewById(R.id.tv_know));
        assertNull(host.shownDialog(CreditInterestDialog.class));

        // shown again, a rotation closes it: the table is not kept in the saved state
        tapChooser(widget);
        host.await("interest table again", () -> host.shownDialog(CreditInterestDialog.class) != null);
        // After the recreate the new activity holds no CreditInterestDialog.
        host.recreate();
        assertTrue(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof CreditInterestDialog));
    }

    private static String rowText(RecyclerView rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.tv_interest_rate)).getText().toString();
    }

    @Test
    public void periodEndBeforeItsStartLetsTenYearsBeChosen() {
        openScreen();
        ChooseNormalPeriodsWidget widget = new ChooseNormalPeriodsWidget(activity);
        List<Date> chosen = new ArrayList<>();
        widget.setAccountWidgetInterface(new ChooseNormalPeriodsWidget.ChoosePeriodsWidgetInterface() {
            @Override
            public void onChooseClick() {
            }

            @Override
            public void onChoosePeriod(PairBean periodsBean) {
            }

            @Override
            public void onChooseDate(Date date) {
                chosen.add(date);
            }
        });
        widget.initTitle("借款期限");
        // GregorianCalendar months start at 0, so this is 10 January 2030.
        Date start = new GregorianCalendar(2030, 0, 10).getTime();
        // the caller's end date lies before the start: the picker's range runs ten years instead
        widget.initData(start, new GregorianCalendar(2030, 0, 5).getTime(), null);
        show(widget);

        tapChooser(widget);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertEquals("借款期限", ((TextView) picker.findViewById(cn.valrevia.hmbank.ui.R.id.tv_title)).getText().toString());
        // From 2030-01-10 to 2040-01-11 runs 3652 days for ten years, with leap days in 2032 and
        // 2036, plus one, so 3653; 29 February 2040 falls after 11 January and is not counted.
        wheel(picker, com.bigkoo.pickerview.R.id.year).setCurrentItem(100);
        host.tap(picker.findViewById(cn.valrevia.hmbank.ui.R.id.tv_submit));

        assertEquals(new GregorianCalendar(2040, 0, 11).getTime(), chosen.get(0));
        // The days counted, then the end date on a second line.
        assertEquals("3653天\n借到2040年01月11日", widget.getText());
        assertTrue(!picker.isShowing());
    }

    @Test
    public void purposeIsChosenOnTwoLinkedWheelsOrInAList() {
        openScreen();
        ChooseNormalPurposeWidget twoLevels = new ChooseNormalPurposeWidget(activity);
        List<String> chosen = new ArrayList<>();
        ChooseNormalPurposeWidget.ChoosePurposeWidgetInterface listener = new ChooseNormalPurposeWidget.ChoosePurposeWidgetInterface() {
            @Override
            public void onChooseClick() {
            }

            @Override
            public void onChoosePurpose(PairBean loanPurposes) {
                chosen.add(loanPurposes.getName());
            }
        };
        twoLevels.setAccountWidgetInterface(listener);
        twoLevels.initTitle("借款用途");
        List<IPickerViewData> kinds = List.of(pair("消费"), pair("经营"));
        List<List<IPickerViewData>> purposes = List.of(List.of(pair("装修"), pair("旅游")), List.of(pair("进货"), pair("设备")));
        twoLevels.initOption(null, kinds, purposes);
        show(twoLevels);

        tapChooser(twoLevels);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first wheel is set before the second because the second's items follow the first's
        // choice; item 1 of each picks the last purpose of the second kind.
        wheel(picker, com.bigkoo.pickerview.R.id.options1).setCurrentItem(1);
        wheel(picker, com.bigkoo.pickerview.R.id.options2).setCurrentItem(1);
        host.tap(picker.findViewById(cn.valrevia.hmbank.ui.R.id.tv_submit));
        assertEquals("设备", twoLevels.getText());

        // a second level left out: the flat list of the first
        ChooseNormalPurposeWidget flat = new ChooseNormalPurposeWidget(activity);
        flat.setAccountWidgetInterface(listener);
        // A flat first list with no second level makes the tap open NormalChooseDialogFragment's
        // list instead of wheels; item 1 of that list is the second purpose.
        flat.initOption(new ArrayList<>(List.of(pair("装修"), pair("进货"))), kinds, null);
        show(flat);
        tapChooser(flat);
        RecyclerView list = host.shownDialog(cn.valrevia.hmbank.basic.dialog.normal.NormalChooseDialogFragment.class)
                .getDialog().findViewById(R.id.recycle_view);
        host.tap(list.getChildAt(1));

        assertEquals("进货", flat.getText());
        // Both widgets share the listener, so their choices land in order.
        assertEquals(List.of("设备", "进货"), chosen);
    }

    @Test
    public void rateTagOpensTheRatePageThroughARouter() {
        openScreen();
        ChooseNormalInterestRateWidget widget = new ChooseNormalInterestRateWidget(activity);
        // The tag gives the widget the rate icon tapped below.
        widget.addRateTag(new ColorDrawable(0xFFFF9800));
        show(widget);

        // A plain tap; ChooserTest's @After lets the debounce run out.
        host.tap(widget.findViewById(R.id.nm_iv_rate));

        assertTrue(host.top() instanceof WebActivity);
        // ARouter puts the route path in the RAW_URI extra of the intent it starts.
        assertEquals(RAction.PATH_INTEREST_RATE, host.top().getIntent().getStringExtra(ARouter.RAW_URI));
    }
}
