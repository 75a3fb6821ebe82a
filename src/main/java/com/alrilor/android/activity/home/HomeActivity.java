/*
 * Hosts the main screen: four tab fragments in a ViewPager kept in step with a bottom navigation
 * bar, plus a toolbar that tabs can show, hide and title. It binds to the VPN background service
 * through BaseVPNBoundContextHelper, registers an AIDL callback, and turns the service's state
 * reports, posted to the main thread through a Handler, into a stored State and EventBus events.
 * Starting the VPN first asks the system for VPN consent, then sends a StartVPNEvent packet built
 * from preferences through HomeActivityEventHandler. Static helpers derive routing defaults from
 * the stored VIP flag and mode, clear preferences around sign-in and sign-out, check for updates
 * and kill leftover VPN processes.
 */
package com.alrilor.android.activity.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.billingclient.api.BillingClient;
import com.caption.netmonitorlibrary.netStateLib.NetChangeObserver;
import com.caption.netmonitorlibrary.netStateLib.NetStateReceiver;
import com.caption.netmonitorlibrary.netStateLib.NetUtils;
import com.irfaan008.irbottomnavigation.SpaceItem;
import com.irfaan008.irbottomnavigation.SpaceNavigationView;
import com.irfaan008.irbottomnavigation.SpaceOnClickListener;
import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.BaseActivity;
import com.alrilor.android.activity.user.LoginActivity;
import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.fragment.BaseFragment;
import com.alrilor.android.fragment.BaseRootFragment;
import com.alrilor.android.fragment.OnBackPressListener;
import com.alrilor.android.fragment.OnFragmentToolbarInteractionListener;
import com.alrilor.android.fragment.home.AnalyticsFragment;
import com.alrilor.android.fragment.home.CloudConfigFragment;
import com.alrilor.android.fragment.home.CloudFragment;
import com.alrilor.android.fragment.home.ProfileFragment;
import com.alrilor.android.loader.event.VPNStateConnectedEvent;
import com.alrilor.android.loader.event.VPNStateConnectingEvent;
import com.alrilor.android.loader.event.VPNStateStoppedEvent;
import com.alrilor.android.loader.event.VPNStateStoppedReconnectEvent;
import com.alrilor.android.loader.event.VPNStateStoppingEvent;
import com.alrilor.android.model.AppsProxy;
import com.alrilor.android.model.CityDto;
import com.alrilor.android.persistence.CityDataSource;
import com.alrilor.android.persistence.CountryDataSource;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.Country;
import com.alrilor.android.model.ISP;
import com.alrilor.android.model.RouterDefaultRule;
import com.alrilor.android.model.RouterDomainRule;
import com.alrilor.android.model.RouterIPRule;
import com.alrilor.android.model.RouterMode;
import com.alrilor.android.model.RouterStrategy;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.QueryVPNServiceStateEvent;
import com.alrilor.android.packet.event.StartVPNEvent;
import com.alrilor.android.service.BaseVPNBoundContextHelper;
import com.alrilor.android.service.BaseVPNServiceBoundContext;
import com.alrilor.android.service.MaikrVPNService;
import com.alrilor.android.service.VPNServiceContext;
import com.alrilor.android.util.GsonHelper;
import com.alrilor.android.util.LocaleHelper;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.PrefUtil;
import com.alrilor.android.util.State;
import com.alrilor.android.util.TextReader;
import com.alrilor.android.util.TransactionUtil;
import com.alrilor.android.util.Version;

import ezy.boost.update.IUpdateParser;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the bound-service context for the helper: the helper reads and writes bgService,
 * callback, connection and callbackRegistered through the overridden accessors below, while
 * fragments call back in through the toolbar and VPN-context interfaces. The state field is
 * written only by updateState and unregisterCallback.
 */
public class HomeActivity extends BaseActivity implements OnFragmentToolbarInteractionListener, BaseVPNServiceBoundContext, VPNServiceContext {
    /**
     * Results for this code and CUSTOM_IP_RULE_REQUEST_CODE are swallowed by onActivityResult:
     * they are neither acted on nor passed to super.
     */
    public static final int DOMAIN_RULE_REQUEST_CODE = 100;
    /**
     * Request code for the system VPN consent screen from VpnService.prepare; startService also
     * feeds a RESULT_OK with this code when consent was already given.
     */
    public static final int REQUEST_CONNECT = 1;
    public static final int CUSTOM_IP_RULE_REQUEST_CODE = 200;
    public static final int INAPP_BILLING_REQUEST_CODE = 10000;

    public static final String DIRECT_SERVER_NAME = "DIRECT";
    public static final String MODE_OFF = "Off";
    public static final String MODE_OPTIMIZED = "Optimized";
    public static final String MODE_ALWAYS = "Global VPN";
    public static final String STRATEGY_SPEED = "Speed";
    public static final String STRATEGY_LATENCY = "Latency";
    public static final String STRATEGY_AUTO = "Auto";
    public static final String STRATEGY_MANUAL = "Manual";
    public static final String STRATEGY_ROUNDROBIN = "Roundrobin";
    /**
     * Compared against the stored "maikr_proxied_apps" value in doServiceStart; only this value
     * makes the start event also carry the "maikr_per_apps" list.
     */
    public static final String PER_PROXIED_APP = AppsProxy.PER_APP.getName();
    public static final String ALL_PROXIED_APP = AppsProxy.ALL_APPS.getName();

    /**
     * Used when no "maikr_proxied_apps" preference is stored, so the start event falls back to
     * ALL_PROXIED_APP.
     */
    public static final String DEFAULT_PROXIED_APPS = ALL_PROXIED_APP;
    public static final String DEFAULT_ISP_OPTIMIZATION = ISP.NONE.getName();
    public static final String DEFAULT_DESTINATION_OPTIMIZATION = Country.ALL.getName();

    static Logger logger = Logger.getLogger(HomeActivity.class);

    static {
        // Runs once at class load, before any HomeActivity exists, so vector drawables referenced
        // from resources can be inflated through AppCompat in every instance.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Remote service proxy: null until ActivityVPNServiceConnection.onServiceConnected sets it and
     * null again after onServiceDisconnected. sendStateQuery does nothing while it is null.
     */
    private IMaikrVPNService bgService;
    /**
     * Set through setCallbackRegistered; together with a non-null bgService it gates
     * sendStateQuery.
     */
    private boolean callbackRegistered;
    /**
     * Non-null once attachService has created a connection; attachService skips binding while it
     * is set.
     */
    private ServiceConnection connection;

    private SpaceNavigationView spaceNavigationView;
    /**
     * Created once in initView and reused; updateState shows it with the service's message when
     * the VPN stops with non-blank text.
     */
    private SweetAlertDialog stoppedMessageBox;
    private BillingClient billingClient;
    private String[] skuList = {"test_product_one", "test_product_two"};
    /**
     * Becomes true on the first touch, key or trackball event via onUserInteraction and only goes
     * back to false through setUserIsInteracting.
     */
    private boolean userIsInteracting;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_info_menu, menu);
        return true;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userIsInteracting = true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recolours the info icon from the current theme attribute each time the menu is prepared,
        // so invalidateActivityOptionsMenu is enough to pick up a new tint.
        MarioResourceHelper resHelper = MarioResourceHelper.getInstance(getContext());
        MenuItem infoMenuItem = menu.findItem(R.id.action_info);
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_info);
        ColorStateList tint = resHelper.getColorStateListByAttr(R.attr.custom_attr_app_text_secondary_color);
        icon = resHelper.createTintDrawable(icon, tint);
        infoMenuItem.setIcon(icon);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void invalidateActivityOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Forwards the item to whatever fragment the selected tab's root fragment is showing.
        // Every tab fragment must be a BaseRootFragment or this cast throws; children that are not
        // a BaseFragment are skipped, and super runs either way.
        SpaceItem currentItem = spaceNavigationView.getCurrentSelectedItem();
        BaseRootFragment rootFrag = (BaseRootFragment) currentItem.getFragment();
        Fragment currentFrag = rootFrag.getCurrentFragment();
        if (currentFrag != null && currentFrag instanceof BaseFragment) {
            BaseFragment baseFrag = (BaseFragment) currentFrag;
            baseFrag.onParentActivityOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads the stored "maikr_user_vip" flag (false when absent) and lets RouterMode choose the
     * mode for that flag.
     */
    public static String getDefaultMode() {
        AlriLorApplication app = AlriLorApplication.getCurrentApplication();
        PrefUtil prefUtil = AlriLorApplication.PREF_UTIL;
        boolean vip = prefUtil.getBoolean("maikr_user_vip", Boolean.valueOf(false));
        return RouterMode.getDefaultModeValue(vip);
    }

    /**
     * The default depends on both the VIP flag and the current mode: a stored "maikr_mode" wins,
     * otherwise getDefaultMode supplies it, and the resolved RouterMode is passed with the flag to
     * RouterDomainRule.
     */
    public static int getDefaultDomainRule() {
        AlriLorApplication app = AlriLorApplication.getCurrentApplication();
        PrefUtil prefUtil = AlriLorApplication.PREF_UTIL;
        boolean vip = prefUtil.getBoolean("maikr_user_vip", Boolean.valueOf(false));

        String defaultModeValue = prefUtil.getString("maikr_mode", HomeActivity.getDefaultMode());
        RouterMode rm = RouterMode.getMode(defaultModeValue);
        return RouterDomainRule.getDefaultRuleValue(vip, rm);
    }


    /**
     * Same derivation as getDefaultDomainRule, but the VIP flag and resolved mode go to
     * RouterIPRule.
     */
    public static int getDefaultIPRule() {
        AlriLorApplication app = AlriLorApplication.getCurrentApplication();
        PrefUtil prefUtil = AlriLorApplication.PREF_UTIL;
        boolean vip = prefUtil.getBoolean("maikr_user_vip", Boolean.valueOf(false));

        String defaultModeValue = prefUtil.getString("maikr_mode", HomeActivity.getDefaultMode());
        RouterMode rm = RouterMode.getMode(defaultModeValue);
        return RouterIPRule.getDefaultRuleValue(vip, rm);
    }

    /**
     * Depends only on the VIP flag, not on the mode.
     */
    public static String getDefaultStrategy() {
        AlriLorApplication app = AlriLorApplication.getCurrentApplication();
        PrefUtil prefUtil = AlriLorApplication.PREF_UTIL;
        boolean vip = prefUtil.getBoolean("maikr_user_vip", Boolean.valueOf(false));
        return RouterStrategy.getDefaultStrategyValue(vip);
    }


    /**
     * Like the rule defaults, combines the VIP flag with the stored or default mode, here to pick
     * the default route from RouterDefaultRule.
     */
    public static String getDefaultRouteDefault() {
        AlriLorApplication app = AlriLorApplication.getCurrentApplication();
        PrefUtil prefUtil = AlriLorApplication.PREF_UTIL;
        boolean vip = prefUtil.getBoolean("maikr_user_vip", Boolean.valueOf(false));
        String defaultModeValue = prefUtil.getString("maikr_mode", HomeActivity.getDefaultMode());
        RouterMode rm = RouterMode.getMode(defaultModeValue);
        return RouterDefaultRule.getDefaultRouteDefault(vip, rm);
    }

    /**
     * Last state reported by the service. Starts STOPPED, is reset to STOPPED by
     * unregisterCallback and otherwise changes only in updateState; sendStateQuery only asks the
     * service while it is STOPPED.
     */
    private State state = State.STOPPED;

    protected NetChangeObserver netChangeObserver = null;

    /**
     * Set from the JSON session in initDatum; stays null when no session was found, in which case
     * doServiceStart sends no user id and getUserId_2 returns null.
     */
    private UserSessionDto userSession = null;

    /**
     * Starts true, is refreshed in initDatum, follows onNetChanged reports and is set to true on a
     * Wi-Fi connection.
     */
    private boolean wifi = true;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ViewPager viewPager;
    private FragAdapter adapter;
    private int initFragmentIndex = 0;
    CloudFragment cloudFrag;


    /**
     * Holds its own list: resetServers copies elements in rather than keeping the caller's list.
     */
    List<CloudServerDto> servers = new ArrayList<>();

    /**
     * Assumed connected until the network observer reports a disconnect.
     */
    private boolean networkConnected = true;

    /**
     * Null or empty input leaves the current list as it is; e.g. with three servers held, an empty
     * list keeps all three, while a list of two replaces them with those two.
     */
    public void resetServers(List<CloudServerDto> servers) {
        if (servers != null && servers.size() != 0) {
            this.servers.clear();
            this.servers.addAll(servers);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Consent granted starts the VPN; consent refused posts a stopped event so listeners are
        // told the VPN is not running.
        if (requestCode == REQUEST_CONNECT) {
            if (resultCode == RESULT_OK) {
                doServiceStart();
            } else {
                cancelStart();
            }
        } else if (requestCode != DOMAIN_RULE_REQUEST_CODE && requestCode != CUSTOM_IP_RULE_REQUEST_CODE) {
            // Only codes other than the connect, domain-rule and custom-IP-rule codes reach super.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isNetworkConnected() {
        return networkConnected;
    }

    @Override
    public void startService() {
        // prepare returns an Intent only when the user still has to approve this app as a VPN;
        // null means consent is already held.
        final Intent intent = VpnService.prepare(this);
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CONNECT);
        } else {
            // With consent already held, the same onActivityResult path runs, posted so it happens
            // after startService returns, on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onActivityResult(REQUEST_CONNECT, RESULT_OK, null);
                }
            });
        }
    }

    @Override
    public void stopService() {

    }

    @Override
    public void goToActivity(Class<? extends Activity> c) {

    }

    /**
     * Posted rather than sent directly, so the stopped event goes out on the handler's thread
     * after the current call returns.
     */
    private void cancelStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new VPNStateStoppedEvent());
            }
        });
    }

    /**
     * Builds the start request from the session user id (if any), the live Wi-Fi state and the
     * proxied-apps preference, then sends it as an MT_EVENT packet through the event handler.
     * Example: with "maikr_proxied_apps" unset the event carries ALL_PROXIED_APP and no per-app
     * list; with it equal to PER_PROXIED_APP the stored "maikr_per_apps" string is attached as
     * well.
     */
    private void doServiceStart() {
        StartVPNEvent event = new StartVPNEvent();
        if (userSession != null) {
            event.setUser_id(userSession.getUser_id());
        }
        event.setWifi(NetUtils.isWifiConnected(this));
        AlriLorApplication app = AlriLorApplication.getCurrentApplication();
        PrefUtil prefUtil = AlriLorApplication.PREF_UTIL;
        String proxiedApps = prefUtil.getString("maikr_proxied_apps");
        if (proxiedApps == null) {
            proxiedApps = DEFAULT_PROXIED_APPS;
        }
        event.setProxiedApps(proxiedApps);
        if (proxiedApps.equals(PER_PROXIED_APP)) {
            String perApps = prefUtil.getString("maikr_per_apps");
            event.setPerApps(perApps);
        }
        sendMessagePacket(new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0, event.type(), event));
    }

    /**
     * Registered to the EventBus in onCreate and unregistered in onDestroy; outgoing packets and
     * incoming IPC events pass through it.
     */
    private final HomeActivityEventHandler eventHandler = new HomeActivityEventHandler(this);

    @Override
    public void onStart() {
        // Any exception here, including a RemoteException from registerCallback, skips the
        // remaining steps and hands off to TransactionUtil.goToFinish with HomeActivity as the
        // target.
        try {
            super.onStart();
            registerCallback();
            // Asks the service for its state; the query only goes out when the state is STOPPED
            // and the service is already bound with the callback registered.
            sendStateQuery();
            // A new observer is made on each start and onStop removes this same instance, so
            // starts and stops must stay paired.
            netChangeObserver = new NetChangeObserver() {
                @Override
                public void onNetConnected(NetUtils.NetType type) {
                    HomeActivity.this.onNetworkConnected(type);
                }

                @Override
                public void onNetDisConnect() {
                    HomeActivity.this.onNetworkDisconnected();
                }

                @Override
                public void onNetChanged(boolean wifi, boolean mobile) {
                    // Only the Wi-Fi flag is kept; the mobile flag is not stored.
                    if (HomeActivity.this.wifi != wifi) {
                        HomeActivity.this.wifi = wifi;
                    }
                }
            };
            NetStateReceiver.registerObserver(netChangeObserver);
        } catch (Exception e) {
            TransactionUtil.goToFinish(this, HomeActivity.class);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        NetStateReceiver.removeRegisterObserver(netChangeObserver);
    }

    /**
     * Mirrors the bottom navigation items: page count and page-to-fragment mapping both come from
     * getNavItems, so pager position i shows the fragment of nav item i. getItem hands back the
     * existing tab fragment rather than creating a new one.
     */
    public class FragAdapter extends FragmentPagerAdapter {
        public FragAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            SpaceItem spaceItem = getNavItems().get(position);
            return spaceItem.getFragment();
        }

        @Override
        public int getCount() {
            return getNavItems().size();
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        // Null, empty or whitespace-only titles hide the title view instead of showing blank text.
        if (title == null || title.trim().equals("")) {
            toolbarTitle.setVisibility(View.GONE);
        } else {
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(title);
        }
    }

    private void initView(Bundle savedInstanceState) {

        // Hides the status bar for this window before the layout is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);

        // After a recreation the fragment manager has restored the tabs, and the pager shows
        // those instances: they are the ones to set up and to put in the nav items.
        cloudFrag = restoredTab(CloudFragment.class, new CloudFragment());
        // Each tab receives this activity through setup, whether it was restored or freshly
        // created.
        cloudFrag.setup(this);

        CloudConfigFragment configFrag = restoredTab(CloudConfigFragment.class, new CloudConfigFragment());
        configFrag.setup(this);

        AnalyticsFragment analyticsFrag = restoredTab(AnalyticsFragment.class, new AnalyticsFragment());
        analyticsFrag.setup(this);

        ProfileFragment profileFrag = restoredTab(ProfileFragment.class, new ProfileFragment());
        profileFrag.setup(this);

        //items of bottom nav
        spaceNavigationView = findViewById(R.id.space);
        // Lets the bar restore its own selection from the bundle written in onSaveInstanceState.
        spaceNavigationView.initWithSaveInstanceState(savedInstanceState);
        // The order of addSpaceItem calls fixes tab indices: clouds 0, config 1, analytics 2,
        // profile 3. FragAdapter and the centre button rely on these positions.
        spaceNavigationView.addSpaceItem(new SpaceItem(R.string.clouds, R.drawable.selector_tab_clouds, cloudFrag));
        spaceNavigationView.addSpaceItem(new SpaceItem(R.string.config, R.drawable.selector_tab_config, configFrag));
        spaceNavigationView.addSpaceItem(new SpaceItem(R.string.analytics, R.drawable.selector_tab_analytics, analyticsFrag));
        spaceNavigationView.addSpaceItem(new SpaceItem(R.string.profile, R.drawable.selector_tab_user, profileFrag));
        spaceNavigationView.setCentreButtonIconColorFilterEnabled(false);
        spaceNavigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                // The centre button is a shortcut to tab 0. viewPager is assigned further down;
                // this listener only reads it on a click, after initView has finished.
                if (viewPager.getCurrentItem() == 0) {
                    return;
                }
                // The old item must be read before changeCurrentItem, otherwise old and new would
                // be the same item when the fragments are switched.
                SpaceItem oldItem = spaceNavigationView.getCurrentSelectedItem();
                spaceNavigationView.changeCurrentItem(0);
                viewPager.setCurrentItem(0);
                SpaceItem currentItem = spaceNavigationView.getCurrentSelectedItem();
                spaceNavigationView.switchCurrentSelectedFragment(currentItem, oldItem);
            }

            @Override
            public void onItemClick(int itemIndex) {
                // Clicking the tab already shown does nothing.
                if (viewPager.getCurrentItem() == itemIndex) {
                    return;
                }
                SpaceItem oldItem = spaceNavigationView.getCurrentSelectedItem();
                SpaceItem currentItem = spaceNavigationView.getIndexedItem(itemIndex);
                viewPager.setCurrentItem(itemIndex);
                spaceNavigationView.switchCurrentSelectedFragment(currentItem, oldItem);
            }

            @Override
            public void onItemReselected(int itemIndex) {

            }
        });
        viewPager = findViewById(R.id.viewpager);
        adapter = new FragAdapter(getSupportFragmentManager());
        // Keeps up to four pages on each side of the current one alive, which with four tabs means
        // no tab fragment is destroyed when switching.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swipes update the bar while bar clicks update the pager, keeping both on the
                // same index.
                spaceNavigationView.changeCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(initFragmentIndex);
        // The first call also configures the toolbar from the layout; hiding it removes the
        // pager's top margin.
        showToolbar(false);

        stoppedMessageBox = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        stoppedMessageBox.setCancelable(false);
    }

    /**
     * Returns the first fragment of the given class that the support fragment manager already
     * holds, otherwise the fresh instance passed in. Example: after a rotation the manager still
     * holds a CloudFragment, so that one is returned and the new CloudFragment built by the caller
     * is dropped.
     */
    private <T extends Fragment> T restoredTab(Class<T> type, T fresh) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return fresh;
    }

    private void initDatum() {
        //Load city info
        CityDto.loadCache();
        // Loads city and country data before resolving the session. The method returns early,
        // without setting a session or the Wi-Fi flag, when no session is found.
        CityDataSource.setupCityDB(this);
        CountryDataSource.setupCountryDB(this);

        //Get user info
        String text = null;
        AlriLorApplication app = AlriLorApplication.getCurrentApplication();
        PrefUtil prefUtil = AlriLorApplication.PREF_UTIL;
        // A session passed in the launching Intent takes precedence over the one stored under
        // "maikr_session".
        if (getIntent().hasExtra("maikr_session")) {
            text = getIntent().getStringExtra("maikr_session");
        } else {
            text = prefUtil.getString("maikr_session");
        }

        if (getIntent().hasExtra("home.fragment.index")) {
            initFragmentIndex = getIntent().getIntExtra("home.fragment.index", 0);
        }

        // No session from either source sends the user to LoginActivity; the rest of onCreate
        // still runs after this return.
        if (text == null) {
            TransactionUtil.goToFinish(this, LoginActivity.class);
            return;
        }

        // The session text is JSON for UserSessionDto, parsed with the shared Gson instance.
        UserSessionDto userSession = GsonHelper.gson.fromJson(text, UserSessionDto.class);
        setUserSession(userSession);
        wifi = NetUtils.isWifiConnected(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initView creates spaceNavigationView and the toolbar, which
        // notifyByThemeChanged uses, and attachListeners only posts the service rebind, so binding
        // starts after onCreate returns.
        eventHandler.registerEventBus();
        prepare(savedInstanceState);
        initView(savedInstanceState);
        initDatum();
        attachListeners();
        notifyByThemeChanged();
    }

    /**
     * Re-applies theme colours to the toolbar and the bottom bar; setupThemeActionBar skips the
     * toolbar part while no toolbar exists.
     */
    @Override
    public void notifyByThemeChanged() {
        setupThemeActionBar();
        spaceNavigationView.notifyByThemeChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bar writes its selection into the same bundle that initView hands back to
        // initWithSaveInstanceState after recreation.
        spaceNavigationView.onSaveInstanceState(outState);
    }


    private List<SpaceItem> getNavItems() {
        return spaceNavigationView.getSpaceItems();
    }

    @Override
    public void onBackPressed() {
        // Back is delegated entirely to the visible tab's fragment, which must implement
        // OnBackPressListener or this cast throws; super.onBackPressed is never called here, so
        // the activity closes only if the fragment arranges it.
        OnBackPressListener currentFragment = (OnBackPressListener) adapter.getItem(viewPager.getCurrentItem());
        logger.i("currentFragment:" + currentFragment);
        if (currentFragment != null) {
            currentFragment.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the service callback (which also resets state to STOPPED), stops receiving
        // EventBus events, then unbinds from the service.
        logger.i("onDestroy");
        super.onDestroy();
        unregisterCallback();
        eventHandler.unregisterEventBus();
        deattachService();
    }

    /**
     * Removes the account name and the per-user routing and proxy choices, so the getDefault
     * helpers supply those values again on the next read.
     */
    private static void clearUserPreferenceIfNotRemember(PrefUtil prefUtil) {
        prefUtil.remove("maikr_user_name");
        prefUtil.remove("maikr_proxied_apps");
        prefUtil.remove("maikr_per_apps");
        prefUtil.remove("maikr_mode");
        prefUtil.remove("maikr_strategy");

        prefUtil.remove("maikr_default_route");
        prefUtil.remove("maikr_domain_rule");
        prefUtil.remove("maikr_ip_rule");
    }

    /**
     * With forceClean, the per-user settings and the remember-account flag are always removed.
     * Without it, the per-user settings go only when "maikr_remember_account" is stored as false;
     * an absent flag counts as true and keeps them. Either way the login flags and VIP flag are
     * removed and both optimization preferences are overwritten with null.
     */
    private static void clearUserPreference(PrefUtil prefUtil, boolean forceClean) {
        if (!forceClean) {
            boolean rememberAccount = prefUtil.getBoolean("maikr_remember_account", Boolean.valueOf(true));
            logger.i("signout rememberAccount:" + rememberAccount);
            if (!rememberAccount) {
                clearUserPreferenceIfNotRemember(prefUtil);
            }
        } else {
            clearUserPreferenceIfNotRemember(prefUtil);
            prefUtil.remove("maikr_remember_account");

        }
        prefUtil.remove("maikr_login");
        prefUtil.remove("maikr_just_login");
        prefUtil.remove("maikr_user_vip");

        prefUtil.putString("maikr_isp_optimization", null);
        prefUtil.putString("maikr_destination_optimization", null);
    }

    /**
     * Wipes the previous user's settings when a different account, or the first account, signs in.
     * Example: stored name "a" and sign-in as "b" forces a full clear; signing in as "a" again
     * keeps everything.
     */
    public static void clearPreferenceAfterSignin(String userName) {
        PrefUtil prefUtil = AlriLorApplication.PREF_UTIL;
        String preUserName = prefUtil.getString("maikr_user_name");
        if (preUserName == null || !preUserName.equals(userName)) {
            clearUserPreference(prefUtil, true);
        }
    }

    @Override
    public void signout() {
        // Posted, so unbinding happens after signout has already cleared the session and started
        // the login hand-off.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                deattachService();
            }
        });
        PrefUtil prefUtil = AlriLorApplication.PREF_UTIL;
        // With the stored session cleared, a later initDatum finds none and routes to
        // LoginActivity unless a session is passed in the Intent.
        prefUtil.putString("maikr_session", null);

        clearUserPreference(prefUtil, false);

        TransactionUtil.goToFinish(this, LoginActivity.class);
    }

    private static void check(
            Context context, String url, int versionCode,
            String platform, String device, boolean manual, boolean upgrade,
            boolean wifiOnly, boolean thirdParty, boolean debug, int notifyId
    ) {
        // Posts version, platform and language as a form body to the update URL and parses the
        // JSON answer into UpdateInfo with Gson. Example: versionCode 42, platform P and device
        // "en" give "version=42&platform=P&lang=en".
        StringBuffer sb = new StringBuffer();
        sb.append("version=").append(versionCode)
                .append("&platform=").append(platform)
                .append("&lang=").append(device);
        String postData = sb.toString();
        UpdateManager.create(context).setUrl(url)
                .setPostData(postData)
                .setManual(manual)
                .setNotifyId(notifyId)
                .setParser(new IUpdateParser() {
                    @Override
                    public UpdateInfo parse(String source) {
                        return GsonHelper.gson.fromJson(source, UpdateInfo.class);
                    }
                }).check();
    }

    public static void checkNewVersion(Context context) {
        // Sets UpdateManager's global debug and Wi-Fi-only switches before each check, then runs a
        // non-manual check with the app's numeric version, platform and current language.
        UpdateManager.setDebuggable(true);
        UpdateManager.setWifiOnly(false);
        String url = AlriLorApplication.getCheckVersionDefaultURL();
        check(context, url, Version.getNumeric(), Version.getPlatform(),
                LocaleHelper.getLanguage(context), false, true, false, false, true, 998);
    }

    private void setupThemeActionBar() {
        // Skipped until configureActionBar has found a toolbar.
        if (toolbar == null) {
            return;
        }
        MarioResourceHelper resHelper = MarioResourceHelper.getInstance(getContext());
        resHelper.setBackgroundColorByAttr(toolbar, R.attr.custom_attr_toolbar_bg_color);
        // The back arrow is tinted with the toolbar accent colour; SRC_ATOP replaces its colour
        // while keeping its shape.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        int menuBtnColor = resHelper.getColorByAttr(R.attr.custom_attr_toolbar_accent_btn_color);
        drawable.setColorFilter(menuBtnColor, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        resHelper.setTextColorByAttr(toolbarTitle, R.attr.custom_attr_toolbar_title_color);
        int color = resHelper.getColorByAttr(R.attr.custom_attr_app_text_secondary_color);
        setOverflowButtonColor(toolbar, color);
    }

    private void configureActionBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        // If the layout has no toolbar, this returns with toolbar null and nothing is set up.
        if (toolbar == null) {
            return;
        }
        toolbarTitle.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's up arrow behaves like the system back key, going to the current tab's
        // fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.this.onBackPressed();
            }
        });
    }

    private boolean isShowToolbar() {
        if (toolbar == null) {
            return false;
        }
        return toolbar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showToolbar(boolean show) {
        logger.i("showToolbar:" + show);
        // Lazily configures the toolbar on first use.
        if (toolbar == null) {
            configureActionBar();
        }
        if (show) {
            toolbar.setVisibility(View.VISIBLE);
            AlriLorApplication alrilorApplication = AlriLorApplication.getInstance();
            // Shown: the pager is pushed down by the action bar height so the toolbar does not
            // cover it.
            alrilorApplication.setDimenForMarginTop(this, viewPager, R.dimen.actionBarSize);
        } else {
            toolbar.setVisibility(View.GONE);
            // Hidden: margins reset to zero so the pager fills the space. The cast requires the
            // pager's parent to be a CoordinatorLayout.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            viewPager.setLayoutParams(params);
        }

    }


    @Override
    public IMaikrVPNService bgService() {
        return bgService;
    }

    @Override
    public void setBgService(IMaikrVPNService bgService) {
        this.bgService = bgService;
    }

    @Override
    public IMaikrVPNServiceCallback callback() {
        return callback;
    }

    @Override
    public void setCallback(IMaikrVPNServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean callbackRegistered() {
        return callbackRegistered;
    }

    @Override
    public void setCallbackRegistered(boolean callbackRegistered) {
        this.callbackRegistered = callbackRegistered;
        // Only a true value runs the registration hook; setting false triggers nothing.
        if (callbackRegistered) {
            onServiceCallbackRegistered();
        }
    }

    @Override
    public ServiceConnection connection() {
        return connection;
    }

    @Override
    public void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void registerCallback() throws RemoteException {
        vpnServiceContextHelper.registerCallback();
    }

    @Override
    public void unregisterCallback() {
        vpnServiceContextHelper.unregisterCallback();
        // Resetting to STOPPED here is what lets sendStateQuery ask again after a later rebind.
        state = State.STOPPED;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public boolean isServiceStarted() {
        // Only CONNECTED counts; CONNECTING or STOPPING return false.
        return state != null && state == State.CONNECTED;
    }

    @Override
    public UserSessionDto getUserSession() {
        return userSession;
    }

    @Override
    public void setUserSession(UserSessionDto userSession) {
        this.userSession = userSession;
    }

    @Override
    public String getUserId_2() {
        if (getUserSession() == null) {
            return null;
        } else {
            return getUserSession().getUser_id();
        }
    }

    public void attachService(IMaikrVPNServiceCallback callback) {
        // Binding happens only while no connection exists, so repeated calls do not bind twice.
        if (connection() == null) {
            setConnection(new ActivityVPNServiceConnection());
            vpnServiceContextHelper.attachService(callback);
        }
    }

    public void attachService() {
        attachService(callback());
    }

    public void deattachService() {
        vpnServiceContextHelper.deattachService();
    }

    private void sendStateQuery() {
        // Called from onStart and again once the service connects, so whichever of the two comes
        // last with binding and registration done sends the query. Nothing is sent while a
        // non-STOPPED state is held.
        if (state != State.STOPPED) {
            return;
        }
        if (bgService() == null || !callbackRegistered()) {
            return;
        }
        QueryVPNServiceStateEvent event = new QueryVPNServiceStateEvent();
        sendMessagePacket(new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0, event.type(), event));
    }


    /**
     * Holds the binding and callback-registration steps; it works on this activity through the
     * BaseVPNServiceBoundContext accessors.
     */
    private BaseVPNBoundContextHelper vpnServiceContextHelper = new BaseVPNBoundContextHelper(this);

    public class ActivityVPNServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in an AIDL proxy, registers the callback, then queries the state. A
            // failed registration is only logged and does not stop serviceConnected from running.
            HomeActivity.this.setBgService(IMaikrVPNService.Stub.asInterface(service));
            try {
                HomeActivity.this.registerCallback();
            } catch (RemoteException e) {
                logger.e(e);
            }

            serviceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the callback resets state to STOPPED, and bgService is cleared so later
            // state queries are skipped until a new connection.
            if (callback() != null) {
                unregisterCallback();
            }
            HomeActivity.this.setBgService(null);
            serviceDisconnected();
        }
    }

    public static void killVPNProcesses() {
        // Scans /proc for numeric entries (one per process id), reads each process's command line
        // and sends SIGKILL to each process whose command contains any entry of
        // MaikrVPNService.EXECUTABLES. A failure on one process is swallowed so the scan goes on.
        File rootProc = new File("/proc");
        for (File process : rootProc.listFiles()) {
            if (!TextUtils.isDigitsOnly(process.getName())) {
                continue;
            }
            try {
                File cmdlineFile = new File(process, "cmdline");
                String cmdline = TextReader.readFile(cmdlineFile.getAbsolutePath());
                // cmdline separates arguments with NUL characters, so element 0 is the executable;
                // e.g. "/path/tool\0-c\0conf" gives "/path/tool".
                String command = cmdline.split(String.valueOf((char) 0))[0];
                String[] excutables = MaikrVPNService.EXECUTABLES;
                for (String find : excutables) {
                    // A process whose command matches several entries is signalled once per match;
                    // errors from kill are logged and the loop continues.
                    if (command.contains(find)) {
                        try {
                            int pid = Integer.parseInt(process.getName());
                            logger.i("killProcesses kill:" + pid + " process:" + command);
                            Os.kill(pid, OsConstants.SIGKILL);
                        } catch (ErrnoException e) {
                            logger.e(e);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private void serviceConnected() {
        sendStateQuery();
    }

    private void serviceDisconnected() {

    }

    private void onServiceCallbackRegistered() {

    }

    private void prepare(Bundle savedInstantceState) {
    }

    @Override
    public void reloadActivity() {
        // Restarts this screen with the same Intent and extras; the no-animation flag hides the
        // swap.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.finish();
        startActivity(intent);
    }

    protected void onNetworkConnected(NetUtils.NetType type) {
        // A non-Wi-Fi connection leaves the flag unchanged; only onNetChanged can set it back to
        // false.
        if (type == NetUtils.NetType.WIFI) {
            wifi = true;
        }
        networkConnected = true;
    }

    protected void onNetworkDisconnected() {
        networkConnected = false;
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before anything else uses it, so resources
        // resolve in the chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it posts to the main looper; service callbacks use it to reach the UI thread.
     */
    private final Handler handler = new Handler();

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void sendMessagePacket(AlrilorWebsocketPacket packet) {
        eventHandler.sendMessagePacket(packet);
    }

    private IMaikrVPNServiceCallback callback = new IMaikrVPNServiceCallback.Stub() {
        @Override
        public void stateChanged(final int s, final String msg) {
            // State reports are posted to the handler before touching state, dialogs or EventBus.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final State newState = State.valueOf(s);
                    logger.i("stateChanged:" + newState.toString() + " state:" + state.toString());
                    // A new state goes through updateState. A repeated STOPPED report kills
                    // leftover VPN processes and posts a reconnect event; any other repeated state
                    // is ignored. Example: held STOPPED, reported STOPPED gives a kill plus
                    // VPNStateStoppedReconnectEvent; held CONNECTED, reported CONNECTED does
                    // nothing.
                    if (state != newState) {
                        updateState(newState, msg);
                    } else if (state == State.STOPPED) {
                        HomeActivity.killVPNProcesses();
                        if (newState == State.STOPPED) {
                            logger.i("stateChanged222:" + newState.toString() + " state:" + state.toString());
                            EventBus.getDefault().post(new VPNStateStoppedReconnectEvent());
                        }
                    }
                }
            });
        }

        @Override
        public void info(String msg) {
            // Unlike stateChanged, this is not posted to the handler: the packet is parsed and
            // passed to the event handler on the calling thread. Unparseable text and non-event
            // message types are dropped.
            AlrilorWebsocketPacket packet = AlrilorWebsocketPacket.fromString(msg);
            if (packet == null) {
                return;
            }
            if (packet.getMessageType() == AlrilorWebsocketMessageType.MT_EVENT.getIndex()) {
                AlrilorEvent event = packet.getEvent();
                handleIPCEvent(event);
            }
        }

        @Override
        public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) {
        }
    };

    private void handleIPCEvent(AlrilorEvent event) {
        eventHandler.handleIPCEvent(event);
    }

    private void updateState(State newState, String msg) {
        logger.i("updateState:" + newState.toString());
        // state is assigned before any event is posted, so subscribers that call getState see the
        // new value; CONNECTED and STOPPED also update AlriLorApplication.vpnServiceStarted.
        this.state = newState;
        switch (newState) {
            case CONNECTED:
                AlriLorApplication.vpnServiceStarted = true;
                EventBus.getDefault().post(new VPNStateConnectedEvent());
                break;
            case STOPPING:
                EventBus.getDefault().post(new VPNStateStoppingEvent());
                break;
            case STOPPED:
                AlriLorApplication.vpnServiceStarted = false;
                EventBus.getDefault().post(new VPNStateStoppedEvent());

                // Only a non-blank message from the service opens the dialog; the processes are
                // killed whether or not it is shown.
                if (msg != null && !msg.trim().equalsIgnoreCase("")) {
                    stoppedMessageBox.setTitleText("");
                    stoppedMessageBox.setContentText(msg);
                    stoppedMessageBox.show();
                }
                killVPNProcesses();
                break;
            case CONNECTING:
                EventBus.getDefault().post(new VPNStateConnectingEvent());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isUserIsInteracting() {
        return userIsInteracting;
    }

    public void setUserIsInteracting(boolean userIsInteracting) {
        this.userIsInteracting = userIsInteracting;
    }

    private void attachListeners() {
        //rebind to the VPN service once the current message has been handled
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // attachService only binds while connection() is null, and it binds with the
                // callback field.
                deattachService();
                attachService();
            }
        });
    }
}
