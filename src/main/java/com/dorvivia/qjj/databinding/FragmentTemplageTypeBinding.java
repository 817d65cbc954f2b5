/*
 * Exposes the RecyclerView of the fragment_templage_type layout as a typed field and offers static
 * ways to obtain it. The inflate overloads create the layout's views, and the bind overloads
 * attach to an existing view tree; all of them end in ViewDataBinding's inflateInternal or bind
 * with this layout's resource id. Overloads without a component argument fill it in with
 * DataBindingUtil's default component.
 */
package com.dorvivia.qjj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvivia.qjj.R;

public abstract class FragmentTemplageTypeBinding extends ViewDataBinding {
  // views
  public final RecyclerView recycleTemplates;

  protected FragmentTemplageTypeBinding(Object bindingComponent, View root, int localFieldCount,
      RecyclerView recycleTemplates) {
    super(bindingComponent, root, localFieldCount);
    this.recycleTemplates = recycleTemplates;
  }

  @NonNull
  public static FragmentTemplageTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new view is added to root; root may be null, and then
    // nothing is attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTemplageTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentTemplageTypeBinding>inflateInternal(inflater, R.layout.fragment_templage_type, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentTemplageTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches, so the caller must place the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTemplageTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentTemplageTypeBinding>inflateInternal(inflater, R.layout.fragment_templage_type, null, false, bindingComponent);
  }

  public static FragmentTemplageTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentTemplageTypeBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id tells the library which binding to build over view, and the result is cast to
    // this type.
    return (FragmentTemplageTypeBinding)bind(bindingComponent, view, R.layout.fragment_templage_type);
  }
}
