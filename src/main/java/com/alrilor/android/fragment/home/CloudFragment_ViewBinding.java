/*
 * Butter Knife view binding for CloudFragment. The constructor looks up each view in the source
 * hierarchy by id and stores it in the matching fragment field. It also attaches a debounced click
 * handler on the non-VIP notice that calls the fragment's onExtendVIP. unbind reverses this: it
 * nulls every bound field and removes that click listener, and it is meant to be called once per
 * binding.
 */
package com.alrilor.android.fragment.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrilor.android.R;
import com.alrilor.android.customview.button.SwitchButton;
import com.alrilor.android.customview.pin.PinView;
import com.skyfishjy.library.RippleBackground;

public class CloudFragment_ViewBinding implements Unbinder {
  /**
   * This is cleared by unbind and doubles as the "already unbound" marker.
   */
  private CloudFragment target;

  /**
   * A separate reference to the notice view is kept because unbind nulls the fragment's field
   * before removing the click listener.
   */
  private View nonVipNoticeView;

  /**
   * Every lookup is required, so a missing id or a view of the wrong class makes construction
   * fail, with the quoted description naming the field.
   */
  public CloudFragment_ViewBinding(final CloudFragment target, View source) {
    this.target = target;

    // This is a scratch variable used only for the notice view, which needs both a field and a
    // listener.
    View view;
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
    target.normalModeContainer = Utils.findRequiredViewAsType(source, R.id.normal_mode_container, "field 'normalModeContainer'", ViewGroup.class);
    target.serverListHeadWrapper = Utils.findRequiredView(source, R.id.server_list_head_wrapper, "field 'serverListHeadWrapper'");
    target.downloadUploadWrapper = Utils.findRequiredView(source, R.id.download_upload_wrapper, "field 'downloadUploadWrapper'");
    target.switchConnnectTimeWrapper = Utils.findRequiredView(source, R.id.switch_connnect_time_wrapper, "field 'switchConnnectTimeWrapper'");
    target.serverListHeadCaption = Utils.findRequiredViewAsType(source, R.id.server_list_head_text, "field 'serverListHeadCaption'", TextView.class);
    target.modeIconsWrapper = Utils.findRequiredView(source, R.id.mode_icons_wrapper, "field 'modeIconsWrapper'");
    target.proxiedAppsIcon = Utils.findRequiredViewAsType(source, R.id.proxied_apps_icon, "field 'proxiedAppsIcon'", ImageView.class);
    target.modeIcon = Utils.findRequiredViewAsType(source, R.id.mode_icon, "field 'modeIcon'", ImageView.class);
    target.strategyIcon = Utils.findRequiredViewAsType(source, R.id.strategy_icon, "field 'strategyIcon'", ImageView.class);
    target.defaultIcon = Utils.findRequiredViewAsType(source, R.id.default_icon, "field 'defaultIcon'", ImageView.class);
    target.ispIcon = Utils.findRequiredViewAsType(source, R.id.isp_optimization_icon, "field 'ispIcon'", ImageView.class);
    target.destinationIcon = Utils.findRequiredViewAsType(source, R.id.destination_optimization_icon, "field 'destinationIcon'", ImageView.class);
    target.uploadTxt = Utils.findRequiredViewAsType(source, R.id.upload_txt, "field 'uploadTxt'", TextView.class);
    // The id is spelled downlaod_txt here and must match the layout's id exactly for the lookup to
    // succeed.
    target.downloadTxt = Utils.findRequiredViewAsType(source, R.id.downlaod_txt, "field 'downloadTxt'", TextView.class);
    target.switchConnnectButton = Utils.findRequiredViewAsType(source, R.id.switch_connect_button, "field 'switchConnnectButton'", SwitchButton.class);
    target.serversLoadingIcon = Utils.findRequiredView(source, R.id.servers_loading_icon, "field 'serversLoadingIcon'");
    target.listViewWrapper = Utils.findRequiredViewAsType(source, R.id.server_list_wrapper, "field 'listViewWrapper'", FrameLayout.class);
    target.txtMoreServers = Utils.findRequiredViewAsType(source, R.id.more_servers_text, "field 'txtMoreServers'", TextView.class);
    target.btnMoreServers = Utils.findRequiredView(source, R.id.more_servers_button, "field 'btnMoreServers'");
    target.imgMoreServersIcon = Utils.findRequiredViewAsType(source, R.id.more_servers_button_icon, "field 'imgMoreServersIcon'", ImageView.class);
    target.btnConfigServersWrapper = Utils.findRequiredView(source, R.id.config_servers_button_wrapper, "field 'btnConfigServersWrapper'");
    target.imgManualSelectServersIconWrapper = Utils.findRequiredView(source, R.id.manual_select_servers_button_wrapper, "field 'imgManualSelectServersIconWrapper'");
    target.imgManualSelectServersIcon = Utils.findRequiredViewAsType(source, R.id.manual_select_servers_button_icon, "field 'imgManualSelectServersIcon'", ImageView.class);
    target.imgReloadServersIconWrapper = Utils.findRequiredView(source, R.id.reload_servers_button_icon_wrapper, "field 'imgReloadServersIconWrapper'");
    target.imgReloadServersIcon = Utils.findRequiredViewAsType(source, R.id.reload_servers_button_icon, "field 'imgReloadServersIcon'", ImageView.class);
    // The description names both the field and the handler method because this view feeds both.
    view = Utils.findRequiredView(source, R.id.non_vip_notice, "field 'viewNonVipNotice' and method 'onExtendVIP'");
    target.viewNonVipNotice = view;
    nonVipNoticeView = view;
    // Butter Knife's debouncing listener drops rapid repeat taps, so onExtendVIP does not fire
    // twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onExtendVIP(clickedView);
      }
    });
    target.txtNonVipNotice = Utils.findRequiredViewAsType(source, R.id.non_vip_notice_text, "field 'txtNonVipNotice'", TextView.class);
    target.mapViewWrapper = Utils.findRequiredViewAsType(source, R.id.world_map_wrapper, "field 'mapViewWrapper'", RelativeLayout.class);
    // The map is a PinView, the type the widget helper relies on for changePinColor and
    // animateScaleAndCenter.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.world_map, "field 'mapView'", PinView.class);
    target.rippleBackground = Utils.findRequiredViewAsType(source, R.id.ripple_background, "field 'rippleBackground'", RippleBackground.class);
    target.goButton = Utils.findRequiredViewAsType(source, R.id.go_button, "field 'goButton'", ImageView.class);
    target.strategyActionButton = Utils.findRequiredView(source, R.id.strategy_action_button, "field 'strategyActionButton'");
    target.strategyActionIcon = Utils.findRequiredViewAsType(source, R.id.strategy_action_button_icon, "field 'strategyActionIcon'", ImageView.class);
    target.infoBtnWrapper = Utils.findRequiredView(source, R.id.info_button_wrapper, "field 'infoBtnWrapper'");
    target.infoBtn = Utils.findRequiredViewAsType(source, R.id.info_button, "field 'infoBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    CloudFragment target = this.target;
    // A second unbind throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so the binding counts as released even if a
    // later step fails.
    this.target = null;

    target.mainContainer = null;
    target.normalModeContainer = null;
    target.serverListHeadWrapper = null;
    target.downloadUploadWrapper = null;
    target.switchConnnectTimeWrapper = null;
    target.serverListHeadCaption = null;
    target.modeIconsWrapper = null;
    target.proxiedAppsIcon = null;
    target.modeIcon = null;
    target.strategyIcon = null;
    target.defaultIcon = null;
    target.ispIcon = null;
    target.destinationIcon = null;
    target.uploadTxt = null;
    target.downloadTxt = null;
    target.switchConnnectButton = null;
    target.serversLoadingIcon = null;
    target.listViewWrapper = null;
    target.txtMoreServers = null;
    target.btnMoreServers = null;
    target.imgMoreServersIcon = null;
    target.btnConfigServersWrapper = null;
    target.imgManualSelectServersIconWrapper = null;
    target.imgManualSelectServersIcon = null;
    target.imgReloadServersIconWrapper = null;
    target.imgReloadServersIcon = null;
    target.viewNonVipNotice = null;
    target.txtNonVipNotice = null;
    target.mapViewWrapper = null;
    target.mapView = null;
    target.rippleBackground = null;
    target.goButton = null;
    target.strategyActionButton = null;
    target.strategyActionIcon = null;
    target.infoBtnWrapper = null;
    target.infoBtn = null;

    // The stored reference is used because target.viewNonVipNotice was already set to null above.
    // Removing the listener drops its hold on the fragment.
    nonVipNoticeView.setOnClickListener(null);
    nonVipNoticeView = null;
  }
}
