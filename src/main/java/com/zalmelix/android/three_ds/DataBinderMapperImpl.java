/*
 * Maps this module's layout resource ids and layout root tags to their binding classes, so data
 * binding can build a ThreeDsLoadingBindingImpl for the three_ds_loading layout. Each
 * getDataBinder call turns the resource id into a local id through INTERNAL_LAYOUT_ID_LOOKUP, then
 * checks the root view's tag before constructing the binding. getLayoutId and convertBrIdToString
 * answer the reverse lookups from the two nested holder maps. collectDependencies lists the
 * mappers of the libraries whose layouts and variables this module relies on.
 */
package com.zalmelix.android.three_ds;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.three_ds.databinding.ThreeDsLoadingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local id for three_ds_loading; it must stay above zero because the lookup reports an unknown
   * layout as 0.
   */
  private static final int LAYOUT_THREEDSLOADING = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.three_ds.R.layout.three_ds_loading, LAYOUT_THREEDSLOADING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray.get yields 0 for an id not in the table, so only this module's layouts pass;
    // any other id falls through to the null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_THREEDSLOADING: {
          // The tag on the root decides whether the view really is the three_ds_loading layout; a
          // mismatch throws rather than returning null.
          if ("layout/three_ds_loading_0".equals(tag)) {
            return new ThreeDsLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for three_ds_loading is invalid. Received: " + tag);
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
      // No layout of this module has several root views, so no case exists and the method ends in
      // null once the tag check passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null or unknown tag; for layout/three_ds_loading_0 it returns
    // R.layout.three_ds_loading.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.base.core.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding-variable names by id: 0 is _all and 1 is isVisible, and any other id gives null; the
   * nested class builds the table on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "isVisible");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/three_ds_loading_0", com.zalmelix.android.three_ds.R.layout.three_ds_loading);
    }
  }
}
