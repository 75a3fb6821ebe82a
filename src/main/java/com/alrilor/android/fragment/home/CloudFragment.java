/*
 * Runs the home screen's cloud tab. It shows the VPN connect controls, a server list with matching
 * map pins, and a status card of routing icons, and it turns user actions into event packets that
 * CloudFragmentEventHandler sends. setup must receive the host activity before the views are
 * built, because most methods read vpnServiceContext and parentActivity. setupViewByState redraws
 * the controls for STOPPED, CONNECTED or any in-between state; lifecycle callbacks, theme changes
 * and reconnect handling all call it. Speed and ping tests share one queue-driven loop in which
 * startNextTest sends the head event and a Timer limits how long each test may take. Servers known
 * to the service and servers stored by hand, which a Loader reads, are merged in
 * refreshServerList, which keeps one widget per view tag and rebuilds the list.
 */
package com.alrilor.android.fragment.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.alrilor.android.AppStart;
import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.MarioTheme;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.SpeedTestWrapperActivity;
import com.alrilor.android.activity.TestScanActivity;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.activity.user.LoginActivity;
import com.alrilor.android.activity.user.LoginHelper;
import com.alrilor.android.activity.user.NetworkHelper;
import com.alrilor.android.customview.button.SwitchButton;
import com.alrilor.android.customview.pin.PinView;
import com.alrilor.android.customview.popup.ManualSelectServerPopup;
import com.alrilor.android.customview.popup.SelectServersPopup;
import com.alrilor.android.customview.tab.ITabClickListener;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.feature.animation.CustomAnimator;
import com.alrilor.android.fragment.BaseRootFragment;
import com.alrilor.android.loader.CloudServersLoader;
import com.alrilor.android.loader.event.CloudServerAddedEvent;
import com.alrilor.android.loader.event.StrategyChangedEvent;
import com.alrilor.android.loader.event.StrategyManualServersChangedEvent;
import com.alrilor.android.loader.event.UserSessionUpdateEvent;
import com.alrilor.android.model.AppsProxy;
import com.alrilor.android.model.CityDto;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.Country;
import com.alrilor.android.model.ISP;
import com.alrilor.android.model.MkProtoServerDto;
import com.alrilor.android.model.RouterDefaultRule;
import com.alrilor.android.model.RouterMode;
import com.alrilor.android.model.RouterStrategy;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.AddOutProtoEvent;
import com.alrilor.android.packet.event.IPCPingTestEvent;
import com.alrilor.android.packet.event.IPCSpeedTestEvent;
import com.alrilor.android.packet.event.RemoveOutProtoEvent;
import com.alrilor.android.packet.event.StopVPNEvent;
import com.alrilor.android.persistence.CloudServerDataSource;
import com.alrilor.android.service.VPNServiceContext;
import com.alrilor.android.util.DialogUtility;
import com.alrilor.android.util.DrawableUtility;
import com.alrilor.android.util.GsonHelper;
import com.alrilor.android.util.LocaleHelper;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.PrefUtil;
import com.alrilor.android.util.State;
import com.alrilor.android.util.TransactionUtil;
import com.alrilor.android.util.Version;
import com.alrilor.android.widget.server.MaikrServerExpandableWidget;
import com.alrilor.android.widget.server.ServerItemExpandAminEndListener;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.pixplicity.sharp.Sharp;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import razerdp.basepopup.BasePopupWindow;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Sign-in results arrive through OnSigninListener and row callbacks through
 * ServerExpandableWidgetListener. The MkProto dialog callback saves a confirmed server, and the
 * EasyPermissions callbacks serve the camera request, so this one class is the listener for all of
 * them.
 */
public class CloudFragment extends BaseRootFragment
        implements LoginHelper.OnSigninListener,
        ITabClickListener,
        DialogUtility.MkProtoInfoDialogCallback,
        MaikrServerExpandableWidget.ServerExpandableWidgetListener, EasyPermissions.PermissionCallbacks {
    static {
        // Runs once when the class loads, before any instance inflates a layout, so AppCompat can
        // load the vector icons set from resources in fragment_cloud.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    static Logger logger = Logger.getLogger(CloudFragment.class);

    /**
     * This scale is used both to rasterise the world map in onCreateView and to turn city and
     * server locations into pin points, so pins and map share one coordinate scale.
     */
    public static final float MAP_ZOOM_FACTOR = 2.0f;
    /**
     * Loader id for the stored-servers loader started in onActivityCreated; it only needs to be
     * unique within this fragment's LoaderManager.
     */
    private static final int FETCH_SERVERS_LOADER = 0;

    /**
     * Built in setup from the host activity.
     */
    CustomAnimator listViewAnimator;

    // wrappers
    @BindView(R.id.normal_mode_container)
    ViewGroup normalModeContainer;
    @BindView(R.id.main_container)
    ViewGroup mainContainer;

    // action button
    @BindView(R.id.go_button)
    ImageView goButton;
    @BindView(R.id.strategy_action_button)
    View strategyActionButton;
    @BindView(R.id.switch_connect_button)
    SwitchButton switchConnnectButton;
    @BindView(R.id.strategy_action_button_icon)
    ImageView strategyActionIcon;

    // switch button and connecting time when vpnService started
    @BindView(R.id.switch_connnect_time_wrapper)
    View switchConnnectTimeWrapper;
    @BindView(R.id.ripple_background)
    RippleBackground rippleBackground;
    /**
     * Holds the theme background colour saved by notifyByThemeChanged. The start and stop paths
     * paint the switch in the warning colour, and the CONNECTED branch of setupViewByState puts
     * this colour back as the unchecked colour.
     */
    private int switchConnnectButtonUncheckColor;

    // top info card
    @BindView(R.id.info_button)
    ImageView infoBtn;
    @BindView(R.id.info_button_wrapper)
    View infoBtnWrapper;

    // top info card speed display
    @BindView(R.id.download_upload_wrapper)
    View downloadUploadWrapper;
    @BindView(R.id.downlaod_txt)
    TextView downloadTxt;
    @BindView(R.id.upload_txt)
    TextView uploadTxt;

    // top info card - mode icons wrapper
    @BindView(R.id.mode_icons_wrapper)
    View modeIconsWrapper;
    @BindView(R.id.proxied_apps_icon)
    ImageView proxiedAppsIcon;
    @BindView(R.id.mode_icon)
    ImageView modeIcon;
    @BindView(R.id.strategy_icon)
    ImageView strategyIcon;
    @BindView(R.id.default_icon)
    ImageView defaultIcon;
    @BindView(R.id.isp_optimization_icon)
    ImageView ispIcon;
    @BindView(R.id.destination_optimization_icon)
    ImageView destinationIcon;

    // list view
    @BindView(R.id.server_list_wrapper)
    FrameLayout listViewWrapper;
    @BindView(R.id.server_list_head_wrapper)
    View serverListHeadWrapper;
    @BindView(R.id.server_list_head_text)
    TextView serverListHeadCaption;
    @BindView(R.id.servers_loading_icon)
    View serversLoadingIcon;
    @BindView(R.id.more_servers_text)
    TextView txtMoreServers;
    @BindView(R.id.more_servers_button)
    View btnMoreServers;
    /**
     * Chooses between showing every server and showing only the first SERVER_SHOW_SIZE. The more
     * button toggles it, and starting a speed or ping run forces it to true so every row under
     * test is visible.
     */
    boolean btnMoreServersExpanded;

    @BindView(R.id.non_vip_notice)
    View viewNonVipNotice;

    /**
     * Circular menu with the ping, speed and manual sub-buttons, attached to strategyActionButton.
     * It is built in onCreateView, and onPageDeselected and setupViewByState call isOpen on it, so
     * they depend on onCreateView having run.
     */
    FloatingActionMenu strategyActionMenu;
    SubActionButton speedTestButton;
    SubActionButton pingTestButton;
    SubActionButton manualButton;
    ImageView speedTestImage;
    ImageView pingTestImage;
    ImageView manualSubButton;

    @BindView(R.id.world_map_wrapper)
    RelativeLayout mapViewWrapper;
    @BindView(R.id.reload_servers_button_icon)
    ImageView imgReloadServersIcon;
    @BindView(R.id.reload_servers_button_icon_wrapper)
    View imgReloadServersIconWrapper;
    @BindView(R.id.manual_select_servers_button_icon)
    ImageView imgManualSelectServersIcon;
    @BindView(R.id.manual_select_servers_button_wrapper)
    View imgManualSelectServersIconWrapper;
    @BindView(R.id.config_servers_button_wrapper)
    View btnConfigServersWrapper;
    @BindView(R.id.more_servers_button_icon)
    ImageView imgMoreServersIcon;
    @BindView(R.id.world_map)
    PinView mapView;
    @BindView(R.id.non_vip_notice_text)
    TextView txtNonVipNotice;

    Activity parentActivity;
    VPNServiceContext vpnServiceContext;
    /**
     * A new DragLinearLayout is made by every refreshServerListWithMoreButton call and added to
     * listViewWrapper; it holds the server rows.
     */
    private DragLinearLayout listView;
    /**
     * Manual ordering mode, toggled by manualButton. While it is true every row gets a drag
     * handle, and each swap reorders cloudServers and publishes the new id order.
     */
    boolean listViewDraggable;
    /**
     * Size argument given to each IPCSpeedTestEvent.create call.
     */
    private final int speedTestSize = 1000000;
    /**
     * Selects between two presentations of a start or stop: false uses the ripple around the go
     * button, and true uses the colours and checked state of the switch. It is set from outside
     * through setGoButtonClicked.
     */
    private boolean goButtonClicked = false;
    /**
     * Besides blocking repeated taps, stoppedReconnect reads it: a stop that arrives while it is
     * still set starts the connection again.
     */
    boolean goButtonTapped = false;
    /**
     * Set while a start or stop is under way. The switch's checked listener returns early while it
     * is set, so the setChecked calls made by onVPNServiceStopping and by the go-button branch of
     * onVPNServiceStarting do not start or stop the service again. resetVpnServiceStatusChanging
     * clears it.
     */
    private boolean vpnServiceStatusChanging = false;
    boolean serversSortable = true;
    boolean serversSortRequested = false;
    /**
     * Speed tests waiting to run, in send order. The head is the test in flight and stays there
     * until a result or the timeout removes it. Results whose test id is not in the queue are
     * dropped.
     */
    List<IPCSpeedTestEvent> speedTestQueue = new LinkedList<>();
    /**
     * Ping tests waiting to run. A ping run puts every server in here PING_TEST_REPESTS times.
     */
    List<IPCPingTestEvent> pingTestQueue = new LinkedList<>();
    /**
     * Cleared at the start of each ping run.
     */
    Map<String, List<Integer>> pingResults = new HashMap<>();
    /**
     * Gets this fragment. It owns the EventBus registration, sends every packet built here, and
     * receives the test results that pass the id filter.
     */
    private final CloudFragmentEventHandler eventHandler = new CloudFragmentEventHandler(this);
    /**
     * Handles row clicks, row expansion and the connecting animation for the server widgets.
     */
    final CloudFragmentWidgetHelper widgetHelper = new CloudFragmentWidgetHelper(this);

    /**
     * Display order of the servers. The drag swap listener, the score sort and updateServerids all
     * reorder this list, and the rows are rebuilt from it.
     */
    List<CloudServerDto> cloudServers = new ArrayList<>();
    /**
     * One widget per server, keyed by the server's view tag. refreshServerList rebuilds the map
     * and reuses existing widgets, so row state survives a refresh.
     */
    Map<String, MaikrServerExpandableWidget> serverWidgetMap = new HashMap<>();

    /**
     * Watchdog for each test: a speed test gets 15,000 ms and a ping gets 3,000 ms before
     * TestTimerTask drops it and moves on.
     */
    private static long SPEED_TEST_TIMEOUT = 15 * 1000;
    private static long PING_TEST_TIMEOUT = 3 * 1000;
    /**
     * Each server is pinged this many times per run. For example, 3 servers queue 15 pings, which
     * take at most about 15 × 3 s = 45 s if none answers.
     */
    public static final int PING_TEST_REPESTS = 5;
    /**
     * Number of rows shown while the list is collapsed. For example, 7 servers show 4 rows and a
     * more button whose caption is formatted with 3.
     */
    public static final int SERVER_SHOW_SIZE = 4;

    /**
     * Set when the info button starts a tour so a second tap does nothing. The overlay click
     * listener of the manual-actions step clears it.
     */
    private boolean tourGuiding;
    /**
     * tourGuideHandler is the running tour sequence whose next() the overlay listeners call;
     * startGuideHandler is the first-start pointer at the go button.
     */
    private TourGuide tourGuideHandler, startGuideHandler;
    /**
     * Lets anonymous listeners reach this fragment, since inside them `this` is the listener
     * object.
     */
    private CloudFragment that = this;

    /**
     * Kept from onCreateView so refreshServerList can inflate new server widgets later.
     */
    private LayoutInflater inflater;

    /**
     * Root view whose background colour and alpha setupViewByState changes with the service state.
     */
    private View rootView;

    /**
     * testEndTimer is the 10-second window after the last test, and isTesting stays true while it
     * is non-null. testTimer is the watchdog for the test in flight.
     */
    private Timer testEndTimer;
    private Timer testTimer;

    /**
     * Reapplies every theme colour to the static views, the row widgets and the action buttons. It
     * ends with setupViewByState so the colours that depend on the state, such as the switch and
     * the backgrounds, win over the plain theme colours set here.
     */
    @Override
    public void notifyByThemeChanged() {
        MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());
        themeHelper.setTextColorByAttr(
                serverListHeadCaption, R.attr.custom_attr_app_text_secondary_color);
        themeHelper.setTextColorByAttr(
                downloadTxt, R.attr.custom_attr_app_text_secondary_color);
        themeHelper.getColorByAttr(R.attr.custom_attr_app_text_secondary_color);
        DrawableUtility.setTextViewDrawableColor(
                uploadTxt, themeHelper.getColorByAttr(R.attr.custom_attr_app_text_hint_color));
        themeHelper.setTextColorByAttr(
                uploadTxt, R.attr.custom_attr_app_text_secondary_color);

        themeHelper.setTintImageDrawableByAttr(proxiedAppsIcon, proxiedAppsIcon.getDrawable(),
                R.attr.custom_attr_app_text_secondary_color);
        themeHelper.setTintImageDrawableByAttr(modeIcon, modeIcon.getDrawable(),
                R.attr.custom_attr_app_text_secondary_color);
        themeHelper.setTintImageDrawableByAttr(strategyIcon, strategyIcon.getDrawable(),
                R.attr.custom_attr_app_text_secondary_color);
        themeHelper.setTintImageDrawableByAttr(defaultIcon, defaultIcon.getDrawable(),
                R.attr.custom_attr_app_text_secondary_color);
        themeHelper.setTintImageDrawableByAttr(ispIcon, ispIcon.getDrawable(),
                R.attr.custom_attr_app_text_secondary_color);

        int textHighLightColor = themeHelper.getColorByAttr(R.attr.custom_attr_app_text_highlight_color);
        int bgColor = themeHelper.getColorByAttr(R.attr.custom_attr_app_bg_color);
        // Saved so the CONNECTED branch of setupViewByState can restore it after the warning
        // colour used while starting or stopping.
        switchConnnectButtonUncheckColor = bgColor;
        switchConnnectButton.updateCheckStateColor(textHighLightColor);
        switchConnnectButton.setCheckedColor(textHighLightColor);

        switchConnnectButton.setUncheckColor(bgColor);

        // Rows already built restyle themselves through their own notifyByThemeChanged.
        if (serverWidgetMap.size() > 0) {
            Collection<MaikrServerExpandableWidget> widgets = serverWidgetMap.values();
            for (MaikrServerExpandableWidget widget : widgets) {
                widget.notifyByThemeChanged();
            }
        }

        themeHelper.setTextColorByAttr(
                txtMoreServers, R.attr.custom_attr_app_text_hint_color);
        themeHelper.setTintImageDrawable(imgMoreServersIcon,
                getResources().getDrawable(R.drawable.ic_expand_arrow_gray),
                themeHelper.getColorStateListByAttr(R.attr.custom_attr_app_text_hint_color));
        themeHelper.setTintImageDrawable(imgManualSelectServersIcon,
                getContext().getDrawable(R.drawable.ic_strategy_manual),
                themeHelper.getColorStateListByAttr(R.attr.custom_attr_app_text_highlight_color));
        themeHelper.setTintImageDrawable(imgReloadServersIcon,
                getContext().getDrawable(R.drawable.ic_international_connection),
                themeHelper.getColorStateListByAttr(R.attr.custom_attr_app_text_highlight_color));

        themeHelper.setBackgroundColorByAttr(
                viewNonVipNotice,
                R.attr.custom_attr_secondary_btn_bg_color);
        themeHelper.setTextColorByAttr(
                txtNonVipNotice, R.attr.custom_attr_app_text_warn_color);

        themeHelper.setTintImageDrawable(
               strategyActionIcon,
               getContext().getDrawable(R.drawable.ic_four_squares),
                themeHelper.getColorStateListByAttr(R.attr.custom_attr_app_text_highlight_color));

        themeHelper.setTintImageDrawableByAttr(
            pingTestImage,
            getResources().getDrawable(R.drawable.ic_youtube),
            R.attr.custom_attr_app_text_highlight_color);

        themeHelper.setTintImageDrawableByAttr(
            speedTestImage,
            getResources().getDrawable(R.drawable.ic_speed_test),
            R.attr.custom_attr_app_text_highlight_color);

        // The manual sub-button shows the close icon while drag mode is on, so after a theme
        // change the icon still matches listViewDraggable.
        if (!listViewDraggable) {
            themeHelper.setTintImageDrawableByAttr(
                    manualSubButton,
                    getResources().getDrawable(R.drawable.ic_strategy_manual),
                    R.attr.custom_attr_app_text_highlight_color);
        } else {
            themeHelper.setTintImageDrawableByAttr(
                    manualSubButton,
                    getResources().getDrawable(R.drawable.ic_close_vector),
                    R.attr.custom_attr_app_text_highlight_color);
        }
        // The sub-action buttons take their background from the theme tag rather than from an
        // attribute.
        MarioTheme theme = getThemeTag();
        manualButton.setBackgroundByTheme(getContext(), theme);
        speedTestButton.setBackgroundByTheme(getContext(), theme);
        pingTestButton.setBackgroundByTheme(getContext(), theme);

        themeHelper.setTintImageDrawable(
                infoBtn,
                getContext().getDrawable(R.drawable.ic_info_black),
                themeHelper.getColorStateListByAttr(
                        R.attr.custom_attr_app_text_secondary_color));

        // Skipped until setup has supplied the service context.
        if (vpnServiceContext != null) setupViewByState(vpnServiceContext.getState());
    }

    /**
     * Shows two fixed city pins on the map and hides the go button and ripple, then hides them
     * again after 5 seconds on the main looper. CityDto.getCity may return null, and each pin is
     * added only when its city was found.
     */
    private void debug_test() {
        rippleBackground.setVisibility(View.GONE);
        goButton.setVisibility(View.GONE);

        List<PointF> pins = new ArrayList<>();
        CityDto newyork = CityDto.getCity("Wellington");
        if (newyork != null) {
            pins.add(newyork.getCityPoint(MAP_ZOOM_FACTOR));
        }

        newyork = CityDto.getCity("Helsinki");
        if (newyork != null) {
            pins.add(newyork.getCityPoint(MAP_ZOOM_FACTOR));
        }

        mapView.setPins(pins);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                rippleBackground.setVisibility(View.GONE);
                goButton.setVisibility(View.GONE);
            }
        };

        mainHandler.postDelayed(myRunnable, 5000);
    }

    /**
     * Must run before the fragment's views or callbacks are used. The activity is expected to
     * implement VPNServiceContext; otherwise vpnServiceContext stays null, and most paths here use
     * it without a check.
     */
    public void setup(Activity activity) {
        parentActivity = activity;
        if (activity instanceof VPNServiceContext) {
            vpnServiceContext = (VPNServiceContext) activity;
        }
        listViewAnimator = new CustomAnimator(parentActivity);
    }

    /**
     * Row clicks are handled by widgetHelper, which receives the row and whether it is the current
     * one.
     */
    @Override
    public void itemClicked(MaikrServerExpandableWidget widget, boolean current) {
        widgetHelper.itemClicked(widget, current);
    }

    /**
     * Expansion is handled by widgetHelper, which calls widgetListener when the row animation
     * ends.
     */
    @Override
    public void itemExpand(MaikrServerExpandableWidget widget, boolean isExpand, final ServerItemExpandAminEndListener widgetListener) {
        widgetHelper.itemExpand(widget, isExpand, widgetListener);
    }

    /**
     * Collapses the row before leaving, so it is closed when the user returns, and passes the
     * server id to the speed test screen in the bundle.
     */
    @Override
    public void gotoSpeedTestActivity(String serverId, MaikrServerExpandableWidget widget) {
        widgetHelper.doWidgetCollapse(widget, null);
        Bundle bundle = new Bundle();
        bundle.putString(SpeedTestWrapperActivity.SERVER_ID, serverId);
        // No result is read back; a request code would reach HomeActivity.onActivityResult.
        TransactionUtil.goToWithBundle(getActivity(), SpeedTestWrapperActivity.class, bundle);
    }

    /**
     * Returns false as soon as any widget is animating and true when none is. For example, with 3
     * rows and the second halfway through expanding, the result is false.
     */
    @Override
    public boolean checkAnimationRunning(MaikrServerExpandableWidget widget) {
        Collection<MaikrServerExpandableWidget> widgetSet = serverWidgetMap.values();
        for (MaikrServerExpandableWidget i : widgetSet) {
            if (i.isAnimationRunning()) return false;
        }
        return true;
    }

    private boolean isVpnServiceStatusChanging() {
        return vpnServiceStatusChanging;
    }

    /**
     * Clears the guard so the switch's listener reacts to taps again.
     */
    void resetVpnServiceStatusChanging() {
        vpnServiceStatusChanging = false;
    }

    public boolean isGoButtonClicked() {
        return goButtonClicked;
    }

    public void setGoButtonClicked(boolean goButtonClicked) {
        this.goButtonClicked = goButtonClicked;
    }

    /**
     * Paints the starting state. Without the go button (goButtonClicked false), it sets the guard
     * and shows a fast ripple, 6 rings at 1,500 ms, in place of the go button. With the go button,
     * the switch turns the warning colour and is disabled until setupViewByState enables it again.
     * Both callers here pass ignoreStates true.
     */
    private void onVPNServiceStarting(boolean ignoreStates) {
        // turning on
        MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());
        int wainingColor = themeHelper.getColorByAttr(R.attr.custom_attr_app_text_warn_color);

        if (!isGoButtonClicked()) {
            vpnServiceStatusChanging = true;
            rippleBackground.setVisibility(View.VISIBLE);
            rippleBackground.stopRippleAnimation();
            rippleBackground.setRippleAmount(6);
            rippleBackground.setRippleDurationTime(1500);
            rippleBackground.refresh();
            rippleBackground.startRippleAnimation();
            goButton.setVisibility(View.GONE);
        } else {
            switchConnnectButton.setUncheckColor(wainingColor);
            switchConnnectButton.setCheckedColor(wainingColor);
            switchConnnectButton.updateCheckStateColor(wainingColor);

            // When states are not ignored, the switch is enabled only long enough to flip it from
            // unchecked to checked, then disabled again below.
            if (!ignoreStates) {
                switchConnnectButton.setEnabled(true);
                switchConnnectButton.setIsChecked(false);
                switchConnnectButton.setChecked(true);
            } else {
                switchConnnectButton.invalidate();
            }

            switchConnnectButton.setEnabled(false);
            serversLoadingIcon.setVisibility(View.VISIBLE);
        }

        // Every row whose server can't be stopped by hand shows the connecting state, and its map
        // pin turns the warning colour.
        Collection<MaikrServerExpandableWidget> widgets = serverWidgetMap.values();
        for (MaikrServerExpandableWidget widget : widgets) {
            // A server added by hand starts only from its own switch.
            if (widget.getServer().canStopManually()) continue;
            widget.onServerConnecting(false);
            mapView.changePinColor(widget.getServer().getLocation(MAP_ZOOM_FACTOR), wainingColor);
        }
    }

    /**
     * Paints the stopping state. It sets the guard, turns the switch the warning colour for 5
     * seconds, and empties both test queues. The only caller here passes ignoreStates true,
     * because the user has already flipped the switch.
     */
    private void onVPNServiceStopping(boolean ignoreStates) {
        MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());
        int wainingColor = themeHelper.getColorByAttr(R.attr.custom_attr_app_text_warn_color);

        // turning off
        vpnServiceStatusChanging = true;
        // These are the colours before this call; the delayed task puts them back.
        int originalCheckedColor = switchConnnectButton.getCheckedColor();
        int originalColor = switchConnnectButton.getUncheckColor();

        switchConnnectButton.updateCheckStateColor(wainingColor);
        switchConnnectButton.setUncheckColor(wainingColor);
        switchConnnectButton.setCheckedColor(wainingColor);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                switchConnnectButton.setCheckedColor(originalCheckedColor);
                switchConnnectButton.setUncheckColor(originalColor);
                switchConnnectButton.updateCheckStateColor(originalColor);

                switchConnnectButton.invalidate();
            }
        };

        // The original colours return after 5 seconds whatever the outcome, and setupViewByState
        // may repaint earlier.
        mainHandler.postDelayed(myRunnable, 5000);

        if (!ignoreStates) {
            switchConnnectButton.setEnabled(true);
            switchConnnectButton.setIsChecked(true);
            switchConnnectButton.setChecked(false);
        } else switchConnnectButton.invalidate();

        switchConnnectButton.setEnabled(false);

        // With the queues empty, any late test result fails the id check and is dropped, and
        // isTesting turns false unless testEndTimer is still running.
        speedTestQueue.clear();
        pingTestQueue.clear();
    }

    /**
     * Scans the whole ping queue, skipping null ids, for the incoming test id. A result for an id
     * not queued, for example one arriving after a stop emptied the queue, is ignored. A matched
     * result goes to the event handler unchanged.
     */
    public void onPingTestResult(String testId, String serverId, final int ping, final int tcpLatency, final int tlsLatency) {
        boolean found = false;
        for (IPCPingTestEvent event : pingTestQueue) {
            String id = event.getTest_id();
            if (id == null) continue;
            if (id.equals(testId)) found = true;
        }
        if (!found) return;

        eventHandler.onPingTestResult(testId, serverId, ping, tcpLatency, tlsLatency);
    }

    /**
     * Uses the same filter as pings, against the speed queue; only results for queued speed tests
     * reach the event handler.
     */
    public void onSpeedTestResult(String testId, String serverId, int speed, int tcpLatency, int tlsLatency) {
        boolean found = false;
        for (IPCSpeedTestEvent event : speedTestQueue) {
            String id = event.getTest_id();
            if (id == null) continue;
            if (id.equals(testId)) found = true;
        }
        if (!found) return;

        eventHandler.onSpeedTestResult(testId, serverId, speed, tcpLatency, tlsLatency);
    }

    /**
     * Progress reports go through the same queue check, so progress for a test dropped by a
     * timeout or a stop is not shown.
     */
    public void onSpeedTestProgress(String testId, String serverId, int len, int size, int speed) {
        boolean found = false;
        for (IPCSpeedTestEvent event : speedTestQueue) {
            String id = event.getTest_id();
            if (id == null) continue;
            if (id.equals(testId)) found = true;
        }
        if (!found) return;

        eventHandler.onSpeedTestProgress(testId, serverId, len, size, speed);
    }

    /**
     * Maps the stored string to an AppsProxy. UNDEFINED leaves the current icon. The tint is
     * applied again because setImageResource replaces the drawable and its tint.
     */
    void setProxiedAppsIcon(String proxied_apps) {
        AppsProxy proxy = AppsProxy.getAppsProxy(proxied_apps);
        if (proxy == AppsProxy.UNDEFINED) return;
        proxiedAppsIcon.setImageResource(
                proxy.getIconRes());

        MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());
        themeHelper.setTintImageDrawableByAttr(
                proxiedAppsIcon,
                proxiedAppsIcon.getDrawable(),
                R.attr.custom_attr_app_text_secondary_color);
    }

    /**
     * Shows or hides the strategy and default icons by mode. OPTIMIZED shows both, GLOBAL_VPN
     * hides the default icon, and OFF hides both; INVISIBLE keeps their space in the row. The two
     * China modes also force the default icon to Direct or Proxy. A mode not listed leaves the
     * visibility unchanged but still sets the mode icon.
     */
    void setModeIcon(String mode) {
        RouterMode routerMode = RouterMode.getMode(mode);
        if (routerMode == RouterMode.UNDEFINED) return;

        if (routerMode == RouterMode.OPTIMIZED) {
            strategyIcon.setVisibility(View.VISIBLE);
            defaultIcon.setVisibility(View.VISIBLE);
        } else if (routerMode == RouterMode.GLOBAL_VPN) {
            strategyIcon.setVisibility(View.VISIBLE);
            defaultIcon.setVisibility(View.INVISIBLE);
        } else if (routerMode == RouterMode.OFF) {
            strategyIcon.setVisibility(View.INVISIBLE);
            defaultIcon.setVisibility(View.INVISIBLE);
        } else if (routerMode == RouterMode.BYPASS_CHINA) {
            strategyIcon.setVisibility(View.VISIBLE);
            defaultIcon.setVisibility(View.VISIBLE);
            defaultIcon.setImageResource(RouterDefaultRule.Direct.getIconRes());

            MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());
            themeHelper.setTintImageDrawableByAttr(
                    defaultIcon,
                    defaultIcon.getDrawable(),
                    R.attr.custom_attr_app_text_secondary_color);
        } else if (routerMode == RouterMode.PROXY_ALL_BUT_CHINA) {
            strategyIcon.setVisibility(View.VISIBLE);
            defaultIcon.setVisibility(View.VISIBLE);
            defaultIcon.setImageResource(RouterDefaultRule.Proxy.getIconRes());

            MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());
            themeHelper.setTintImageDrawableByAttr(
                    defaultIcon,
                    defaultIcon.getDrawable(),
                    R.attr.custom_attr_app_text_secondary_color);
        }

        modeIcon.setImageResource(routerMode.getIconRes());
        MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());
        themeHelper.setTintImageDrawableByAttr(
                modeIcon, modeIcon.getDrawable(), R.attr.custom_attr_app_text_secondary_color);
    }

    /**
     * UNDEFINED leaves the current strategy icon. Any other strategy swaps the icon and applies
     * the tint again.
     */
    void setStrategyIcon(String strategy) {
        RouterStrategy routerStrategy = RouterStrategy.getStrategy(strategy);
        if (routerStrategy == RouterStrategy.UNDEFINED) return;

        strategyIcon.setImageResource(
                routerStrategy.getIconRes());

        MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());
        themeHelper.setTintImageDrawableByAttr(
                strategyIcon,
                strategyIcon.getDrawable(),
                R.attr.custom_attr_app_text_secondary_color);
    }

    /**
     * Sets the default-rule icon. In onCreateView this runs after setModeIcon, so the stored
     * default route replaces the icon that the China modes forced.
     */
    void setDefaultMode(String defaultRoute) {
        RouterDefaultRule defaultRule = RouterDefaultRule.getDefaultRule(defaultRoute);
        if (defaultRule == RouterDefaultRule.UNDEFINED) return;

        defaultIcon.setImageResource(defaultRule.getIconRes());

        MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());
        themeHelper.setTintImageDrawableByAttr(
                defaultIcon,
                defaultIcon.getDrawable(),
                R.attr.custom_attr_app_text_secondary_color);
    }

    /**
     * ISP.NONE hides the icon with GONE, which also frees its space. Any other ISP shows the same
     * generic ISP icon.
     */
    void setIsp(String ispName) {
        ISP isp = ISP.getISP(ispName);
        if(isp == ISP.NONE) {
            ispIcon.setVisibility(View.GONE);
            return;
        }

        ispIcon.setVisibility(View.VISIBLE);
        ispIcon.setImageResource(R.drawable.ic_isp);

        MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());
        themeHelper.setTintImageDrawableByAttr(
                ispIcon,
                ispIcon.getDrawable(),
                R.attr.custom_attr_app_text_secondary_color);
    }

    /**
     * A null name hides the icon. Any other name is looked up with Country.getCountry, and that
     * country's flag is shown.
     */
    void setDestination(String destName) {
        if(destName == null) {
            destinationIcon.setVisibility(View.GONE);
            return;
        }

        Country destination = Country.getCountry(destName);
        destinationIcon.setVisibility(View.VISIBLE);
        destinationIcon.setImageResource(destination.getFlagRes());
    }

    /**
     * Does nothing if the row's server is already started. Otherwise it sends an MT_EVENT packet
     * that carries an AddOutProtoEvent for that server.
     */
    @Override
    public void widgetRequestConnect(MaikrServerExpandableWidget widget) {
        if (widget.isStarted()) return;
        AddOutProtoEvent event = AddOutProtoEvent.create(null, widget.getServer());
        AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                0,
                event.type(),
                event);
        eventHandler.sendMessagePacket(packet);
    }

    @Override
    public void widgetRequestDisconnect(MaikrServerExpandableWidget widget) {
        // Does nothing unless the server is started; the removal is addressed by server id alone.
        if (!widget.isStarted()) return;

        RemoveOutProtoEvent event = new RemoveOutProtoEvent();
        event.setOutId(widget.getServer().getServerId());
        AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                0,
                event.type(),
                event);
        eventHandler.sendMessagePacket(packet);
    }

    /**
     * Bound to the extend-VIP view. It opens the session's own extend address when the session has
     * one, and a fixed fallback address otherwise, through an ACTION_VIEW intent.
     */
    @OnClick(R.id.nav_extend_vip)
    public void onExtendVIP(View view) {
        UserSessionDto userSession = vpnServiceContext.getUserSession();
        String url = (userSession != null && userSession.getExtendVipUrl() != null) ?
                userSession.getExtendVipUrl() : "https://billing.example/user/pricing.htm";
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * The bus registration lasts from onCreate to onDestroy, so subscriber methods such as
     * onUserSessionUpdateEvent are called across that whole span.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventHandler.registerEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventHandler.unregisterEventBus();
        // The timers post to this fragment's views: they end with it.
        stopConnectTimer();
        stopServerSessionTimer();
        stopTestingEndedTimer();
        if (testTimer != null) {
            testTimer.cancel();
            testTimer = null;
        }
        // Emptied so any result arriving after destruction fails the id check.
        speedTestQueue.clear();
        pingTestQueue.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Redraws the controls from the current service state as the page leaves the foreground.
        if (vpnServiceContext != null) setupViewByState(vpnServiceContext.getState());
    }

    /**
     * Closes the action menu without animation when the tab is left, so it is not open when the
     * user returns.
     */
    @Override
    public void onPageDeselected() {
        if (strategyActionMenu.isOpen()) {
            strategyActionMenu.close(false);
        }
    }

    /**
     * Refreshes rows and widgets, then sets one pin per server location. A server with a null
     * location gets no pin, and zero servers clear the pins with null. Afterwards, each widget
     * whose status light changed recolours its pin and clears the flag, so each change is applied
     * once.
     */
    void updateCloudServerList() {
        int serverSize = refreshServerList();
        if (serverSize == 0) {
            mapView.setPins(null);
            return;
        }

        List<PointF> pins = new ArrayList<>();

        // Pins are made for every server, including rows hidden while the list is collapsed.
        for (int i = 0; i < serverSize; i++) {
            PointF point = cloudServers.get(i).getLocation(MAP_ZOOM_FACTOR);
            if(point != null)
                pins.add(point);
        }

        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The pin list is reversed before it is handed to the map, so the pin order is the
        // opposite of cloudServers.
        Collections.reverse(pins);
        mapView.setPins(pins);

        for (MaikrServerExpandableWidget widget : serverWidgetMap.values()) {
            if (widget.isStatusIconLightChanged()) {
                mapView.changePinColor(widget.getServer().getLocation(MAP_ZOOM_FACTOR), widget.getStatusLightColor());
                widget.setStatusIconLightChanged(false);
            }
        }
    }

    /**
     * Scores are hidden during a test run and for its 10-second end window. Otherwise they are
     * shown only for the Auto, Speed and Latency strategies; for example, "Manual" or a null
     * strategy gives false.
     */
    boolean isShowServerScore() {
        if (isTesting()) return false;

        return strategy != null && (
                strategy.equals("Auto") || strategy.equals("Speed") || strategy.equals("Latency"));
    }

    /**
     * Synchronised rebuild of the server list. It merges in the stored servers, rebuilds the
     * widget map by view tag (reusing old widgets, creating new ones, dropping those whose tag is
     * gone), sorts by score when scores are shown, and redraws the rows. It returns the number of
     * servers, not the number of visible rows.
     */
    public synchronized int refreshServerList() {
        // A stored server joins the list only when no listed server has the same id, ignoring
        // case. For example, stored "SG-1" and listed "sg-1" count as one server.
        for (CloudServerDto stored : storedServers) {
            boolean listed = false;
            for (CloudServerDto server : cloudServers) {
                listed |= stored.getServerId() != null && stored.getServerId().equalsIgnoreCase(server.getServerId());
            }
            if (!listed) {
                cloudServers.add(stored);
            }
        }

        // The old map is copied before it is cleared, so existing widgets, with their expansion
        // and test state, can be carried over.
        Map<String, MaikrServerExpandableWidget> oldServerWidgetMap = new HashMap<>();
        oldServerWidgetMap.putAll(serverWidgetMap);

        serverWidgetMap.clear();

        for (int i = 0; i < cloudServers.size(); i++) {
            CloudServerDto item = cloudServers.get(i);

            if (!oldServerWidgetMap.containsKey(item.getViewTag())) {
                MaikrServerExpandableWidget widget = new MaikrServerExpandableWidget(
                        getActivity(),
                        inflater,
                        null,
                        item,
                        this);

                serverWidgetMap.put(item.getViewTag(), widget);
            } else {
                MaikrServerExpandableWidget widget = oldServerWidgetMap.get(item.getViewTag());
                serverWidgetMap.put(item.getViewTag(), widget);
            }
        }

        // The sort runs after the map is rebuilt; widgets are found by tag, so the new order does
        // not affect the lookup.
        if (isShowServerScore()) {
            Collections.sort(cloudServers, CloudServerDto.getScoreComparator());
        }

        int serverSize = cloudServers.size();
        refreshServerListWithMoreButton();
        return serverSize;
    }

    /**
     * Makes a new vertical DragLinearLayout that fills the wrapper's width and wraps its content,
     * and adds it to listViewWrapper.
     */
    private void createListView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        listView = new DragLinearLayout(getContext());
        listView.setOrientation(LinearLayout.VERTICAL);
        listViewWrapper.addView(listView, layoutParams);
    }

    /**
     * Redraws the rows in one of three cases. Collapsed with more than SERVER_SHOW_SIZE servers:
     * shows the more button with the hidden count and only the first rows. Expanded: shows the
     * collapse caption and every row. At most SERVER_SHOW_SIZE servers: hides the button. When
     * connected, the map shows only while the list is collapsed. Each row then gets its score
     * visibility and drag handle, and the swap listener is installed again.
     */
    private void refreshServerListWithMoreButton() {
        UserSessionDto userSessionDto = vpnServiceContext.getUserSession();
        MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());

        int serverSize = cloudServers.size();

        // A view can have only one parent, so the row views are detached from the old layout
        // before the new one takes them.
        if (listView != null) {
            listView.removeAllViews();
        }
        createListView();

        if (serverSize > SERVER_SHOW_SIZE && !btnMoreServersExpanded) {
            btnMoreServers.setVisibility(View.VISIBLE);
            String textCaption = getString(R.string.more_server_button_caption);
            // Locale.ENGLISH keeps the digits ASCII whatever the device language. For example, 7
            // servers give the argument 7 − 4 = 3.
            String text = String.format(Locale.ENGLISH, textCaption, cloudServers.size() - SERVER_SHOW_SIZE);
            txtMoreServers.setText(text);

            themeHelper.setTintImageDrawable(imgMoreServersIcon,
                    getResources().getDrawable(R.drawable.ic_expand_arrow_gray),
                    themeHelper.getColorStateListByAttr(R.attr.custom_attr_app_text_hint_color));

            if (vpnServiceContext.getState() == State.CONNECTED) {
                mapViewWrapper.setVisibility(View.VISIBLE);
            }

            // The server configuration button is visible only for a VIP session, and only while
            // the list is collapsed.
            if (userSessionDto != null && userSessionDto.isVIP()) {
                btnConfigServersWrapper.setVisibility(View.VISIBLE);
            } else {
                btnConfigServersWrapper.setVisibility(View.INVISIBLE);
            }
            // Lowered so the loop below adds only the first SERVER_SHOW_SIZE rows; cloudServers
            // still holds every server.
            serverSize = SERVER_SHOW_SIZE;
        } else if (serverSize > SERVER_SHOW_SIZE && btnMoreServersExpanded) {
            String textCaption = getString(R.string.more_server_button_collapse);
            txtMoreServers.setText(textCaption);

            themeHelper.setTintImageDrawable(imgMoreServersIcon,
                    getResources().getDrawable(R.drawable.ic_collapse_arrow_gray),
                    themeHelper.getColorStateListByAttr(R.attr.custom_attr_app_text_hint_color));

            btnMoreServers.setVisibility(View.VISIBLE);

            if (vpnServiceContext.getState() == State.CONNECTED) {
                mapViewWrapper.setVisibility(View.GONE);
            }

            btnConfigServersWrapper.setVisibility(View.INVISIBLE);
        } else {
            btnMoreServers.setVisibility(View.GONE);
        }

        for (int i = 0; i < serverSize; i++) {
            String tag = cloudServers.get(i).getViewTag();
            MaikrServerExpandableWidget serverWidget = serverWidgetMap.get(tag);

            if (isShowServerScore()) {
                serverWidget.serverScore.setVisibility(View.VISIBLE);
                serverWidget.scoreArrowIcon.setVisibility(View.VISIBLE);
            } else {
                serverWidget.serverScore.setVisibility(View.GONE);
                serverWidget.scoreArrowIcon.setVisibility(View.GONE);
            }

            // In drag mode the row is added first and then registered with its icon wrapper as the
            // drag handle.
            if (listViewDraggable) {
                listView.addView(serverWidget.view);

                serverWidget.setViewDraggable(true);
                listView.setViewDraggable(serverWidget.view, serverWidget.iconWrappper);
            } else {
                // When leaving drag mode, a row that was draggable is unregistered, and its
                // handle's touch listener is cleared so the icon stops starting drags.
                if (serverWidget.isViewDraggable()) {
                    listView.removeDragView(serverWidget.view);
                    serverWidget.setViewDraggable(false);
                    serverWidget.iconWrappper.setOnTouchListener(null);
                }

                listView.addView(serverWidget.view);
            }
        }

        // Row positions match indexes in cloudServers because rows are added in list order from 0.
        // A swap of two different positions swaps the servers and posts the ids of every server,
        // hidden rows included, as the new manual order.
        listView.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                if(firstPosition != secondPosition) {
                    Collections.swap(cloudServers, firstPosition, secondPosition);

                    List<String> serverIds = new LinkedList<>();
                    for (CloudServerDto serverDto : getServers()) {
                        serverIds.add(serverDto.getServerId());
                    }
                    EventBus.getDefault().post(new StrategyManualServersChangedEvent(serverIds));
                }
            }
        });

        listViewWrapper.postInvalidate();
    }

    /**
     * Rebuilds cloudServers in the order of the given ids, matched ignoring case. Ids with no
     * server are skipped, and servers not named are dropped. For example, ids [b, a] on [a, b, c]
     * give [b, a], though refreshServerList adds c back if c is a stored server. The ordered list
     * is returned.
     */
    public List<CloudServerDto> updateServerids(List<String> orderedServerIds) {
        List<CloudServerDto> orderedCloudServers = new ArrayList<CloudServerDto>();
        for (int i = 0; i < orderedServerIds.size(); i++) {
            String serverId = orderedServerIds.get(i);
            for (CloudServerDto serverDto : cloudServers) {
                if (serverDto.getServerId().equalsIgnoreCase(serverId)) {
                    orderedCloudServers.add(serverDto);
                    break;
                }
            }
        }
        cloudServers.clear();
        cloudServers.addAll(orderedCloudServers);
        refreshServerList();

        return orderedCloudServers;
    }

    /**
     * Visible rows span firstVisible to firstVisible + childCount − 1. For example, with first
     * visible 10 and 5 children, pos 12 returns child 2. A position outside that span gets a new,
     * unattached view from the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Builds the view: it inflates and binds it, sets the status icons from saved preferences,
     * wires the switch, list buttons and go button, draws the map, builds the action menu and tour
     * hooks, and applies the theme last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_cloud, container, false);
        ButterKnife.bind(this, view);
        rootView = view;

        // The list header stays hidden until loading or the elapsed-time display sets its caption.
        serverListHeadWrapper.setVisibility(View.GONE);

        AlriLorApplication.getCurrentApplication();
        PrefUtil prefUtil = AlriLorApplication.PREF_UTIL;
        String proxiedApps = prefUtil.getString("maikr_proxied_apps");
        if (proxiedApps != null && !proxiedApps.trim().equals("")) {
            setProxiedAppsIcon(proxiedApps);
        }

        // Preferences that are missing fall back to HomeActivity's defaults for mode, strategy and
        // default route.
        setModeIcon(prefUtil.getString("maikr_mode", HomeActivity.getDefaultMode()));

        String strategy = prefUtil.getString("maikr_strategy", HomeActivity.getDefaultStrategy());
        setStrategyIcon(strategy);
        // The strategy is also stored here because isShowServerScore reads it.
        setStrategy(strategy);

        setDefaultMode(prefUtil.getString("maikr_default_route", HomeActivity.getDefaultRouteDefault()));

        // Disabled until setupViewByState enables it, in the go-button branch of STOPPED or in
        // CONNECTED.
        switchConnnectButton.setEnabled(false);
        switchConnnectButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isVpnServiceStatusChanging()) {
                    // ignore the action when in turning on/off status
                    return;
                }

                // Checking the switch while stopped starts a connection. Any change while
                // connected, checked or not, stops it. In the in-between states nothing happens.
                if (isChecked && vpnServiceContext.getState() == State.STOPPED) {
                    startConnectVPN(false);
                } else if (vpnServiceContext.getState() == State.CONNECTED) {
                    onVPNServiceStopping(true);

                    StopVPNEvent event = new StopVPNEvent();
                    AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                            AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                            0,
                            event.type(),
                            event);
                    eventHandler.sendMessagePacket(packet);
                }
            }
        });

        btnMoreServers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling only flips the flag and rebuilds the rows; the server list itself is
                // unchanged.
                btnMoreServersExpanded = !btnMoreServersExpanded;
                refreshServerListWithMoreButton();
            }
        });

        imgManualSelectServersIconWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manual selection popup opens only while connected with at least one server,
                // and it gets this fragment.
                if(vpnServiceContext.getState() != State.CONNECTED)
                    return;
                if(cloudServers == null || cloudServers.size() <= 0)
                    return;

                ManualSelectServerPopup popup = new ManualSelectServerPopup(parentActivity, that);
                popup.setPopupGravity(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, Gravity.CENTER_VERTICAL)
                        .showPopupWindow();
            }
        });

        imgReloadServersIconWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server selection popup opens in any state.
                SelectServersPopup popup = new SelectServersPopup(parentActivity);
                popup.setPopupGravity(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, Gravity.CENTER_VERTICAL)
                        .showPopupWindow();
            }
        });

        // The world map SVG is recoloured through PinView.reloadSvg, rasterised at MAP_ZOOM_FACTOR
        // and given to the map as a cached bitmap.
        final Sharp sharp = Sharp.loadResource(getResources(), R.raw.world_map);
        PinView.reloadSvg(sharp, true, getContext().getResources().getColor(R.color.half_black));
        Bitmap bitmap = DrawableUtility.drawableToBitmap(sharp.getDrawable(), MAP_ZOOM_FACTOR);
        mapView.setImage(ImageSource.cachedBitmap(bitmap));

        AppStart appStart = AlriLorApplication.appStart;

        int[] location = new int[2];
        rippleBackground.getLocationInWindow(location);

        final int X = location[0];
        final int Y = location[1] + rippleBackground.getHeight();

        // The first start of the app points at the go button until it is tapped.
        if (appStart == AppStart.FIRST_TIME) {
            startGuideHandler = TourGuide.init(parentActivity).with(TourGuide.Technique.Click)
                    .setPointer(new Pointer())
                    .setToolTip(new ToolTip()
                            .setTitle(getResources().getText(R.string.cloud_guide_title_go_button).toString())
                            .setGravity(Gravity.BOTTOM))
                    .setOverlay(new Overlay())
                    .playOn(goButton);
        }

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping ends the first-start pointer and marks the start as NORMAL, so a later
                // onCreateView does not show it again.
                if (startGuideHandler != null) {
                    startGuideHandler.cleanUp();
                    AlriLorApplication.appStart = AppStart.NORMAL;
                }

                if (vpnServiceContext == null) {
                    return;
                }

                // Blocks repeated taps while a connection is being started. It is reset on sign-in
                // failure, by the offline dialog path and on a stop.
                if (goButtonTapped) {
                    return;
                }
                goButtonTapped = true;

                // The ripple restarts faster, 6 rings at 1,500 ms, against the idle 3 rings at
                // 3,000 ms set in setupViewByState.
                startConnectVPN(false);

                rippleBackground.stopRippleAnimation();
                rippleBackground.setRippleAmount(6);
                rippleBackground.setRippleDurationTime(1500);
                rippleBackground.refresh();
                rippleBackground.startRippleAnimation();
            }
        });

        // One builder makes all three sub-buttons; each build uses the content view set just
        // before it.
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(getActivity());

        manualSubButton = new ImageView(getActivity());
        pingTestImage = new ImageView(getActivity());
        speedTestImage = new ImageView(getActivity());

        MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());
        MarioTheme theme = getThemeTag();
        manualButton = itemBuilder.setContentView(manualSubButton).build();
        speedTestButton = itemBuilder.setContentView(speedTestImage).build();
        pingTestButton = itemBuilder.setContentView(pingTestImage).build();
        manualButton.setBackgroundByTheme(getContext(), theme);
        speedTestButton.setBackgroundByTheme(getContext(), theme);
        pingTestButton.setBackgroundByTheme(getContext(), theme);

        themeHelper.setTintImageDrawableByAttr(
                pingTestImage,
                getResources().getDrawable(R.drawable.ic_youtube),
                R.attr.custom_attr_app_text_highlight_color);

        themeHelper.setTintImageDrawableByAttr(
                speedTestImage,
                getResources().getDrawable(R.drawable.ic_speed_test),
                R.attr.custom_attr_app_text_highlight_color);

        themeHelper.setTintImageDrawableByAttr(
                manualSubButton,
                getResources().getDrawable(R.drawable.ic_strategy_manual),
                R.attr.custom_attr_app_text_highlight_color);

        // Works only while connected. Entering drag mode saves the stored strategy and posts
        // MANUAL. Leaving closes the menu, posts the saved strategy back once and clears it. In
        // both cases the rows are rebuilt so the drag handles match.
        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vpnServiceContext.getState() != State.CONNECTED) return;

                AlriLorApplication.getCurrentApplication();
                String originalStrategy = AlriLorApplication.PREF_UTIL.getString("maikr_strategy");

                if(!listViewDraggable) {
                    listViewDraggable = true;

                    themeHelper.setTintImageDrawableByAttr(
                            manualSubButton,
                            getResources().getDrawable(R.drawable.ic_close_vector),
                            R.attr.custom_attr_app_text_highlight_color);

                    that.originalStrategy = originalStrategy;
                    EventBus.getDefault().post(new StrategyChangedEvent(RouterStrategy.MANUAL.getName()));
                } else {
                    listViewDraggable = false;

                    themeHelper.setTintImageDrawableByAttr(
                            manualSubButton,
                            getResources().getDrawable(R.drawable.ic_strategy_manual),
                            R.attr.custom_attr_app_text_highlight_color);

                    strategyActionMenu.close(true);

                    if(that.originalStrategy != null) {
                        EventBus.getDefault().post(new StrategyChangedEvent(that.originalStrategy));
                        that.originalStrategy = null;
                    }
                }

                refreshServerList();
            }
        });

        speedTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vpnServiceContext.getState() != State.CONNECTED)
                    return;
                // Both queues are checked so a speed run and a ping run never overlap.
                if (speedTestQueue.size() > 0) return;
                if (pingTestQueue.size() > 0) return;

                // With the end window cancelled, isTesting depends only on the queues, which are
                // filled below.
                stopTestingEndedTimer();

                List<CloudServerDto> serverDtos = getServers();
                if (serverDtos.size() == 0) return;

                strategyActionMenu.close(true);

                // The list is expanded so every server under test has a visible row.
                if (serverDtos.size() > SERVER_SHOW_SIZE && !btnMoreServersExpanded) {
                    btnMoreServersExpanded = true;
                    refreshServerListWithMoreButton();
                }

                for (CloudServerDto serverDto : serverDtos) {
                    IPCSpeedTestEvent event = IPCSpeedTestEvent.create(serverDto, speedTestSize);
                    speedTestQueue.add(event);

                    MaikrServerExpandableWidget widget = serverWidgetMap.get(event.getServer_id());
                    widget.resetSpeedTest();
                    // Called after the event is queued, so isTesting is true and the score is
                    // hidden for the run.
                    widget.setShowServerScore(isShowServerScore());
                }

                startNextTest();
            }
        });

        pingTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vpnServiceContext.getState() != State.CONNECTED)
                    return;

                List<CloudServerDto> serverDtos = getServers();
                if (serverDtos.size() == 0) return;

                // The same no-overlap check as the speed button, made here after the empty-list
                // check.
                if (speedTestQueue.size() > 0) return;
                if (pingTestQueue.size() > 0) return;

                stopTestingEndedTimer();

                strategyActionMenu.close(true);

                if (serverDtos.size() > SERVER_SHOW_SIZE && !btnMoreServersExpanded) {
                    btnMoreServersExpanded = true;
                    refreshServerListWithMoreButton();
                }

                // The queue is filled in passes, so each pass pings every server once. For
                // example, servers A and B give A, B, A, B, … ten events in all.
                for(int i = 0; i < PING_TEST_REPESTS; i++) {
                    for (CloudServerDto serverDto : serverDtos) {
                        IPCPingTestEvent event = IPCPingTestEvent.create(serverDto);
                        pingTestQueue.add(event);
                    }
                }

                for(CloudServerDto serverDto : serverDtos) {
                    MaikrServerExpandableWidget widget = serverWidgetMap.get(serverDto.getViewTag());
                    widget.resetSpeedTest();
                    widget.setShowServerScore(isShowServerScore());
                }

                // Results from the previous run are cleared before the first ping is sent.
                pingResults.clear();
                startNextTest();
            }
        });

        // The sub-buttons are added in the order ping, speed, manual, at the radius from the
        // dimension resources.
        strategyActionMenu = new FloatingActionMenu.Builder(getActivity())
                .setRadius(getResources().getDimensionPixelSize(R.dimen.action_menu_radius))
                .addSubActionView(pingTestButton)
                .addSubActionView(speedTestButton)
                .addSubActionView(manualButton)
                .attachTo(strategyActionButton)
                .build();

        strategyActionMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                // The start angle is set before each animation, so opening always turns 0° to 45°
                // and closing 45° to 0°, even if the last turn had not finished.
                strategyActionButton.setRotation(0);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 45);
                ObjectAnimator animation =
                        ObjectAnimator.ofPropertyValuesHolder(strategyActionButton, pvhR);
                animation.start();
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                strategyActionButton.setRotation(45);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 0);
                ObjectAnimator animation =
                        ObjectAnimator.ofPropertyValuesHolder(strategyActionButton, pvhR);
                animation.start();
            }
        });

        infoBtnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-entry guard: a tour already running ignores more taps.
                if (tourGuiding) {
                    return;
                }

                tourGuiding = true;
                runOverlayListener_ContinueMethod();
            }
        });

        // Both lookups default to null when unset; a null destination hides its icon.
        setIsp(prefUtil.getString("maikr_isp_optimization", null));
        setDestination(prefUtil.getString("maikr_destination_optimization", null));

        // Must come last: it styles the sub-buttons and menu made above and ends with
        // setupViewByState.
        notifyByThemeChanged();

        return view;
    }

    /**
     * Replaces any earlier end window and fires once after 10 seconds. While it is pending,
     * isTesting stays true, so scores stay hidden for 10 seconds after the last test.
     */
    private void startTestingEndedTimer() {
        if (testEndTimer != null) testEndTimer.cancel();
        testEndTimer = new Timer(false);
        TestEndTimerTask task = new TestEndTimerTask(this);
        testEndTimer.schedule(task, 10 * 1000);
    }

    /**
     * Setting the field to null matters, because isTesting treats a non-null timer as an ongoing
     * test.
     */
    private void stopTestingEndedTimer() {
        if (testEndTimer != null) {
            testEndTimer.cancel();
            testEndTimer = null;
        }
    }

    /**
     * Fires on the timer thread and hands its work to the main looper through two nested posts. It
     * then ends the window and refreshes each row's score visibility and test display.
     */
    class TestEndTimerTask extends TimerTask {
        private CloudFragment service;

        public TestEndTimerTask(CloudFragment service) {
            this.service = service;
        }

        @Override
        public void run() {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            stopTestingEndedTimer();
                            List<CloudServerDto> serverDtos = getServers();
                            if (serverDtos.size() == 0) return;

                            for (CloudServerDto serverDto : serverDtos) {
                                MaikrServerExpandableWidget widget = serverWidgetMap.get(serverDto.getViewTag());
                                // testEndTimer was cleared above, so isShowServerScore() follows
                                // the strategy again once both queues are empty.
                                widget.setShowServerScore(isShowServerScore());
                                widget.onStopSpeedTest();
                            }
                        }
                    };

                    mainHandler.post(myRunnable);
                }
            };

            mainHandler.post(myRunnable);
        }
    }

    /**
     * Replaces any earlier watchdog and fires TestTimerTask once after the given timeout. The task
     * records the test in flight when it is built.
     */
    private void startTestingTimer(long testingTimeout) {
        if (testTimer != null) testTimer.cancel();
        testTimer = new Timer(false);
        TestTimerTask task = new TestTimerTask(this, testingTimeout);
        testTimer.schedule(task, testingTimeout);
    }

    /**
     * Cancels the watchdog and starts the next queued test, so calling it is how the queue
     * advances.
     */
    private void stopTestingTimer() {
        if (testTimer != null) {
            testTimer.cancel();
            testTimer = null;
        }
        startNextTest();
    }

    class TestTimerTask extends TimerTask {
        private CloudFragment service;
        private long testingTimeout;
        /** The test this watchdog was started for (speedTesting may have moved on by the time it runs). */
        private final AlrilorEvent test = speedTesting;

        public TestTimerTask(CloudFragment service, long testingTimeout) {
            this.service = service;
            this.testingTimeout = testingTimeout;
        }

        /**
         * Runs after the per-test timeout. A test still unanswered leaves its queue (a timed-out
         * speed test is marked finished with zero results) and the queue moves on; a test whose
         * result came in meanwhile is left alone. With no current test, the queue only advances.
         */
        @Override
        public void run() {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    if (test == null) {
                        stopTestingTimer();
                        return;
                    }

                    // A ping that timed out is just dropped, with no row update, before the next
                    // test starts.
                    if (pingTestQueue.remove(test)) {
                        stopTestingTimer();
                    } else if (speedTestQueue.remove(test)) {
                        IPCSpeedTestEvent event = (IPCSpeedTestEvent) test;

                        MaikrServerExpandableWidget widget = service.serverWidgetMap.get(event.getServer_id());
                        if (widget != null) {
                            widget.onStopSpeedTest(0, 0, 0);
                        }

                        stopTestingTimer();
                    }
                }
            };

            mainHandler.post(myRunnable);
        }
    }

    /**
     * The last event sent by startNextTest, either speed or ping. Only startNextTest assigns it,
     * so after the queues empty it still holds the last test sent.
     */
    private AlrilorEvent speedTesting;

    /**
     * Speed tests run before pings. The head is sent but not removed, and a watchdog is started
     * with that kind's timeout. With both queues empty, the 10-second end window starts.
     */
    void startNextTest() {
        if (speedTestQueue.size() > 0) {
            IPCSpeedTestEvent event = speedTestQueue.get(0);
            speedTesting = event;
            AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0, event.type(), event);
            eventHandler.sendMessagePacket(packet);
            startTestingTimer(SPEED_TEST_TIMEOUT);
        } else if(pingTestQueue.size() > 0) {
            IPCPingTestEvent event = pingTestQueue.get(0);
            speedTesting = event;
            AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0, event.type(), event);
            eventHandler.sendMessagePacket(packet);
            startTestingTimer(PING_TEST_TIMEOUT);
        } else {
            startTestingEndedTimer();
        }
    }

    /**
     * True while either queue has tests or the end window is pending.
     */
    boolean isTesting() {
        return ((speedTestQueue.size() > 0) || (pingTestQueue.size() > 0) || (testEndTimer != null));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader's results arrive in storedServersCallbacks, which merges them into the list.
        LoaderManager.getInstance(this).initLoader(FETCH_SERVERS_LOADER, null, storedServersCallbacks);
    }

    /** Servers added by hand and kept in the database; refreshServerList lists them too. */
    private List<CloudServerDto> storedServers = new ArrayList<>();

    /**
     * Feeds the stored servers into the list. onLoadFinished removes the previous snapshot from
     * cloudServers and keeps a copy of the new one, so the next refreshServerList adds the current
     * set back. The list is redrawn at once only while the fragment has a view; otherwise the
     * merge waits for the next refresh.
     */
    private final LoaderManager.LoaderCallbacks<List<CloudServerDto>> storedServersCallbacks =
            new LoaderManager.LoaderCallbacks<List<CloudServerDto>>() {
        @Override
        public Loader<List<CloudServerDto>> onCreateLoader(int id, Bundle args) {
            return new CloudServersLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<List<CloudServerDto>> loader, List<CloudServerDto> servers) {
            cloudServers.removeAll(storedServers);
            storedServers = new ArrayList<>(servers);
            if (getView() != null) {
                updateCloudServerList();
            }
        }

        @Override
        public void onLoaderReset(Loader<List<CloudServerDto>> loader) {
        }
    };

    @Override
    public void onMenuItemClick() {

    }

    /**
     * The save and the CloudServerAddedEvent are posted to the calling thread's looper, since
     * Handler() binds to it, and run after this callback returns, the event after the save. The
     * method returns null.
     */
    @Override
    public String confirmButtonClicked(final MkProtoServerDto server) {
        Handler mainHandler = new Handler();
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                CloudServerDataSource.getInstance().save(server);
                EventBus.getDefault().post(new CloudServerAddedEvent(server));
            }
        };

        mainHandler.post(myRunnable);

        return null;
    }

    @Override
    public void cancelButtonClicked() {

    }

    /**
     * Called when the service has stopped. It redraws the state and cancels the connect timeout,
     * which frees startConnectVPN's guard. In go-button mode (goButtonClicked false) a tap that is
     * still pending starts the connection again.
     */
    void stoppedReconnect() {
        if (vpnServiceContext != null) {
            setupViewByState(vpnServiceContext.getState());
            stopConnectTimer();

            if (!goButtonClicked) {
                AlriLorApplication.getCurrentApplication();
                AlriLorApplication.PREF_UTIL.getBoolean("maikr_just_login", false);
                if(goButtonTapped)
                    startConnectVPN(false);
            }
        }
    }

    /**
     * Hides and stops the ripple; used when a start from the go button fails.
     */
    private void displayAdditionButton() {
        rippleBackground.setVisibility(View.GONE);
        rippleBackground.stopRippleAnimation();
    }

    /**
     * Redraws the controls for the service state. STOPPED dims the background, shows the go button
     * or enables the switch, hides the connected-only views, redraws rows and pins and tints the
     * list icons white. CONNECTED shows the traffic, mode icons and VIP controls in the highlight
     * colours. Any other state disables the switch and, in go-button mode, runs the fast ripple.
     */
    void setupViewByState(State state) {
        UserSessionDto userSessionDto = getUserSession();
        MarioResourceHelper themeHelper = MarioResourceHelper.getInstance(getContext());

        int textHighLightColor = themeHelper.getColorByAttr(R.attr.custom_attr_app_text_highlight_color);

        if (state == State.STOPPED) {
            themeHelper.setBackgroundColorByAttr(
                    rootView, R.attr.attr_cloud_disconnected_bg_color);
            // An alpha of 225 out of 255 leaves the background about 88% opaque.
            rootView.getBackground().setAlpha(225);

            modeIconsWrapper.setVisibility(View.INVISIBLE);
            serversLoadingIcon.setVisibility(View.INVISIBLE);
            btnMoreServers.setVisibility(View.GONE);
            if (goButtonClicked) {
                widgetHelper.stopConnectingAmination();
                switchConnnectButton.setEnabled(true);
                // The switch shows the state, so the next tap starts a connection.
                switchConnnectButton.setChecked(false);
            } else {
                serverListHeadWrapper.setVisibility(View.GONE);

                // The ripple is hidden only when there are no servers and no session.
                if (cloudServers.size() <= 0 && getUserSession() == null) {
                    rippleBackground.setVisibility(View.GONE);
                } else {
                    rippleBackground.setVisibility(View.VISIBLE);
                    rippleBackground.stopRippleAnimation();
                    rippleBackground.setRippleAmount(3);
                    rippleBackground.setRippleDurationTime(3000);
                    rippleBackground.refresh();
                    rippleBackground.startRippleAnimation();
                }

                goButton.setVisibility(View.VISIBLE);
            }

            viewNonVipNotice.setVisibility(View.GONE);
            strategyActionButton.setVisibility(View.GONE);
            downloadUploadWrapper.setVisibility(View.INVISIBLE);

            // This redraw also resets the more button's visibility, so with more than
            // SERVER_SHOW_SIZE servers the GONE set above does not last.
            updateCloudServerList();
            mapViewWrapper.setVisibility(View.VISIBLE);

            if (strategyActionMenu.isOpen()) {
                strategyActionMenu.close(false);
            }

            int[] colors = new int[] {
                    getResources().getColor(R.color.selector_text_white)
            };

            int[][] states = new int[][] {
                    new int[]{ android.R.attr.state_enabled}
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            themeHelper.setTintImageDrawable(imgManualSelectServersIcon,
                    getContext().getDrawable(R.drawable.ic_strategy_manual),
                    colorStateList);
            themeHelper.setTintImageDrawable(imgReloadServersIcon,
                    getContext().getDrawable(R.drawable.ic_international_connection),
                    colorStateList);

            imgManualSelectServersIcon.setVisibility(View.INVISIBLE);

        } else if (state == State.CONNECTED) {
            rippleBackground.setVisibility(View.GONE);
            rippleBackground.stopRippleAnimation();

            themeHelper.setBackgroundColorByAttr(
                    rootView, R.attr.attr_cloud_connected_bg_color);

            if(cloudServers.size() == 0) {
                serversLoadingIcon.setVisibility(View.VISIBLE);
            }

            // The switch is enabled and repainted with the highlight colour and the saved theme
            // colour, replacing the warning colours used while starting.
            switchConnnectButton.setEnabled(true);
            // Also after a connection started by the go button, so the next tap stops it.
            switchConnnectButton.setChecked(true);
            switchConnnectButton.updateCheckStateColor(textHighLightColor);
            switchConnnectButton.setCheckedColor(textHighLightColor);
            switchConnnectButton.setUncheckColor(switchConnnectButtonUncheckColor);
            switchConnnectButton.invalidate();

            downloadUploadWrapper.setVisibility(View.VISIBLE);
            modeIconsWrapper.setVisibility(View.VISIBLE);

            // A VIP session gets the action button; any other gets the non-VIP notice.
            if (userSessionDto != null && userSessionDto.isVIP()) {
                strategyActionButton.setVisibility(View.VISIBLE);
            } else {
                viewNonVipNotice.setVisibility(View.VISIBLE);
            }

            themeHelper.setTintImageDrawable(imgManualSelectServersIcon,
                    getContext().getDrawable(R.drawable.ic_strategy_manual),
                    themeHelper.getColorStateListByAttr(R.attr.custom_attr_app_text_highlight_color));
            themeHelper.setTintImageDrawable(imgReloadServersIcon,
                    getContext().getDrawable(R.drawable.ic_international_connection),
                    themeHelper.getColorStateListByAttr(R.attr.custom_attr_app_text_highlight_color));

            imgManualSelectServersIcon.setVisibility(View.VISIBLE);
        } else {
            switchConnnectButton.setEnabled(false);
            if (!isGoButtonClicked()) {
                rippleBackground.stopRippleAnimation();
                rippleBackground.setRippleAmount(6);
                rippleBackground.setRippleDurationTime(1500);
                rippleBackground.refresh();
                rippleBackground.startRippleAnimation();
            }
        }

        // Rows made in another state (servers added by hand) follow it as new rows do.
        for (MaikrServerExpandableWidget widget : serverWidgetMap.values()) {
            widget.updateUIWithServiceState();
        }
    }

    /**
     * Returns the live list, not a copy, so changes by a caller change the display order.
     */
    public List<CloudServerDto> getServers() {
        return cloudServers;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions runs the granted/denied callbacks, and on a grant the annotated
        // requestCodeQRCodePermissions, which opens the scan screen.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // nothing to do
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // nothing to do
    }

    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    private static final int REQUEST_ADD_BY_SERVER_QRCODE = 2;

    /**
     * When camera permission is missing, it only asks, with a rationale. When permission is
     * granted, the annotation calls it again, and that call opens TestScanActivity.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(getContext(), perms)) {
            EasyPermissions.requestPermissions(
                    this, "扫描二维码需要打开相机和散光灯的权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        } else {
            vpnServiceContext.goToActivity(TestScanActivity.class);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean isServiceStarted() {
        return vpnServiceContext.isServiceStarted();
    }

    UserSessionDto getUserSession() {
        return vpnServiceContext.getUserSession();
    }

    private void setUserSession(UserSessionDto userSession) {
        vpnServiceContext.setUserSession(userSession);
    }

    @Override
    public void onPageSelected() {

    }

    /**
     * Copies the configuration before setLocale so the context's own configuration is left alone,
     * and returns resources for the wanted locale. For example, Locale.ENGLISH gives English
     * strings on any device.
     */
    Resources getLocalizedResources(Context context, Locale desiredLocale) {
        Configuration conf = context.getResources().getConfiguration();
        conf = new Configuration(conf);
        conf.setLocale(desiredLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }

    /**
     * Starts a connection once. A pending connectTimer means an attempt is under way, so the call
     * returns. With no network, unless told to ignore it, a dialog offers to try anyway. With the
     * just-login flag set, the service starts at once. Otherwise a missing session signs out, and
     * a present one signs in again over the websocket, with the outcome arriving in
     * onSigninSuccess or onSigninFailed.
     */
    private void startConnectVPN(boolean ignoreNetworkCheck) {
        logger.i("startConnectVPN this.connectTimer:" + connectTimer);
        if (connectTimer != null) return;

        if (!vpnServiceContext.isNetworkConnected() && !ignoreNetworkCheck) {
            parentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logger.i("startConnectVPN");
                    // Resetting the tap flag lets the go button be tapped again after the dialog.
                    if(goButtonTapped) displayAdditionButton();
                    goButtonTapped = false;

                    SweetAlertDialog dlg = new SweetAlertDialog(parentActivity, SweetAlertDialog.ERROR_TYPE);
                    dlg
                            .setTitleText(getResources().getText(R.string.msg_network_disconnected).toString())
                            .setContentText(getResources().getText(R.string.msg_network_disconnected_retry).toString())
                            .setCancelText(getResources().getText(R.string.msg_network_disconnected_try_anyway).toString())
                            .setConfirmText(getResources().getText(R.string.got_it).toString())
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // "Try anyway" runs the same start with the network check
                                    // skipped.
                                    startConnectVPN(true);
                                    sDialog.dismiss();
                                }
                            })
                    ;
                    dlg.show();
                }
            });
        } else {
            AlriLorApplication.getCurrentApplication();
            boolean justLogin = AlriLorApplication.PREF_UTIL.getBoolean("maikr_just_login", false);
            logger.i("justLogin:" + justLogin + " this.connectTimer:" + connectTimer);
            if (justLogin) {
                startConnectTimer();
                vpnServiceContext.startService();

                onVPNServiceStarting(true);
            } else {
                UserSessionDto userSession = getUserSession();
                if (userSession == null) {
                    if (vpnServiceContext != null) {
                        HomeActivity.killVPNProcesses();
                        vpnServiceContext.signout();
                    }
                } else {
                    String language = LocaleHelper.getLanguage(parentActivity);
                    boolean ignoreHttps = NetworkHelper.isSecure(language);

                    logger.i("startConnectVPN");
                    // The sign-in address is replaced by the value from getSigninDefaultURL before
                    // it is used.
                    LoginActivity.lastWsServer = AlriLorApplication.getSigninDefaultURL(LoginActivity.lastWsServer);
                    LoginHelper.signin(LoginActivity.lastWsServer,
                            userSession.getName(),
                            userSession.getWs_session_encryption_pass(),
                            Version.get(),
                            Version.getPlatform(),
                            ignoreHttps,
                            this);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSessionUpdateEvent(UserSessionUpdateEvent event) {
        setupViewWithUserSession(vpnServiceContext.getUserSession());
    }

    private void setupViewWithUserSession(UserSessionDto userSession) {
    }

    /**
     * Parses the session JSON with Gson and stores it on the service context. The connect timeout
     * starts before the service does, so a start that stalls leads to the warning after 24
     * seconds. It then paints the starting state and announces the new session. Returns true.
     */
    @Override
    public boolean onSigninSuccess(String session) {
        setUserSession(GsonHelper.gson.fromJson(session, UserSessionDto.class));

        startConnectTimer();
        vpnServiceContext.startService();

        onVPNServiceStarting(true);

        EventBus.getDefault().post(new UserSessionUpdateEvent());

        return true;
    }

    /**
     * Turns each error type into its ordinal as text; only CUSTOMIZED and OTHER or unknown types
     * pass the server's message on. Afterwards a go-button start is reset so the user can tap
     * again.
     */
    @Override
    public boolean onSigninFailed(final LoginHelper.SigninErrorType errorType, final String errorMessage) {
        logger.i("onSigninFailed");
        switch (errorType) {
            case NETWORK_ERROR: {
                signinFailed(String.valueOf(LoginHelper.SigninErrorType.NETWORK_ERROR.ordinal()), null);
            }
            break;
            case NAME_INVALID: {
                signinFailed(String.valueOf(LoginHelper.SigninErrorType.NAME_INVALID.ordinal()), null);
            }
            break;
            case VIP: {
                signinFailed(String.valueOf(LoginHelper.SigninErrorType.VIP.ordinal()), null);
            }
            break;
            case VERSION: {
                signinFailed(String.valueOf(LoginHelper.SigninErrorType.VERSION.ordinal()), null);
            }
            break;
            case CUSTOMIZED: {
                signinFailed(String.valueOf(LoginHelper.SigninErrorType.CUSTOMIZED.ordinal()), errorMessage);
            }
            break;
            case OTHER:
            default: {
                signinFailed(String.valueOf(LoginHelper.SigninErrorType.OTHER.ordinal()), errorMessage);
            }
            break;
        }

        if(goButtonTapped) displayAdditionButton();
        goButtonTapped = false;
        return true;
    }

    /**
     * Shows the error dialog on the UI thread. The content is the network error text followed by
     * "code:" and the ordinal, or by "message:" and the message when one is given. Every category
     * but CUSTOMIZED also gets a "try anyway" button that signs in again without the network
     * check.
     */
    private void signinFailed(final String errorCategoryId, final String errorMessage) {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SweetAlertDialog dialog = new SweetAlertDialog(parentActivity, SweetAlertDialog.ERROR_TYPE);

                dialog
                        .setTitleText(getResources().getText(R.string.msg_network_error).toString())
                        .setConfirmText(getResources().getText(R.string.got_it).toString());

                if(errorMessage == null)
                    dialog.setContentText(getResources().getText(R.string.msg_network_error).toString() + "code:" + errorCategoryId);
                else
                    dialog.setContentText(getResources().getText(R.string.msg_network_error).toString() + "message:" + errorMessage);


                if(!errorCategoryId.equalsIgnoreCase(String.valueOf(LoginHelper.SigninErrorType.CUSTOMIZED.ordinal())))
                    dialog.setCancelText(getResources().getText(R.string.msg_network_disconnected_try_anyway).toString())
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    startConnectVPN(true);
                                    sDialog.dismiss();
                                }
                            });

                dialog.show();
            }
        });
    }

    /**
     * Non-null from startConnectTimer until stopConnectTimer; while set, startConnectVPN returns
     * at once.
     */
    private Timer connectTimer;

    /**
     * After the connect delay, shows a warning on the main looper that the connection could not be
     * made; its OK button kills the VPN processes and signs out.
     */
    class ConnectTimerTask extends TimerTask {
        private CloudFragment service;

        public ConnectTimerTask(CloudFragment service) {
            this.service = service;
        }

        @Override
        public void run() {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    String title = parentActivity.getResources().getText(R.string.cloud_cannot_connect_title).toString();
                    String content = parentActivity.getResources().getText(R.string.cloud_cannot_connect_content).toString();
                    String confirmText = getResources().getText(R.string.OK).toString();
                    final SweetAlertDialog dialog = new SweetAlertDialog(parentActivity, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(title)
                            .setContentText(content)
                            .setConfirmText(confirmText)
                    ;
                    dialog.showCancelButton(false);
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            if(vpnServiceContext != null) {
                                HomeActivity.killVPNProcesses();
                                vpnServiceContext.signout();
                            }
                        }
                    }).show();
                }
            };

            mainHandler.post(myRunnable);
        }
    }

    /**
     * A second call while the timer exists does nothing, so only one timeout runs. Timer(false)
     * uses a non-daemon thread.
     */
    private void startConnectTimer() {
        if (connectTimer != null) return;

        connectTimer = new Timer(false);
        ConnectTimerTask task = new ConnectTimerTask(this);
        connectTimer.schedule(task, CONNECT_TIMER_DELAY);
    }

    void stopConnectTimer() {
        if (connectTimer == null) return;

        connectTimer.cancel();
        connectTimer = null;
    }

    /**
     * 24,000 ms from the start of an attempt before the cannot-connect warning.
     */
    private static final long CONNECT_TIMER_DELAY = 24 * 1000;

    private Timer connectedElapseTimer;
    /**
     * Start of the connection in epoch milliseconds, set by startServerSessionTimer.
     */
    long connectedTime;

    /**
     * Each second, computes the elapsed time on the timer thread and sets it as the list caption
     * on the UI thread. On its first run it also enlarges the caption font for Chinese.
     */
    class ConnectedElapseTimerTask extends TimerTask {
        private int calledTimes;
        private CloudFragment service;

        public ConnectedElapseTimerTask(CloudFragment service) {
            this.service = service;
        }

        @Override
        public void run() {
            String elapse = formatInterval(new Date().getTime() - service.connectedTime);

            parentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    serverListHeadCaption.setText(elapse);
                    if(calledTimes == 0) {
                        String language = LocaleHelper.getLanguage(getContext());
                        if(language != null && language.equalsIgnoreCase("zh"))
                            serverListHeadCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimensionPixelSize(R.dimen.font_36));
                    }

                    calledTimes++;
                }
            });
        }

    }

    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 ms gives 1 h,
     * then 125,000 ms left gives 2 min, then 5 s, so "01:02:05". Hours above 99 print more digits.
     */
    private static String formatInterval(final long interval) {
        final long hr = TimeUnit.MILLISECONDS.toHours(interval);
        final long min = TimeUnit.MILLISECONDS.toMinutes(interval - TimeUnit.HOURS.toMillis(hr));
        final long sec = TimeUnit.MILLISECONDS.toSeconds(interval - TimeUnit.HOURS.toMillis(hr) - TimeUnit.MINUTES.toMillis(min));
        return String.format("%02d:%02d:%02d", hr, min, sec);
    }

    /**
     * Prevents two elapsed-time timers from running at once; stopServerSessionTimer clears it.
     */
    private boolean connectedElapseTimerStarted;

    /**
     * Shows the loading caption, at a smaller font for Chinese (font_24) than for other languages
     * (font_32); the later elapsed time in Chinese uses font_36.
     */
    void startShowLoadingServers() {
        serverListHeadCaption.setText(R.string.loading_servers);
        serverListHeadCaption.setVisibility(View.VISIBLE);

        String language = LocaleHelper.getLanguage(getContext());
        if(language != null && language.equalsIgnoreCase("zh"))
            serverListHeadCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.font_24));
        else
            serverListHeadCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.font_32));
    }

    /**
     * Starts the elapsed-time display once until it is stopped. A value of 0 means the connection
     * time is unknown and uses now; any other value is taken as the connection time in epoch
     * milliseconds, so the clock continues from it. It ticks at once, then every 1,000 ms.
     */
    void startServerSessionTimer(long connected_since) {
        if (connectedElapseTimerStarted) return;

        if (connected_since == 0) {
            this.connectedTime = new Date().getTime();
        } else {
            this.connectedTime = connected_since;
        }

        connectedElapseTimerStarted = true;
        connectedElapseTimer = new Timer(false);
        ConnectedElapseTimerTask task = new ConnectedElapseTimerTask(this);
        connectedElapseTimer.schedule(task, 0, 1000);
    }

    /**
     * Cancels the timer, clears the flag and resets the caption to "00:00:00"; it does nothing if
     * no timer was started.
     */
    void stopServerSessionTimer() {
        if (!connectedElapseTimerStarted) return;

        if (connectedElapseTimer != null) {
            connectedElapseTimer.cancel();
            connectedElapseTimer = null;
            connectedElapseTimerStarted = false;
            serverListHeadCaption.setText("00:00:00");
        }
    }

    /**
     * Builds a tour step for each control, then picks a sequence by state and VIP status.
     * Connected VIP: 12 steps. Connected non-VIP: the first 9. Stopped in switch mode: the switch,
     * plus the reload step for VIP. Stopped in go mode: the go button only. In any other state no
     * sequence is built and nothing is shown.
     */
    private void runOverlayListener_ContinueMethod() {
        UserSessionDto userSessionDto = getUserSession();
        int amber500 = MarioResourceHelper.getInstance(getContext()).getColorByAttr(R.attr.custom_attr_app_text_warn_color);

        // the enter animation
        AlphaAnimation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(200);
        enterAnimation.setFillAfter(true);
        // the exit animation
        AlphaAnimation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(400);
        exitAnimation.setFillAfter(true);

        String connectTimeTitle = getResources().getText(R.string.cloud_guide_title_connection_time).toString();
        TourGuide guideConnectTime = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setBackgroundColor(amber500)
                        .setTitle(connectTimeTitle)
                        .setGravity(Gravity.BOTTOM))
                .playLater(serverListHeadCaption);

        String switchTitle = getResources().getText(R.string.cloud_guide_title_switch_button).toString();
        TourGuide guideSwitch = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(switchTitle)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.BOTTOM))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // tourGuideHandler is assigned at the end of this method, before
                                // any overlay can be clicked.
                                tourGuideHandler.next();
                            }
                        })
                )
                .playLater(switchConnnectButton);

        String goTitle = getResources().getText(R.string.cloud_guide_title_go_button).toString();
        TourGuide guideGo = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(goTitle)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.BOTTOM))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tourGuideHandler.next();
                            }
                        })
                )
                .playLater(goButton);

        String serversTitle = getResources().getText(R.string.cloud_guide_title_server_list).toString();
        TourGuide guideServers = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(serversTitle)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.BOTTOM))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                )
                .playLater(listViewWrapper);

        String mapTitle = getResources().getText(R.string.cloud_guide_title_server_map).toString();
        TourGuide guideMap = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(mapTitle)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.TOP))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                )
                .playLater(mapViewWrapper);

        String trafficTitle = getResources().getText(R.string.cloud_guide_title_server_data_traffic).toString();
        TourGuide guideTraffic = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(trafficTitle)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.BOTTOM))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                )
                .playLater(downloadUploadWrapper);

        String appProxyTitle = getResources().getText(R.string.cloud_guide_title_app_proxy).toString();
        TourGuide guideAppProxy = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(appProxyTitle)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.BOTTOM))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                )
                .playLater(proxiedAppsIcon);

        String routingTitle = getResources().getText(R.string.cloud_guide_title_routing_mode).toString();
        TourGuide guideRouting = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(routingTitle)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.BOTTOM))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                )
                .playLater(modeIcon);

        String strategyTitle = getResources().getText(R.string.cloud_guide_title_routing_strategy).toString();
        TourGuide guideStrategy = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(strategyTitle)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.BOTTOM))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                )
                .playLater(strategyIcon);

        String defaultRuleTitle = getResources().getText(R.string.cloud_guide_title_routing_default).toString();
        TourGuide guideDefaultRule = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(defaultRuleTitle)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.BOTTOM))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                )
                .playLater(defaultIcon);

        String manuallyTitle = getResources().getText(R.string.cloud_guide_title_manually_select_server).toString();
        TourGuide guideManually = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(manuallyTitle)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.BOTTOM))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                )
                .playLater(imgManualSelectServersIcon);

        String internationalTitle = getResources().getText(R.string.cloud_guide_title_reload_servers).toString();
        String internationalDesc = getResources().getText(R.string.cloud_guide_desc_reload_servers).toString();
        TourGuide guideInternational = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(internationalTitle)
                        .setDescription(internationalDesc)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.BOTTOM))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                )
                .playLater(imgReloadServersIcon);

        String menuTitle = getResources().getText(R.string.cloud_guide_title_manual_actions).toString();
        String menuDesc = getResources().getText(R.string.cloud_guide_desc_manual_actions).toString();
        TourGuide guideMenu = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip()
                        .setTextGravity(Gravity.LEFT)
                        .setTitle(menuTitle)
                        .setDescription(menuDesc)
                        .setBackgroundColor(amber500)
                        .setGravity(Gravity.TOP))
                .setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The last step's overlay ends the tour and clears the guard so
                                // the info button works again.
                                tourGuideHandler.cleanUp();
                                tourGuiding = false;
                            }
                        })
                )
                .playLater(strategyActionButton);

        // With ContinueMethod.OverlayListener the steps advance only through overlay clicks, which
        // is why each overlay listener calls next().
        Sequence guideSequence = null;
        if (vpnServiceContext.getState() == State.CONNECTED) {
            if(userSessionDto != null && userSessionDto.isVIP())
                guideSequence = new Sequence.SequenceBuilder()
                        .add(guideConnectTime, guideSwitch, guideServers, guideMap, guideTraffic, guideAppProxy, guideRouting, guideStrategy, guideDefaultRule, guideManually, guideInternational, guideMenu)
                        .setDefaultOverlay(new Overlay()
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tourGuideHandler.next();
                                    }
                                })
                        )
                        .setDefaultPointer(new Pointer().setColor(amber500).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT))
                        .setContinueMethod(Sequence.ContinueMethod.OverlayListener)
                        .build();
            else
                guideSequence = new Sequence.SequenceBuilder()
                        .add(guideConnectTime, guideSwitch, guideServers, guideMap, guideTraffic, guideAppProxy, guideRouting, guideStrategy, guideDefaultRule)
                        .setDefaultOverlay(new Overlay()
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tourGuideHandler.next();
                                    }
                                })
                        )
                        .setDefaultPointer(new Pointer().setColor(amber500).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT))
                        .setContinueMethod(Sequence.ContinueMethod.OverlayListener)
                        .build();
        } else if (vpnServiceContext.getState() == State.STOPPED) {
            if (goButtonClicked) {
                if(userSessionDto != null && userSessionDto.isVIP())
                    guideSequence = new Sequence.SequenceBuilder()
                            .add(guideSwitch, guideInternational)
                            .setDefaultOverlay(new Overlay()
                                    .setEnterAnimation(enterAnimation)
                                    .setExitAnimation(exitAnimation)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tourGuideHandler.next();
                                        }
                                    })
                            )
                            .setDefaultPointer(new Pointer().setColor(amber500).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT))
                            .setContinueMethod(Sequence.ContinueMethod.OverlayListener)
                            .build();
                else
                    guideSequence = new Sequence.SequenceBuilder()
                            .add(guideSwitch)
                            .setDefaultOverlay(new Overlay()
                                    .setEnterAnimation(enterAnimation)
                                    .setExitAnimation(exitAnimation)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tourGuideHandler.next();
                                        }
                                    })
                            )
                            .setDefaultPointer(new Pointer().setColor(amber500).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT))
                            .setContinueMethod(Sequence.ContinueMethod.OverlayListener)
                            .build();

            } else {
                guideSequence = new Sequence.SequenceBuilder()
                        .add(guideGo)
                        .setDefaultOverlay(new Overlay()
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tourGuideHandler.next();
                                    }
                                })
                        )
                        .setDefaultPointer(new Pointer().setColor(amber500).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT))
                        .setContinueMethod(Sequence.ContinueMethod.OverlayListener)
                        .build();
            }
        }

        if (guideSequence != null) {
            // Starts the chosen sequence and keeps its handle for the next() and cleanUp() calls
            // in the overlay listeners.
            tourGuideHandler = TourGuide.init(parentActivity).playInSequence(guideSequence);
        }
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    /**
     * Current routing strategy name, read by isShowServerScore; set from preferences in
     * onCreateView and through setStrategy.
     */
    String strategy;
    /**
     * Strategy in force before manual mode, restored and cleared when manual mode is left; null
     * outside manual mode.
     */
    private String originalStrategy;
}
