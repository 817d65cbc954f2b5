/*
 * Gives typed access to the recording layout's 22 views: a CameraView from the otaliastudios
 * library, image buttons, mode labels, a Chronometer, and containers for the camera, watermark and
 * countdown. The class is abstract; ActivityRecordBindingImpl fills the fields by passing each
 * view it mapped to the protected constructor. The static inflate methods build
 * R.layout.activity_record and return the binding as this abstract type, and bind wraps an
 * existing tree of the same layout.
 */
package com.dorvivia.qjj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvivia.qjj.R;
import com.otaliastudios.cameraview.CameraView;

public abstract class ActivityRecordBinding extends ViewDataBinding {
  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ImageView ivAgain;

  @NonNull
  public final ImageView ivImgBg;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivSwitchCameraFacing;

  @NonNull
  public final ImageView ivVideoBeauty;

  @NonNull
  public final ImageView ivWaterMark;

  @NonNull
  public final LinearLayout llMode;

  @NonNull
  public final LinearLayout llTitleFinish;

  @NonNull
  public final RelativeLayout rlCameraParent;

  @NonNull
  public final RelativeLayout rlCountDownView;

  /**
   * This field is declared as a FrameLayout despite its rl prefix, so code using it gets a
   * FrameLayout, not a RelativeLayout.
   */
  @NonNull
  public final FrameLayout rlWaterMarkParent;

  @NonNull
  public final TextView tvCountDownText;

  @NonNull
  public final TextView tvModeImgOnly;

  @NonNull
  public final TextView tvModePersonImg;

  @NonNull
  public final TextView tvModePersonOnly;

  @NonNull
  public final TextView tvRecord;

  /**
   * Because this is a Chronometer, it counts elapsed time itself once started, instead of needing
   * its text set from outside.
   */
  @NonNull
  public final Chronometer tvRecordTime;

  @NonNull
  public final TextView tvTestMerge;

  @NonNull
  public final AppCompatTextView tvTitleBack;

  /**
   * The 22 view parameters follow the fields' alphabetical order, not layout order. The subclass
   * fills each one from its id slot; for example, cameraView comes from slot 5 and tvTitleBack
   * from slot 1. Eight parameters are ImageViews and six are TextViews, so a misordered argument
   * still type-checks and binds the wrong view.
   */
  protected ActivityRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CameraView cameraView, ImageView ivAgain, ImageView ivImgBg, ImageView ivLeft,
      ImageView ivRecord, ImageView ivRight, ImageView ivSwitchCameraFacing,
      ImageView ivVideoBeauty, ImageView ivWaterMark, LinearLayout llMode,
      LinearLayout llTitleFinish, RelativeLayout rlCameraParent, RelativeLayout rlCountDownView,
      FrameLayout rlWaterMarkParent, TextView tvCountDownText, TextView tvModeImgOnly,
      TextView tvModePersonImg, TextView tvModePersonOnly, TextView tvRecord,
      Chronometer tvRecordTime, TextView tvTestMerge, AppCompatTextView tvTitleBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraView = cameraView;
    this.ivAgain = ivAgain;
    this.ivImgBg = ivImgBg;
    this.ivLeft = ivLeft;
    this.ivRecord = ivRecord;
    this.ivRight = ivRight;
    this.ivSwitchCameraFacing = ivSwitchCameraFacing;
    this.ivVideoBeauty = ivVideoBeauty;
    this.ivWaterMark = ivWaterMark;
    this.llMode = llMode;
    this.llTitleFinish = llTitleFinish;
    this.rlCameraParent = rlCameraParent;
    this.rlCountDownView = rlCountDownView;
    this.rlWaterMarkParent = rlWaterMarkParent;
    this.tvCountDownText = tvCountDownText;
    this.tvModeImgOnly = tvModeImgOnly;
    this.tvModePersonImg = tvModePersonImg;
    this.tvModePersonOnly = tvModePersonOnly;
    this.tvRecord = tvRecord;
    this.tvRecordTime = tvRecordTime;
    this.tvTestMerge = tvTestMerge;
    this.tvTitleBack = tvTitleBack;
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRecordBinding>inflateInternal(inflater, R.layout.activity_record, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Here root is null and attachToRoot is false, so the tree comes back detached and the caller
    // must attach getRoot(), for example through setContentView.
    return ViewDataBinding.<ActivityRecordBinding>inflateInternal(inflater, R.layout.activity_record, null, false, component);
  }

  public static ActivityRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRecordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRecordBinding)bind(component, view, R.layout.activity_record);
  }
}
