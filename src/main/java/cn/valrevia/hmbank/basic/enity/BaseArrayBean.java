package cn.valrevia.hmbank.basic.enity;

import java.util.List;

/**
 * Answer data that is a list under the key "items". items is null until set.
 */
public class BaseArrayBean<T> {

    private List<T> items;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
