/*
 * Builds each input widget in code from an attribute set, as a layout would, adds it to an
 * add-source screen and drives it with taps and typed keys through AppHost. The amount widgets are
 * checked for leading zeros, decimal and digit limits, and the amount written in words. The clear
 * edit text is checked for digit grouping, clearing, state restore, and padding past the action
 * button. The choose widgets are checked for their attributes and tap handling, and a last test
 * hides the keyboard with nothing focused. openScreen must run before show, since show adds to the
 * activity that openScreen sets.
 */
package cn.valrevia.hmbank.ui.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.valrevia.hmbank.ui.R;
import cn.valrevia.hmbank.ui.utils.ViewUtils;

import com.dorvivia.qjj.AppHost;
import com.dorvivia.qjj.AppTest;
import com.dorvivia.qjj.ui.activity.AddSourceActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The input widgets, made in code with the attributes a layout gives them, on a screen of the app:
 * what the user types is formatted, cleared and restored as their code says.
 */
public class InputWidgetsTest extends AppTest {

    /**
     * Set by openScreen and null until it runs; every test calls it first.
     */
    private AppHost host;
    private FragmentActivity activity;

    private void openScreen() {
        host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddSourceActivity.class));
        activity = (FragmentActivity) host.top();
    }

    /**
     * Adds the widget at full width and wrapped height to the screen's content view and moves it
     * to a y of 300 pixels. The host then idles, so layout has run before a test taps the widget.
     */
    private <V extends View> V show(V widget) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(widget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        widget.setY(300);
        host.idle();
        return widget;
    }

    /** Typed key by key, as on the keyboard. */
    private void typeKeys(String keys) {
        // One host.type call per character, so a formatter or filter sees each key on its own
        // rather than a whole string; typing 5.129 makes five calls.
        for (char key : keys.toCharArray()) {
            host.type(String.valueOf(key));
        }
    }

    @Test
    public void amountEditTextKeepsAnAmountOfTwoDecimals() {
        openScreen();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mdHint, "请输入金额")
                .addAttribute(R.attr.mdShowActionBtn, "true")
                .addAttribute(R.attr.mdActionBtnText, "全部")
                .build();
        // Attribute values are passed as strings, the way a layout gives them, for example "true"
        // for the action button flag.
        MDAmountEditText amount = show(new MDAmountEditText(activity, attrs));
        List<String> actions = new ArrayList<>();
        amount.setOnActionTextClickListener(v -> actions.add("all"));
        EditText edit = amount.getContentEditText();
        assertEquals("请输入金额", edit.getHint().toString());

        host.tap(edit);
        // Two zeros typed in a row leave a single 0.
        typeKeys("00");
        assertEquals("0", amount.getText());
        // The result is 5.12. So the 0 gives way to the 5 that follows it, and the 9, a third
        // decimal, is dropped.
        typeKeys("5.129");
        assertEquals("5.12", amount.getText());
        // The clear button shows while there is text and is gone once tapping it empties the
        // field.
        View clear = amount.findViewById(R.id.ib_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());

        host.tap(clear);
        assertEquals("", amount.getText());
        assertEquals(View.GONE, clear.getVisibility());
        // The action text comes from mdActionBtnText, and tapping it calls the listener set above
        // exactly once.
        host.tap(amount.findViewById(R.id.tv_action));
        assertEquals("全部", ((TextView) amount.findViewById(R.id.tv_action)).getText().toString());
        assertEquals(List.of("all"), actions);
    }

    @Test
    public void amountViewLimitsTheDigitsAndWritesTheAmountInWords() {
        openScreen();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mdHint, "借款金额")
                .addAttribute(R.attr.mdMaxLength, "6")
                .addAttribute(R.attr.mdNeedAmountInWords, "true")
                .build();
        MDInputAmountView amount = show(new MDInputAmountView(activity, attrs));
        assertEquals("借款金额", ((TextInputLayout) amount.findViewById(R.id.md_base_input_layout)).getHint().toString());

        host.tap(amount.getEditText());
        // a seventh digit before the point is refused
        typeKeys("1234567");
        assertEquals("123456", amount.getText());
        TextView words = amount.findViewById(R.id.tv_amount_in_words_txt);
        // The words follow the value. 123456 reads as 12 ten-thousands, 3 thousands, 4 hundreds, 5
        // tens and 6, ending with 整 when there is no fraction. After .50 the 5 tenths take the
        // place of 整, and the zero hundredth is not written.
        assertEquals("壹拾贰万叁仟肆佰伍拾陆圆整", words.getText().toString());
        typeKeys(".50");
        // The point and two decimals are still accepted, since the six-digit limit holds only
        // before the point.
        assertEquals("123456.50", amount.getText());
        assertEquals("壹拾贰万叁仟肆佰伍拾陆圆伍角", words.getText().toString());
        // the first digit of 100.5 deleted leaves 0.5
        amount.setText("100.5");
        // Selection 1 puts the cursor after the leading 1, so the delete key removes it; the 00.5
        // left over becomes 0.5.
        amount.getEditText().setSelection(1);
        host.key(KeyEvent.KEYCODE_DEL);
        assertEquals("0.5", amount.getText());
    }

    @Test
    public void clearEditTextGroupsDigitsAndGetsItsTextBack() {
        openScreen();
        // mdType 0 groups a phone number. The rebuilt widget below is given the same mdCustomID,
        // which is what lets the saved hierarchy state find it by id.
        MDClearEditText phone = show(new MDClearEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mdType, "0").addAttribute(R.attr.mdCustomID, "@id/md_ed_one").build()));
        host.tap(phone.getEditText());
        typeKeys("18566666666");
        // Eleven digits show grouped 3-4-4 in the field, while getText returns them without the
        // spaces.
        assertEquals("185 6666 6666", phone.getEditText().getText().toString());
        assertEquals("18566666666", phone.getText());

        // mdType 2 groups by fours: 19 digits show as 4-4-4-4-3.
        MDClearEditText card = show(new MDClearEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mdType, "2").addAttribute(R.attr.mdCustomID, "@id/md_ed_choose_one").build()));
        // Moved off the y of 300 that show gave both widgets, so the two fields do not overlap
        // where the tap lands.
        card.setY(150);
        host.tap(card.getEditText());
        typeKeys("6217000010000012345");
        assertEquals("6217 0000 1000 0012 345", card.getEditText().getText().toString());
        View clear = card.findViewById(R.id.md_base_ib_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        host.tap(clear);
        assertEquals("", card.getText());

        // the screen made again from its saved state, as after a rotation
        SparseArray<Parcelable> state = new SparseArray<>();
        // Only the phone field's state is saved; the card field cleared above is not part of it.
        phone.saveHierarchyState(state);
        MDClearEditText restored = new MDClearEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mdType, "0").addAttribute(R.attr.mdCustomID, "@id/md_ed_one").build());
        restored.restoreHierarchyState(state);
        assertEquals("185 6666 6666", restored.getEditText().getText().toString());
        // laid out for text, not for the hint alone
        assertEquals(phone.getEditText().getPaddingBottom(), restored.getEditText().getPaddingBottom());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void textStaysClearOfTheActionButton() {
        // Runs at xxhdpi, so the dp sizes of the clear button and its margin turn into larger
        // pixel values.
        openScreen();
        MDClearEditText account = show(new MDClearEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mdShowActionBtn, "true").build()));
        View clear = account.findViewById(R.id.md_base_ib_clear);
        ViewGroup.MarginLayoutParams clearParams = (ViewGroup.MarginLayoutParams) clear.getLayoutParams();

        assertEquals(View.VISIBLE, account.findViewById(R.id.md_base_ib_action).getVisibility());
        // The field's right padding must cover the clear button's width plus its right margin, so
        // typed text never runs under it while the action button also shows.
        assertTrue(account.getEditText().getPaddingRight() >= clearParams.rightMargin + clearParams.width);
    }

    @Test
    public void chooseWidgetsShowTheirAttributesAndTheChosenValue() {
        openScreen();
        MDChooseWidget bank = show(new MDChooseWidget(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mdHint, "开户行")
                .addAttribute(R.attr.mdActionBtnText, "去选择")
                .build()));
        List<String> taps = new ArrayList<>();
        // The listener is set on the whole widget, yet it must receive a tap made on the inner
        // field.
        bank.setOnClickListener(v -> taps.add("bank"));
        TextView action = bank.findViewById(R.id.tv_choose);
        assertEquals("去选择", action.getText().toString());
        // the whole row takes the tap; its field gets no focus
        host.tap(bank.getEditText());
        assertEquals(List.of("bank"), taps);
        assertTrue(!bank.getEditText().hasFocus());
        // Once a value is set the choose text empties. Once the value is cleared it shows a fixed
        // prompt instead of the mdActionBtnText given above.
        bank.setText("中国银行");
        assertEquals("", action.getText().toString());
        bank.setText("");
        assertEquals("请选择", action.getText().toString());

        // nmChooseEnable false hides the arrow and disables the widget; setChooseEnable(true)
        // shows the arrow again.
        NormalChooseWidget term = show(new NormalChooseWidget(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nmKey, "期限")
                .addAttribute(R.attr.nmValue, "12个月")
                .addAttribute(R.attr.nmChooseEnable, "false")
                .build()));
        assertEquals("期限", ((TextView) term.findViewById(R.id.nm_choose_tv_key)).getText().toString());
        assertEquals("12个月", term.getText());
        assertEquals(View.GONE, term.findViewById(R.id.nm_choose_iv_arrow).getVisibility());
        assertTrue(!term.isEnabled());
        term.setChooseEnable(true);
        View arrow = term.findViewById(R.id.nm_choose_iv_arrow);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        // Advances the clock 100 ms so layout has run after the arrow turned visible; the value
        // must then end left of the arrow.
        host.advance(100);
        assertTrue(term.getTvChooseValue().getRight() <= arrow.getLeft());
    }

    @Test
    public void hidingTheKeyboardWithNothingFocusedLeavesItHidden() {
        openScreen();
        // The shadow of the system InputMethodManager reports whether the soft keyboard is up;
        // nothing has focus on the freshly started screen.
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        assertNull(activity.getCurrentFocus());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // hintKeyBoard must cope with a null current focus and must not bring the keyboard up.
        ViewUtils.hintKeyBoard(activity);

        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
