/*
 * Setup contract for a screen typed by its ViewDataBinding: implementers must state useDataBinding
 * and provide initView and initData taking the binding, while the restore, refresh, event-bus and
 * action-bar hooks have defaults.
 */
package cn.valrevia.hmbank.base.vm;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.base.ILoading;

public interface IViewContract<V extends ViewDataBinding> extends ILoading {
    
    default void onRestore(Bundle savedInstanceState) {
    }

    
    boolean useDataBinding();

    void initView(V binding);

    void initData(V binding);

    //是否使用EventBus
    default boolean useEventBus() {
        return false;
    }

    //是否使用ActionBar，默认使用
    default boolean useActionBar() {
        return true;
    }

    default void onRefresh() {

    }

}
