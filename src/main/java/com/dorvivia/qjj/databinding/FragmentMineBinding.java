/*
 * Gives typed access to 21 views of R.layout.fragment_mine, among them a DrawerLayout, a
 * RecyclerView, a ShapeableImageView, four ImageViews and eleven TextViews. Instances come from
 * the static inflate and bind methods, which go through ViewDataBinding with the default component
 * unless one is supplied. The constructor only stores the views it is given, and callers then work
 * with those views through these fields instead of looking them up by id.
 */
package com.dorvivia.qjj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dorvivia.qjj.R;

public abstract class FragmentMineBinding extends ViewDataBinding {
  /**
   * Every field is final and set once; as long as the binding is referenced, it keeps these views
   * reachable, so holding it after the views are discarded keeps them in memory.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ShapeableImageView ivHeader;

  @NonNull
  public final ImageView ivMineRecord;

  @NonNull
  public final ImageView ivTitleImg;

  @NonNull
  public final ImageView ivVLine2;

  @NonNull
  public final ImageView ivVLine3;

  @NonNull
  public final LinearLayout llMineLayout;

  @NonNull
  public final LinearLayout llNoVideoContent;

  /**
   * This is a bare RecyclerView; it shows nothing until a caller gives it a layout manager and an
   * adapter.
   */
  @NonNull
  public final RecyclerView recycleVideos;

  @NonNull
  public final RelativeLayout rlDrawerLayout;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvChangePwd;

  @NonNull
  public final TextView tvGoClip;

  @NonNull
  public final TextView tvHasNotVip;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvLookDrafts;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvOpenNow;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVipTips;

  /**
   * The parameters mirror the 21 fields in declaration order. With eleven TextViews in a row,
   * swapping two arguments still type-checks but binds the wrong label, for example tvName
   * receiving the view meant for tvNumber.
   */
  protected FragmentMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, ShapeableImageView ivHeader, ImageView ivMineRecord,
      ImageView ivTitleImg, ImageView ivVLine2, ImageView ivVLine3, LinearLayout llMineLayout,
      LinearLayout llNoVideoContent, RecyclerView recycleVideos, RelativeLayout rlDrawerLayout,
      TextView tvAgreement, TextView tvChangePwd, TextView tvGoClip, TextView tvHasNotVip,
      TextView tvLogout, TextView tvLookDrafts, TextView tvName, TextView tvNumber,
      TextView tvOpenNow, TextView tvVersion, TextView tvVipTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.ivHeader = ivHeader;
    this.ivMineRecord = ivMineRecord;
    this.ivTitleImg = ivTitleImg;
    this.ivVLine2 = ivVLine2;
    this.ivVLine3 = ivVLine3;
    this.llMineLayout = llMineLayout;
    this.llNoVideoContent = llNoVideoContent;
    this.recycleVideos = recycleVideos;
    this.rlDrawerLayout = rlDrawerLayout;
    this.tvAgreement = tvAgreement;
    this.tvChangePwd = tvChangePwd;
    this.tvGoClip = tvGoClip;
    this.tvHasNotVip = tvHasNotVip;
    this.tvLogout = tvLogout;
    this.tvLookDrafts = tvLookDrafts;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
    this.tvOpenNow = tvOpenNow;
    this.tvVersion = tvVersion;
    this.tvVipTips = tvVipTips;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated tree is added to root now; when it is false, root
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned tree has no parent and no parent
    // layout parameters until it is placed somewhere.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, null, false, component);
  }

  public static FragmentMineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMineBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for an existing tree of this layout; the cast assumes the
    // result belongs to R.layout.fragment_mine.
    return (FragmentMineBinding)bind(component, view, R.layout.fragment_mine);
  }
}
