/*
 * Resolves which generated binding class to build for an inflated layout, in two lookups.
 * layoutIds turns a layout resource id into a local index from 1 to 14, and getDataBinder switches
 * on that index, checks the root view's tag and constructs the matching binding. getLayoutId goes
 * the other way, from a root tag string back to the resource id, through layoutIdsByTag. Both
 * tables must list the same fourteen layouts, and each tag string tested in getDataBinder must
 * equal its key in layoutIdsByTag. collectDependencies adds the base adapters mapper, so its
 * layouts are resolved alongside these.
 */
package com.alrorio.author.igla;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.BleBinding;
import app.databinding.DeleteItemBinding;
import app.databinding.EnableBinding;
import app.databinding.FrameBinding;
import app.databinding.LinearBinding;
import app.databinding.NextBinding;
import app.databinding.ProgressBinding;
import app.databinding.RemoveDoneBinding;
import app.databinding.RemovePrepareBinding;
import app.databinding.RemoveProcessBinding;
import app.databinding.SettingsBinding;
import app.databinding.TabsBinding;
import app.databinding.ToggleItemBinding;
import app.databinding.WebBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are the case numbers used in getDataBinder; 14 is only the
   * starting capacity. A layout missing here reads back as 0 from SparseIntArray.get, which
   * getDataBinder treats as not handled by this mapper.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(14);

  static {
    // Each index must match its case in getDataBinder. Adding a layout needs a new index here, a
    // tag entry below and a new case; reusing an index would build the wrong binding class.
    layoutIds.put(R.layout.activity_tab, 1);
    layoutIds.put(R.layout.activity_wipe_data, 2);
    layoutIds.put(R.layout.fragment_add_phone_finished, 3);
    layoutIds.put(R.layout.fragment_add_phone_prepare, 4);
    layoutIds.put(R.layout.fragment_add_phone_search, 5);
    layoutIds.put(R.layout.fragment_container, 6);
    layoutIds.put(R.layout.fragment_enable_bt, 7);
    layoutIds.put(R.layout.fragment_info, 8);
    layoutIds.put(R.layout.fragment_no_support, 9);
    layoutIds.put(R.layout.fragment_remove_done, 10);
    layoutIds.put(R.layout.fragment_remove_prepare, 11);
    layoutIds.put(R.layout.fragment_remove_process, 12);
    layoutIds.put(R.layout.fragment_settings, 13);
    layoutIds.put(R.layout.fragment_tag, 14);
  }

  /**
   * The tag of each layout above, as DataBindingUtil.bind reads it from a root view.
   */
  private static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(14);

  static {
    // Each key is "layout/", then the layout file name, then "_0", which is the same string
    // getDataBinder expects on the root view.
    layoutIdsByTag.put("layout/activity_tab_0", R.layout.activity_tab);
    layoutIdsByTag.put("layout/activity_wipe_data_0", R.layout.activity_wipe_data);
    layoutIdsByTag.put("layout/fragment_add_phone_finished_0", R.layout.fragment_add_phone_finished);
    layoutIdsByTag.put("layout/fragment_add_phone_prepare_0", R.layout.fragment_add_phone_prepare);
    layoutIdsByTag.put("layout/fragment_add_phone_search_0", R.layout.fragment_add_phone_search);
    layoutIdsByTag.put("layout/fragment_container_0", R.layout.fragment_container);
    layoutIdsByTag.put("layout/fragment_enable_bt_0", R.layout.fragment_enable_bt);
    layoutIdsByTag.put("layout/fragment_info_0", R.layout.fragment_info);
    layoutIdsByTag.put("layout/fragment_no_support_0", R.layout.fragment_no_support);
    layoutIdsByTag.put("layout/fragment_remove_done_0", R.layout.fragment_remove_done);
    layoutIdsByTag.put("layout/fragment_remove_prepare_0", R.layout.fragment_remove_prepare);
    layoutIdsByTag.put("layout/fragment_remove_process_0", R.layout.fragment_remove_process);
    layoutIdsByTag.put("layout/fragment_settings_0", R.layout.fragment_settings);
    layoutIdsByTag.put("layout/fragment_tag_0", R.layout.fragment_tag);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 because exactly one dependency mapper is returned.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Unknown layout ids give 0, skip the switch and end in null rather than an exception.
    // Example: R.layout.fragment_info gives 8, so the root tag must equal "layout/fragment_info_0"
    // and a WebBinding is returned.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched, so it fails outright instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own tag; any other tag for a known layout throws
      // IllegalArgumentException naming the layout and the tag received. The binding class names
      // do not follow the layout names; for example, fragment_no_support builds BleBinding.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_tab_0".equals(tag)) {
            return new TabsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_tab is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_wipe_data_0".equals(tag)) {
            return new DeleteItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_wipe_data is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_add_phone_finished_0".equals(tag)) {
            return new LinearBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_phone_finished is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_add_phone_prepare_0".equals(tag)) {
            return new NextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_phone_prepare is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/fragment_add_phone_search_0".equals(tag)) {
            return new ProgressBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_phone_search is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/fragment_container_0".equals(tag)) {
            return new FrameBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_container is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/fragment_enable_bt_0".equals(tag)) {
            return new EnableBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_enable_bt is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/fragment_info_0".equals(tag)) {
            return new WebBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_info is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_no_support_0".equals(tag)) {
            return new BleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_no_support is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_remove_done_0".equals(tag)) {
            return new RemoveDoneBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remove_done is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_remove_prepare_0".equals(tag)) {
            return new RemovePrepareBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remove_prepare is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_remove_process_0".equals(tag)) {
            return new RemoveProcessBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remove_process is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new SettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/fragment_tag_0".equals(tag)) {
            return new ToggleItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tag is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from layoutIds.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only the first view's tag is checked. A missing tag throws, but a present
    // tag still falls through, so this overload returns null whenever it does not throw.
    int localizedLayoutId = layoutIds.get(layoutId);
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
    // A null tag skips the map lookup. Null and unknown tags both yield 0, the value that means no
    // layout; for example, "layout/fragment_tag_0" yields R.layout.fragment_tag.
    Integer layoutId = tag == null ? null : layoutIdsByTag.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The layouts declare no variables, so no BR id has a name here.
    return null;
  }
}
