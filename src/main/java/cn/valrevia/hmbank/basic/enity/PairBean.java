package cn.valrevia.hmbank.basic.enity;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A named option of the purpose and period choosers, shown by name both in NormalChooseDialogFragment
 * and on a picker wheel.
 */
public class PairBean extends BaseItems implements IPickerViewData {

    @Override
    public String getPickerViewText() {
        return getName();
    }
}
