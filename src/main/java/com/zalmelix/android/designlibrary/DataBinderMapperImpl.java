/*
 * Resolves this module's two layout ids to their binding classes after checking the root view's
 * tag, and maps tag strings back to layout ids. INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout id
 * into a small local code for the switch, while InnerLayoutIdLookup does the reverse lookup by
 * tag. collectDependencies adds the base adapters mapper, so other layouts can be resolved there.
 */
package com.zalmelix.android.designlibrary;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.designlibrary.databinding.LayoutReturnLabelBindingImpl;
import com.zalmelix.android.designlibrary.databinding.ViewActionButtonBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_LAYOUTRETURNLABEL = 1;

  private static final int LAYOUT_VIEWACTIONBUTTON = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.designlibrary.R.layout.layout_return_label, LAYOUT_LAYOUTRETURNLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.designlibrary.R.layout.view_action_button, LAYOUT_VIEWACTIONBUTTON);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown id, which is why only codes above 0 are handled
    // and unknown layouts fall through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag marks the inflated root; without it the layout variant cannot be checked.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTRETURNLABEL: {
          // Only the _0 tag variant is recognised; a known layout with any other tag fails rather
          // than returning null.
          if ("layout/layout_return_label_0".equals(tag)) {
            return new LayoutReturnLabelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_return_label is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWACTIONBUTTON: {
          if ("layout/view_action_button_0".equals(tag)) {
            return new ViewActionButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_action_button is invalid. Received: " + tag);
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
    // For a known layout the first view must carry a tag, but no binding is built from several
    // roots here, so every path returns null.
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
    // 0 means no layout, matching the 0 returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, named _all, is known; any other id gives null.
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
      sKeys.put("layout/layout_return_label_0", com.zalmelix.android.designlibrary.R.layout.layout_return_label);
      sKeys.put("layout/view_action_button_0", com.zalmelix.android.designlibrary.R.layout.view_action_button);
    }
  }
}
