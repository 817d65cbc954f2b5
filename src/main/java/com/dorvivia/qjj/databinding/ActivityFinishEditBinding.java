/*
 * Exposes the views of the finish-edit layout as typed fields: a title text box, a
 * MyJzvdStdNoTitleNoClarity player and three LinearLayouts. Callers obtain an instance from
 * inflate, which builds R.layout.activity_finish_edit, or from bind on a tree already built from
 * that layout. They then read the fields directly.
 */
package com.dorvivia.qjj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.ui.view.MyJzvdStdNoTitleNoClarity;

public abstract class ActivityFinishEditBinding extends ViewDataBinding {
  @NonNull
  public final EditText etVideoTitle;

  @NonNull
  public final MyJzvdStdNoTitleNoClarity jzVideo;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llSave;

  @NonNull
  public final LinearLayout llShare;

  /**
   * Each view argument is stored as passed, and the fields carry the non-null annotation, so a
   * subclass must supply every view.
   */
  protected ActivityFinishEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etVideoTitle, MyJzvdStdNoTitleNoClarity jzVideo, LinearLayout llBack,
      LinearLayout llSave, LinearLayout llShare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etVideoTitle = etVideoTitle;
    this.jzVideo = jzVideo;
    this.llBack = llBack;
    this.llSave = llSave;
    this.llShare = llShare;
  }

  @NonNull
  public static ActivityFinishEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, so every inflation path here ends in the same
    // inflateInternal call with R.layout.activity_finish_edit.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFinishEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFinishEditBinding>inflateInternal(inflater, R.layout.activity_finish_edit, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFinishEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFinishEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Here root is null, so the inflated tree gets no layout parameters from a parent until it is
    // added somewhere.
    return ViewDataBinding.<ActivityFinishEditBinding>inflateInternal(inflater, R.layout.activity_finish_edit, null, false, component);
  }

  public static ActivityFinishEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFinishEditBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFinishEditBinding)bind(component, view, R.layout.activity_finish_edit);
  }
}
