/*
 * Setup contract for a data-binding screen, extending ILoading: it supplies the layout id and view
 * and data initialization, with switches defaulting to data binding on, action bar on and event
 * bus off, plus a no-op onRefresh hook.
 */
package cn.valrevia.hmbank.base.vm;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.base.ILoading;

public interface IFragmentContract<V extends ViewDataBinding> extends ILoading {

    //是否申明使用DataBinding，默认使用
    default boolean useDataBinding() {
        return true;
    }

    //获取布局文件
    int getContentViewLayoutID();

    //初始化View
    void initViewsAndEvents(View view, Bundle savedInstanceState);

    //初始化数据
    void initData();

    //是否使用ActionBar，默认使用
    default boolean useActionBar() {
        return true;
    }

    //是否使用EventBus
    default boolean useEventBus() {
        return false;
    }

    //刷新
    default void onRefresh() {
    }
}
