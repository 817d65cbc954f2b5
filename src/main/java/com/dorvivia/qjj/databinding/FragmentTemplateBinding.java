/*
 * Holds typed references to six views of the fragment_template layout: a ConvenientBanner with its
 * indicator row and surrounding RelativeLayout, a TabLayout, a ViewPager2 and an ImageView. Static
 * inflate and bind entry points build or attach the layout through ViewDataBinding using
 * R.layout.fragment_template. Overloads that lack a component pass DataBindingUtil's default one,
 * and the constructor sets each field once.
 */
package com.dorvivia.qjj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.android.material.tabs.TabLayout;
import com.dorvivia.qjj.R;

public abstract class FragmentTemplateBinding extends ViewDataBinding {
  // views
  public final LinearLayout bannerIndicator;
  public final ConvenientBanner homeBanner;
  public final ImageView ivVLine2;
  public final RelativeLayout rlBanner;
  public final TabLayout tbLayout;
  public final ViewPager2 viewPager;

  /**
   * Takes the views in a fixed order that callers must match. localFieldCount is the number of
   * observed fields handed to ViewDataBinding.
   */
  protected FragmentTemplateBinding(Object bindingComponent, View root, int localFieldCount,
      LinearLayout bannerIndicator, ConvenientBanner homeBanner, ImageView ivVLine2,
      RelativeLayout rlBanner, TabLayout tbLayout, ViewPager2 viewPager) {
    super(bindingComponent, root, localFieldCount);
    this.bannerIndicator = bannerIndicator;
    this.homeBanner = homeBanner;
    this.ivVLine2 = ivVLine2;
    this.rlBanner = rlBanner;
    this.tbLayout = tbLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component; root and attachToRoot go
    // unchanged to the layout inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentTemplateBinding>inflateInternal(inflater, R.layout.fragment_template, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the returned root is left for the caller to place.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentTemplateBinding>inflateInternal(inflater, R.layout.fragment_template, null, false, bindingComponent);
  }

  public static FragmentTemplateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentTemplateBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Builds the binding over an already inflated view, naming the layout by
    // R.layout.fragment_template, and casts the result to this type.
    return (FragmentTemplateBinding)bind(bindingComponent, view, R.layout.fragment_template);
  }
}
