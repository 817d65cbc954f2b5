/*
 * Binds each InterestRowBean to one row of the interest table. The left cell shows the row's days
 * label, and the right cell shows a formula of the form amount*rate%/360xdays=interest元. The
 * amount comes from the constructor and is the same for every row, while rate, day count and
 * interest come from each item. After building the string, convert locates the rate part and the
 * result part and colours them through RichTextUtils.
 */
package cn.valrevia.hmbank.basic.widget.interest;

import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.valrevia.common.utils.RichTextUtils;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.enity.InterestRowBean;
import cn.valrevia.hmbank.libs.utils.AmountUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 试算规则 Adapter
 */
public class InterestTableAdapter extends BaseQuickAdapter<InterestRowBean, BaseViewHolder> {
    private String amount;

    public InterestTableAdapter(String amount) {
        super(R.layout.layout_interest_table_item);
        this.amount = amount;
    }

    @Override
    protected void convert(BaseViewHolder helper, InterestRowBean item) {
        TextView tvLevel = helper.getView(R.id.tv_level);
        TextView tvInterestRate = helper.getView(R.id.tv_interest_rate);

        // Styling is reapplied on every bind because row views are recycled.
        helper.setBackgroundColor(R.id.line, ContextCompat.getColor(getContext(), R.color.G5));
        tvLevel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tvLevel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.G6));
        tvInterestRate.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tvInterestRate.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.G6));
        //公式: 金额*利率%/360x天数=利息元
        int days = item.getSectionIntervalDay();
        // Interest is the item's getInterest times the section's day count. For example, 30 days
        // and getInterest 1.5 give 45.0, which reaches AmountUtils as the text "45.0".
        double interest = days * item.getInterest();
        // With amount "10000", rate "3.6" and 30 days, the text begins "10000*3.6%/360x30=" and
        // ends with the formatted interest followed by 元.
        StringBuilder sb = new StringBuilder(amount);
        sb.append("*");
        sb.append(item.getInterestRate());
        sb.append("%/360x");
        sb.append(days).append("=").append(AmountUtils.formatGlobalNumber(interest + "")).append("元");
        String rate = "";
        int starIndex = sb.indexOf("*");
        int percentIndex = sb.indexOf("%");
        int equalsIndex = sb.indexOf("=");
        int yuanIndex = sb.indexOf("元");
        // rate covers the text after "*" through "%", for example "3.6%", and interestText covers
        // the text after "=" through "元". Either one stays empty if its markers are missing.
        if (starIndex != -1 && starIndex + 1 < sb.length() && percentIndex != -1)
            rate = sb.substring(starIndex + 1, percentIndex + 1);

        String interestText = "";
        if (equalsIndex != -1 && equalsIndex + 1 < sb.length() && yuanIndex != -1) {
            interestText = sb.substring(equalsIndex + 1, yuanIndex + 1);
        }

        // The left cell shows getDays, which is a separate value from the numeric
        // getSectionIntervalDay used in the formula.
        helper.setText(R.id.tv_level, item.getDays());
        RichTextUtils.from(sb.toString())
                .setColor(rate, ContextCompat.getColor(getContext(), R.color.G2))
                .setColor(interestText, ContextCompat.getColor(getContext(), R.color.G1))
                .into((AppCompatTextView) tvInterestRate);
    }
}
