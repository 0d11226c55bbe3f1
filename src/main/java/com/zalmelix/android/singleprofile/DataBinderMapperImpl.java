/*
 * Maps layout resource ids and root-view tags to the binding classes of three layouts, so the data
 * binding runtime can build the right binding for an inflated view. A resource id is first turned
 * into a small local code through INTERNAL_LAYOUT_ID_LOOKUP. The root tag is then checked against
 * the one string expected for that layout before the matching Impl class is constructed. Reverse
 * lookups go from tag to layout id and from BR id to variable name. collectDependencies lists the
 * other mappers consulted for layouts this one does not know.
 */
package com.zalmelix.android.singleprofile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.singleprofile.databinding.FragmentUpdateTncBindingImpl;
import com.zalmelix.android.singleprofile.databinding.ItemTermsConditionsBindingImpl;
import com.zalmelix.android.singleprofile.databinding.SelectBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
   * mean an unknown layout.
   */
  private static final int LAYOUT_FRAGMENTUPDATETNC = 1;

  private static final int LAYOUT_ITEMTERMSCONDITIONS = 2;

  private static final int LAYOUT_SELECT = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_update_tnc, LAYOUT_FRAGMENTUPDATETNC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_terms_conditions, LAYOUT_ITEMTERMSCONDITIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select, LAYOUT_SELECT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: an id outside the three layouts yields 0, skips the block and returns null, leaving
    // the view to another mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root carries no tag cannot be matched, so it fails at once instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its exact _0 tag. Any other tag throws IllegalArgumentException
      // naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTUPDATETNC: {
          if ("layout/fragment_update_tnc_0".equals(tag)) {
            return new FragmentUpdateTncBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_update_tnc is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTERMSCONDITIONS: {
          if ("layout/item_terms_conditions_0".equals(tag)) {
            return new ItemTermsConditionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_terms_conditions is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECT: {
          if ("layout/select_0".equals(tag)) {
            return new SelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for select is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This is the form for several root views. Null or empty input returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. None of the three layouts is built here, so a known
      // id with a tagged first view still returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both map to 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id missing from InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the base adapters mapper and two other modules' mappers, so their layouts and BR ids
    // can be resolved through this one too.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.base.core.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.designlibrary.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds BR ids 0 to 3 with their variable names. tncModel and viewModel are the two variables
   * FragmentUpdateTncBindingImpl.setVariable accepts.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "isVisible");
      sKeys.put(2, "tncModel");
      sKeys.put(3, "viewModel");
    }
  }

  /**
   * This is the inverse of the tag checks in getDataBinder. Each key is the exact tag expected on
   * a layout's root, so this table and the switch must change together when a layout is added or
   * renamed.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_update_tnc_0", R.layout.fragment_update_tnc);
      sKeys.put("layout/item_terms_conditions_0", R.layout.item_terms_conditions);
      sKeys.put("layout/select_0", R.layout.select);
    }
  }
}
