/*
 * Binds the message-box layout: it keeps final references to its title, message text, divider and
 * the row that holds the cancel and confirm buttons. Callers get an instance either by inflating
 * R.layout.layout_message_box or by binding a view that already exists. Each overload without a
 * component argument fills in DataBindingUtil's default component and delegates to a deprecated
 * overload, and ViewDataBinding does the real inflation or lookup.
 */
package cn.valrevia.hmbank.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.ui.R;

public abstract class LayoutMessageBoxBinding extends ViewDataBinding {
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout lyConfirm;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * The order of the view arguments is fixed, and subclasses must supply them in it. Each one is
   * assigned exactly once.
   */
  protected LayoutMessageBoxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View line, LinearLayout lyConfirm, AppCompatTextView tvCancel, AppCompatTextView tvConfirm,
      AppCompatTextView tvMessage, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.line = line;
    this.lyConfirm = lyConfirm;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutMessageBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the component overload, with the app-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMessageBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root is used only to build the new view's layout params.
    return ViewDataBinding.<LayoutMessageBoxBinding>inflateInternal(inflater, R.layout.layout_message_box, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMessageBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMessageBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<LayoutMessageBoxBinding>inflateInternal(inflater, R.layout.layout_message_box, null, false, component);
  }

  public static LayoutMessageBoxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMessageBoxBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view that comes from layout_message_box.
    return (LayoutMessageBoxBinding)bind(component, view, R.layout.layout_message_box);
  }
}
