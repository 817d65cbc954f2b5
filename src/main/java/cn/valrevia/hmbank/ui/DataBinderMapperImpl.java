/*
 * Resolves data binding classes for two layouts. A view's layout resource id is first mapped to a
 * small local constant. The view's tag must then match the expected layout tag before the matching
 * binding is constructed, and layouts missing from the table give null. Reverse lookups turn a tag
 * back into a layout id and a binding variable id into its name, and the base adapters mapper is
 * reported as the one dependency.
 */
package cn.valrevia.hmbank.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.ui.databinding.LayoutInputBoxBindingImpl;
import cn.valrevia.hmbank.ui.databinding.LayoutMessageBoxBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_LAYOUTINPUTBOX = 1;

  private static final int LAYOUT_LAYOUTMESSAGEBOX = 2;

  /**
   * Layout ids not in this table read back as 0, which both getDataBinder overloads treat as
   * unknown.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_input_box, LAYOUT_LAYOUTINPUTBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_message_box, LAYOUT_LAYOUTMESSAGEBOX);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout without a tag is an error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTINPUTBOX: {
          if ("layout/layout_input_box_0".equals(tag)) {
            return new LayoutInputBoxBindingImpl(component, view);
          }
          // A known layout with any other tag is rejected instead of falling through to null.
          throw new IllegalArgumentException("The tag for layout_input_box is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMESSAGEBOX: {
          if ("layout/layout_message_box_0".equals(tag)) {
            return new LayoutMessageBoxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_message_box is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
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
    if (tag == null) {
      return 0;
    }
    // For example, "layout/layout_message_box_0" gives R.layout.layout_message_box; any other tag
    // gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 gives "_all"; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/layout_input_box_0", R.layout.layout_input_box);
      sKeys.put("layout/layout_message_box_0", R.layout.layout_message_box);
    }
  }
}
