/*
 * Binds the input-box layout: it holds final references to the layout's title, text field, divider
 * and confirm/cancel row. Static factories either inflate R.layout.layout_input_box or wrap a view
 * that is already inflated. Each short inflate or bind overload passes DataBindingUtil's default
 * component to a deprecated overload, which then hands the layout id to ViewDataBinding so that it
 * builds the concrete binding.
 */
package cn.valrevia.hmbank.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.ui.R;

public abstract class LayoutInputBoxBinding extends ViewDataBinding {
  @NonNull
  public final EditText etInputContent;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout lyConfirm;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Subclasses pass the found views in this parameter order, and each is stored once into a final
   * field.
   */
  protected LayoutInputBoxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etInputContent, View line, LinearLayout lyConfirm, AppCompatTextView tvCancel,
      AppCompatTextView tvConfirm, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etInputContent = etInputContent;
    this.line = line;
    this.lyConfirm = lyConfirm;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutInputBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutInputBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the new view is not added to root, and root only supplies its
    // layout params.
    return ViewDataBinding.<LayoutInputBoxBinding>inflateInternal(inflater, R.layout.layout_input_box, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutInputBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutInputBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent here, so the layout's root element gets no parent layout params, and the
    // caller must add the view itself.
    return ViewDataBinding.<LayoutInputBoxBinding>inflateInternal(inflater, R.layout.layout_input_box, null, false, component);
  }

  public static LayoutInputBoxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutInputBoxBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view really was inflated from layout_input_box.
    return (LayoutInputBoxBinding)bind(component, view, R.layout.layout_input_box);
  }
}
