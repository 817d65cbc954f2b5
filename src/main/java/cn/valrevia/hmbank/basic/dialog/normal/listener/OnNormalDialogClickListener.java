package cn.valrevia.hmbank.basic.dialog.normal.listener;

/**
 * 普通Dialog
 */
public interface OnNormalDialogClickListener<T> {
    /**
     * 点击选择列表的其中一个item
     *
     * @param t 对应选择的item T对象
     */
    void onDialogItemClick(T t);

    /**
     * 点击取消关闭
     */
    default void onDialogCloseClick() {

    }
}
