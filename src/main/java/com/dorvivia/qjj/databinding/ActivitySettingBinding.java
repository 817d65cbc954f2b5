/*
 * Holds the settings layout's four RelativeLayout rows as public final fields, filled once when a
 * subclass passes the views found in the inflated layout to the protected constructor.
 */
package com.dorvivia.qjj.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.activity_setting: its four rows, each set once in the constructor.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlFeedback;

  @NonNull
  public final RelativeLayout rlPrivacyClause;

  @NonNull
  public final RelativeLayout rlUserAgreement;

  @NonNull
  public final RelativeLayout rlVersionName;

  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rlFeedback, RelativeLayout rlPrivacyClause, RelativeLayout rlUserAgreement,
      RelativeLayout rlVersionName) {
    // ActivitySettingBindingImpl passes 0 local fields and the rows as feedback, privacy clause,
    // user agreement, version name.
    super(_bindingComponent, _root, _localFieldCount);
    this.rlFeedback = rlFeedback;
    this.rlPrivacyClause = rlPrivacyClause;
    this.rlUserAgreement = rlUserAgreement;
    this.rlVersionName = rlVersionName;
  }
}
