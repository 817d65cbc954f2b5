/*
 * Maps layout resource ids to binding classes in two steps. INTERNAL_LAYOUT_ID_LOOKUP turns an
 * R.layout id into a local index from 1 to 9, and getDataBinder switches on that index, checks the
 * root view's tag, then constructs the matching binding class. getLayoutId goes the other way,
 * from tag string to R.layout id, through InnerLayoutIdLookup, and convertBrIdToString reads
 * InnerBrLookup. The static tables are filled once at class load and only read afterwards, and
 * collectDependencies returns the base-adapters mapper alongside.
 */
package com.dorvivia.qjj;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvivia.qjj.databinding.ActivityAgreementBindingImpl;
import com.dorvivia.qjj.databinding.ActivityDraftsBindingImpl;
import com.dorvivia.qjj.databinding.ActivityFinishEditBindingImpl;
import com.dorvivia.qjj.databinding.ActivityMessageDetailBindingImpl;
import com.dorvivia.qjj.databinding.ActivityRecordBindingImpl;
import com.dorvivia.qjj.databinding.ActivitySettingBindingImpl;
import com.dorvivia.qjj.databinding.FragmentMineBindingImpl;
import com.dorvivia.qjj.databinding.FragmentTemplageTypeBindingImpl;
import com.dorvivia.qjj.databinding.FragmentTemplateBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data-binding mapper of the app's layouts: gives DataBindingUtil the binding of each app layout
 * whose root carries its layout/&lt;name&gt;_0 tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is kept
   * free to mean an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYAGREEMENT = 1;

  private static final int LAYOUT_ACTIVITYDRAFTS = 2;

  private static final int LAYOUT_ACTIVITYFINISHEDIT = 3;

  private static final int LAYOUT_ACTIVITYMESSAGEDETAIL = 4;

  private static final int LAYOUT_ACTIVITYRECORD = 5;

  private static final int LAYOUT_ACTIVITYSETTING = 6;

  private static final int LAYOUT_FRAGMENTMINE = 7;

  private static final int LAYOUT_FRAGMENTTEMPLAGETYPE = 8;

  private static final int LAYOUT_FRAGMENTTEMPLATE = 9;

  /**
   * The capacity of 9 matches the nine entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    // Adding a layout needs one entry here, one constant above, one case in getDataBinder and one
    // tag entry in InnerLayoutIdLookup; leaving one out makes the lookups give null or 0 for that
    // layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_agreement, LAYOUT_ACTIVITYAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_drafts, LAYOUT_ACTIVITYDRAFTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_finish_edit, LAYOUT_ACTIVITYFINISHEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message_detail, LAYOUT_ACTIVITYMESSAGEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_record, LAYOUT_ACTIVITYRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_templage_type, LAYOUT_FRAGMENTTEMPLAGETYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_template, LAYOUT_FRAGMENTTEMPLATE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For R.layout.activity_drafts this yields 2; for any id not put in the table it yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts not in the lookup give 0 and fall through to null.
    if(localizedLayoutId > 0) {
      // A known layout whose root carries no tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAGREEMENT: {
          // Only the exact _0 tag is accepted; any other tag, for instance
          // layout/activity_agreement_1, throws IllegalArgumentException naming the layout and the
          // received tag.
          if ("layout/activity_agreement_0".equals(tag)) {
            return new ActivityAgreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDRAFTS: {
          if ("layout/activity_drafts_0".equals(tag)) {
            return new ActivityDraftsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_drafts is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINISHEDIT: {
          if ("layout/activity_finish_edit_0".equals(tag)) {
            return new ActivityFinishEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_finish_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGEDETAIL: {
          if ("layout/activity_message_detail_0".equals(tag)) {
            return new ActivityMessageDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECORD: {
          if ("layout/activity_record_0".equals(tag)) {
            return new ActivityRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTEMPLAGETYPE: {
          if ("layout/fragment_templage_type_0".equals(tag)) {
            return new FragmentTemplageTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_templage_type is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTEMPLATE: {
          if ("layout/fragment_template_0".equals(tag)) {
            return new FragmentTemplateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_template is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids outside the lookup, since every index from 1 to 9 has a case that
    // either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No app layout has a merge root, so there is never a binding for several root views.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only the first root's tag is checked: an untagged first root throws, a
    // tagged one still ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_mine_0" gives R.layout.fragment_mine, while a tag with any other
    // suffix is not in the map and gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is present, mapped to "_all"; any other id gets null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The library modules' mappers are added beside this one by androidx.databinding's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written fully qualified because that mapper has the same simple name as this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder, its table is built only when convertBrIdToString first touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * The keys must stay identical to the tag strings getDataBinder compares against, or getLayoutId
   * and getDataBinder disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_agreement_0", R.layout.activity_agreement);
      sKeys.put("layout/activity_drafts_0", R.layout.activity_drafts);
      sKeys.put("layout/activity_finish_edit_0", R.layout.activity_finish_edit);
      sKeys.put("layout/activity_message_detail_0", R.layout.activity_message_detail);
      sKeys.put("layout/activity_record_0", R.layout.activity_record);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/fragment_mine_0", R.layout.fragment_mine);
      sKeys.put("layout/fragment_templage_type_0", R.layout.fragment_templage_type);
      sKeys.put("layout/fragment_template_0", R.layout.fragment_template);
    }
  }
}
