/*
 * Binds each BaseItems entry to a choice row, using the bank-card or plain row layout chosen once
 * from the style given at construction. A selected item is drawn in color O1 with its check icon
 * shown, and other items are drawn in G1. The divider line is hidden only on the final row.
 */
package cn.valrevia.hmbank.basic.dialog.normal;

import androidx.core.content.ContextCompat;

import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.enity.BaseItems;
import cn.valrevia.hmbank.config.router.RAction;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 普通以select方式选择的Adapter
 */
public class NormalChooseDialogAdapter<T extends BaseItems> extends BaseQuickAdapter<T, BaseViewHolder> {
    NormalChooseDialogAdapter(int style) {
        // Only RAction.STYLE_BANK picks the bank-card layout; any other value falls back to the
        // plain one.
        super(style == RAction.STYLE_BANK ? R.layout.recycle_item_bank_choose : R.layout.recycle_item_normal_choose);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        // A row counts as last when its adapter position equals size − 1, so with 5 items only
        // position 4 loses its divider.
        bindRow(holder, item, getData().size() - 1 == holder.getAdapterPosition());
    }

    private void bindRow(BaseViewHolder helper, T item, boolean last) {
        helper.setText(R.id.tv_name, item.getName());
        if (item.isSelect()) {
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(getContext(), R.color.O1));
        } else {
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(getContext(), R.color.G1));
        }
        helper.setVisible(R.id.ic_use, item.isSelect());
        helper.setGone(R.id.line, last);
    }
}
