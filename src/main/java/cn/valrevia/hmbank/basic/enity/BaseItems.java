package cn.valrevia.hmbank.basic.enity;

import cn.valrevia.hmbank.base.vm.BaseModel;

/**
 * An entry of NormalChooseDialogFragment: the name shown and whether it is the chosen one.
 * Serializable through BaseModel, because the lists travel in the dialog's arguments.
 */
public class BaseItems extends BaseModel {

    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
