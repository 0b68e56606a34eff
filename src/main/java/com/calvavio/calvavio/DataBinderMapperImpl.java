/*
 * Maps layout resource ids to generated binding objects for the data binding framework. A static
 * SparseIntArray turns each resource id into an internal id from 1 to 17. The single-view
 * getDataBinder switches on that id and checks the root view's tag before it builds the matching
 * binding class. The array overload does the same lookup but never builds a binding.
 * collectDependencies adds the library's base adapters mapper, which the framework can consult as
 * well.
 */
package com.calvavio.calvavio;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.calvavio.drive.camera.R;

import app.databinding.BackCameraAreaBinding;
import app.databinding.CarTypeSettingBinding;
import app.databinding.DvrInfoBinding;
import app.databinding.DvrPhotosBinding;
import app.databinding.FormatTfcardBinding;
import app.databinding.FrontCameraAreaBinding;
import app.databinding.ImpactSettingBindingImpl;
import app.databinding.LocalSdcardInfoBinding;
import app.databinding.MovieParkingBindingImpl;
import app.databinding.MyDvrBindingImpl;
import app.databinding.RestoreFactoryBindingImpl;
import app.databinding.SettingListBindingImpl;
import app.databinding.VideoPlayerBinding;
import app.databinding.VideoQualityBinding;
import app.databinding.VideoTimeBinding;
import app.databinding.VoiceTipsBinding;
import app.databinding.WifiPasswordBinding;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

/**
 * Maps this module's layout resource ids to binding classes. The lookup table, the constants and
 * the switch in getDataBinder must list the same layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 because SparseIntArray.get returns 0 for a missing key, and both getDataBinder methods
   * read 0 as "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYBACKCAMERAAREA = 1;

  private static final int LAYOUT_ACTIVITYCARTYPE = 2;

  private static final int LAYOUT_ACTIVITYCHANGEWIFIPASSWORD = 3;

  private static final int LAYOUT_ACTIVITYDVRINFO = 4;

  private static final int LAYOUT_ACTIVITYDVRPHOTOS = 5;

  private static final int LAYOUT_ACTIVITYDVRSDCARDINFO = 6;

  private static final int LAYOUT_ACTIVITYFORMATSDCARD = 7;

  private static final int LAYOUT_ACTIVITYFRONTCAMERAAREA = 8;

  private static final int LAYOUT_ACTIVITYIMPACTSETTING = 9;

  private static final int LAYOUT_ACTIVITYMAIN = 10;

  private static final int LAYOUT_ACTIVITYMOVIEPARKING = 11;

  private static final int LAYOUT_ACTIVITYRESTOREFACTORY = 12;

  private static final int LAYOUT_ACTIVITYSETTINGLIST = 13;

  private static final int LAYOUT_ACTIVITYVIDEOPLAYER = 14;

  private static final int LAYOUT_ACTIVITYVIDEOQUALITY = 15;

  private static final int LAYOUT_ACTIVITYVIDEOTIMESETTING = 16;

  private static final int LAYOUT_ACTIVITYVOICETIPS = 17;

  /**
   * Capacity 17 matches the puts below. A new layout needs its own constant, a put here and a case
   * in getDataBinder, or getDataBinder returns null for it.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Keys are resource ids from R.layout and values are the internal constants above. Registering
    // a resource id twice keeps only the later put.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_backcamera_area, LAYOUT_ACTIVITYBACKCAMERAAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_car_type, LAYOUT_ACTIVITYCARTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_wifi_password, LAYOUT_ACTIVITYCHANGEWIFIPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dvr_info, LAYOUT_ACTIVITYDVRINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dvr_photos, LAYOUT_ACTIVITYDVRPHOTOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dvr_sdcard_info, LAYOUT_ACTIVITYDVRSDCARDINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_format_sdcard, LAYOUT_ACTIVITYFORMATSDCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_frontcamera_area, LAYOUT_ACTIVITYFRONTCAMERAAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_impact_setting, LAYOUT_ACTIVITYIMPACTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_movie_parking, LAYOUT_ACTIVITYMOVIEPARKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_restore_factory, LAYOUT_ACTIVITYRESTOREFACTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_list, LAYOUT_ACTIVITYSETTINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_player, LAYOUT_ACTIVITYVIDEOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_quality, LAYOUT_ACTIVITYVIDEOQUALITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_time_setting, LAYOUT_ACTIVITYVIDEOTIMESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_voice_tips, LAYOUT_ACTIVITYVOICETIPS);
  }

  /**
   * Returns a one-element list holding the base adapters mapper from the data binding library. A
   * new list is built on every call.
   */
  @Override
  public List collectDependencies() {
    ArrayList result = new ArrayList(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds a binding in three steps: resource id to internal id, then tag check, then the
   * constructor. For example, R.layout.activity_main with a root tagged "layout/activity_main_0"
   * maps to internal id 10 and returns a new MyDvrBindingImpl. The same layout with any other
   * non-null tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that was never put in the lookup yields 0. The method then skips the switch and
    // returns null, without looking at the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag check runs before the switch, so a known layout whose root has no tag fails with
      // RuntimeException. That happens before any per-layout tag comparison.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBACKCAMERAAREA: {
          // Only the exact string with the "_0" suffix is accepted. equals on the literal also
          // handles non-String tags, which just fail the match and throw.
          if ("layout/activity_backcamera_area_0".equals(tag)) {
            return new BackCameraAreaBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_backcamera_area is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCARTYPE: {
          if ("layout/activity_car_type_0".equals(tag)) {
            return new CarTypeSettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_car_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANGEWIFIPASSWORD: {
          if ("layout/activity_change_wifi_password_0".equals(tag)) {
            return new WifiPasswordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_wifi_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDVRINFO: {
          if ("layout/activity_dvr_info_0".equals(tag)) {
            return new DvrInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dvr_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDVRPHOTOS: {
          if ("layout/activity_dvr_photos_0".equals(tag)) {
            return new DvrPhotosBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dvr_photos is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDVRSDCARDINFO: {
          if ("layout/activity_dvr_sdcard_info_0".equals(tag)) {
            return new LocalSdcardInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dvr_sdcard_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORMATSDCARD: {
          if ("layout/activity_format_sdcard_0".equals(tag)) {
            return new FormatTfcardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_format_sdcard is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFRONTCAMERAAREA: {
          if ("layout/activity_frontcamera_area_0".equals(tag)) {
            return new FrontCameraAreaBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_frontcamera_area is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMPACTSETTING: {
          if ("layout/activity_impact_setting_0".equals(tag)) {
            return new ImpactSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_impact_setting is invalid. Received: " + tag);
        }
        // The activity_main layout maps to MyDvrBindingImpl, not to a class named after the
        // layout.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MyDvrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOVIEPARKING: {
          if ("layout/activity_movie_parking_0".equals(tag)) {
            return new MovieParkingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_movie_parking is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESTOREFACTORY: {
          if ("layout/activity_restore_factory_0".equals(tag)) {
            return new RestoreFactoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_restore_factory is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGLIST: {
          if ("layout/activity_setting_list_0".equals(tag)) {
            return new SettingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOPLAYER: {
          if ("layout/activity_video_player_0".equals(tag)) {
            return new VideoPlayerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOQUALITY: {
          if ("layout/activity_video_quality_0".equals(tag)) {
            return new VideoQualityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_quality is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOTIMESETTING: {
          if ("layout/activity_video_time_setting_0".equals(tag)) {
            return new VideoTimeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_time_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVOICETIPS: {
          if ("layout/activity_voice_tips_0".equals(tag)) {
            return new VoiceTipsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_voice_tips is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from the lookup. Every case in the switch above either returns
    // or throws.
    return null;
  }

  /**
   * Multi-root variant that receives the roots as an array for one layout id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so a missing layout is never reported
    // for it.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. A known layout whose first view has no tag throws
      // RuntimeException.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Unknown layouts, and known ones whose first view has a tag, both end here with null.
    return null;
  }
}
