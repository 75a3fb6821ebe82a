/*
 * Shows the user's domain rules in three pages (proxy, direct, reject) and keeps a segmented
 * selector in step with a swipeable pager. It talks to a bound VPN service over AIDL, and all rule
 * traffic is JSON packets. onCreate reads the session and builds or restores the three fragments,
 * then posts a bind to the service. Once connected, the activity registers a callback and calls
 * reload, which sends a sync request and starts a two-second fallback timer. Replies arrive
 * through the callback's info method, and handleIPCEvent posts their UI work to the main thread.
 * Add and remove requests come in over EventBus and are forwarded to the service as packets.
 */
package com.alrilor.android.activity.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.BaseActivity;
import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.customview.tab.TabItem;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.fragment.home.DomainRuleSettingFragment;
import com.alrilor.android.loader.event.CustomDomainRuleCountChangedEvent;
import com.alrilor.android.loader.event.VPNAddRuleEvent;
import com.alrilor.android.loader.event.VPNRemoveRuleEvent;
import com.alrilor.android.model.RuleDto;
import com.alrilor.android.model.TargetType;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.IPCAddRuleEvent;
import com.alrilor.android.packet.event.IPCAddRuleResultEvent;
import com.alrilor.android.packet.event.IPCRemoveRuleEvent;
import com.alrilor.android.packet.event.IPCRemoveRuleResultEvent;
import com.alrilor.android.packet.event.IPCRequestSyncRulesEvent;
import com.alrilor.android.packet.event.IPCSyncRulesNewEvent;
import com.alrilor.android.service.BaseVPNBoundContextHelper;
import com.alrilor.android.service.BaseVPNServiceBoundContext;
import com.alrilor.android.service.VPNBaseServiceContext;
import com.alrilor.android.util.GsonUtility;
import com.alrilor.android.util.LocaleHelper;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.PrefUtil;
import com.alrilor.android.util.State;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The BaseVPNServiceBoundContext accessors hold the binder, callback, connection and registration
 * flag for the helper. The VPNBaseServiceContext methods give packet sending, state and session.
 */
public class DomainRuleSettingActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, BaseVPNServiceBoundContext, VPNBaseServiceContext {
    private static Logger logger =
            Logger.getLogger(DomainRuleSettingActivity.class);

    /**
     * No method in this class assigns it, so getState keeps returning STOPPED.
     */
    private State state = State.STOPPED;

    private Toolbar toolbar;

    @BindView(R.id.main_container)
    View rootView;
    @BindView(R.id.txt_title)
    TextView toolbarTitle;

    /**
     * Each of the three radio buttons maps to a pager position: proxy is 0, direct is 1 and reject
     * is 2.
     */
    @BindView(R.id.segmented_selector)
    SegmentedGroup segmented;

    /**
     * setupFragments rewrites the segment labels with a rule count, such as "label (3)".
     */
    @BindView(R.id.proxy_button)
    RadioButton proxySegment;
    @BindView(R.id.direct_button)
    RadioButton directSegment;
    @BindView(R.id.reject_button)
    RadioButton rejectSegment;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * One fragment per TargetType. initData reuses the instances the FragmentManager restored
     * after recreation, or creates new ones.
     */
    private DomainRuleSettingFragment proxyFragment;
    private DomainRuleSettingFragment directFragment;
    private DomainRuleSettingFragment rejectFragment;

    /**
     * Pager data in the order proxy, direct, reject, so a list index equals a page index.
     */
    private ArrayList<TabItem> tabs;

    private UserSessionDto userSession = null;
    private DomainRuleSettingActivity that = this;
    /**
     * Set to this at the start of onCreate; configureActionBar reads it for the toolbar colour, so
     * it must be assigned first.
     */
    private Context context;

    /**
     * Does nothing while the title view is unbound, which is the case before ButterKnife.bind in
     * onCreate.
     */
    private void setTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    /**
     * The built-in title is hidden, and the custom toolbarTitle view shows the text instead.
     */
    private void configureActionBar() {
        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.text_pure_black));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            setTitle(getResources().getString(R.string.domain_rules_setting_domain_rules));
        }

        // The navigation arrow and the back key both finish with RESULT_OK and an empty intent, so
        // the caller cannot tell them apart.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Recolours the toolbar, back arrow, title, overflow button, root background and segment tints
     * from theme attributes. It needs the bound views and the action bar, so onCreate calls it
     * last.
     */
    @Override
    public void notifyByThemeChanged() {
        MarioResourceHelper instance =
                MarioResourceHelper.getInstance(getContext());
        instance.setBackgroundColorByAttr(toolbar, R.attr.custom_attr_toolbar_bg_color);
        Drawable upArrow =
                ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(
                instance.getColorByAttr(R.attr.custom_attr_toolbar_accent_btn_color),
                PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        instance.setTextColorByAttr(
                toolbarTitle,
                R.attr.custom_attr_toolbar_title_color);

        setOverflowButtonColor(
                toolbar,
                instance.getColorByAttr(R.attr.custom_attr_app_text_secondary_color));

        instance.setBackgroundColorByAttr(
                rootView,
                R.attr.attr_cloud_config_bg_color);

        // Checked segments take the primary button colours, and unchecked ones take the secondary
        // colours.
        int primaryBgColor =
                instance.getColorByAttr(R.attr.custom_attr_primary_btn_bg_color);
        int primaryTextColor =
                instance.getColorByAttr(R.attr.custom_attr_primary_btn_text_color);

        int accentBgColor =
                instance.getColorByAttr(R.attr.custom_attr_secondary_btn_bg_color);
        int accentTextColor =
                instance.getColorByAttr(R.attr.custom_attr_secondary_btn_text_color);

        segmented.setTintColor(primaryBgColor, primaryTextColor);
        segmented.setUnCheckedTintColor(accentBgColor, accentTextColor);
    }

    /**
     * Turns an add request from EventBus into an IPC add packet. The outcome comes back as an
     * IPCAddRuleResultEvent through the callback. If no service is bound, sendMessagePacket drops
     * the packet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNAddRuleEvent(VPNAddRuleEvent event) {
        IPCAddRuleEvent ipcEvent = new IPCAddRuleEvent(event.getRule(),
                event.isForce());

        AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                0, ipcEvent.type(), ipcEvent);
        sendMessagePacket(packet);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNRemoveRuleEvent(VPNRemoveRuleEvent event) {
        // The rule type and target enums travel as their integer indices. handleIPCEvent matches
        // the target index in the reply to route the result to the right fragment.
        IPCRemoveRuleEvent ipcEvent = new IPCRemoveRuleEvent(
                event.getName(),
                event.getRule_type().getIndex(),
                event.getTarget().getIndex()
        );

        AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                0, ipcEvent.type(), ipcEvent);
        sendMessagePacket(packet);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_domain_rule_setting);
        // Views must be bound before configureActionBar, initView and initData touch them.
        ButterKnife.bind(this);

        // Registered before the service is bound, so add and remove requests from the fragments
        // can arrive as soon as the pages exist.
        EventBus.getDefault().register(this);

        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        // The intent extra takes priority over the preference stored under the same key.
        String session = getIntent().hasExtra("maikr_session") ? getIntent().getStringExtra(
                "maikr_session") : prefUtil.getString("maikr_session");
        userSession =
                GsonUtility.getDateGson().fromJson(session, UserSessionDto.class);

        configureActionBar();
        // initView runs before initData gives the pager an adapter; see initView for why that
        // order holds.
        initView();
        initData();

        // The bind is posted rather than run here, so it happens after onCreate returns, on a
        // later main-loop pass.
        attachListeners();

        notifyByThemeChanged();
    }

    @Override
    public void onDestroy() {
        // Unbinding and leaving EventBus stop service replies and rule requests from reaching a
        // destroyed activity.
        super.onDestroy();
        deattachService();
        EventBus.getDefault().unregister(this);
    }

    /**
     * onStop unregisters the callback while the binding lasts until onDestroy, so this registers
     * it again to resume receiving replies. A RemoteException is only logged.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            registerCallback();
        } catch (RemoteException e) {
            logger.e(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterCallback();
    }

    private void initData() {
        tabs = new ArrayList<>();

        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
        // id>:<position>". After recreation they come back under those tags and getItem is not
        // called again, so the restored instances must be the ones kept. For example, page 1 is
        // looked up as "android:switcher:" + id + ":1".
        Fragment restoredProxy = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        proxyFragment = restoredProxy instanceof DomainRuleSettingFragment ? (DomainRuleSettingFragment) restoredProxy : new DomainRuleSettingFragment();
        // setup is re-run on restored fragments too, so each one is bound to this new activity and
        // to its target.
        proxyFragment.setup(this, TargetType.PROXY);

        Fragment restoredDirect = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        directFragment = restoredDirect instanceof DomainRuleSettingFragment ? (DomainRuleSettingFragment) restoredDirect : new DomainRuleSettingFragment();
        directFragment.setup(this, TargetType.DIRECT);

        Fragment restoredReject = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":2");
        rejectFragment = restoredReject instanceof DomainRuleSettingFragment ? (DomainRuleSettingFragment) restoredReject : new DomainRuleSettingFragment();
        rejectFragment.setup(this, TargetType.REJECT);

        // All three tabs share one icon and string; the adapter reads only the fragment.
        tabs.add(new TabItem(R.drawable.selector_tab_analytics, R.string.analytics, proxyFragment));
        tabs.add(new TabItem(R.drawable.selector_tab_analytics, R.string.analytics, directFragment));
        tabs.add(new TabItem(R.drawable.selector_tab_analytics, R.string.analytics, rejectFragment));


        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps every page alive (two neighbours would suffice), so result callbacks
        // always reach a live fragment.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0: {
                        segmented.check(R.id.proxy_button);
                        break;
                    }
                    case 1: {
                        segmented.check(R.id.direct_button);
                        break;
                    }
                    case 2: {
                        segmented.check(R.id.reject_button);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * The segment is checked before the listener is attached, so this first check does not call
     * onCheckedChanged while the pager still has no adapter. The toolbar keeps the general title
     * until the user picks a segment.
     */
    private void initView() {
        segmented.check(R.id.proxy_button);
        segmented.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.proxy_button: {
                viewPager.setCurrentItem(0);
                setTitle(getResources().getString(R.string.domain_rules_setting_proxy_domain_rule_title));
                break;
            }
            case R.id.direct_button: {
                viewPager.setCurrentItem(1);
                setTitle(getResources().getString(R.string.domain_rules_setting_direct_domain_rule_title));
                break;
            }
            case R.id.reject_button: {
                viewPager.setCurrentItem(2);

                setTitle(getResources().getString(R.string.domain_rules_setting_reject_domain_rule_title));
                break;
            }
        }
    }

    /**
     * Serves the fragments from tabs, so tabs must be filled before the adapter is set.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Do NOT try to save references to the Fragments in getItem(),
            // because getItem() is not always called. If the Fragment
            // was already created then it will be retrieved from the FragmentManager
            // and not here (i.e. getItem() won't be called again).
            return tabs.get(position).tagFragment;
        }

        @Override
        public int getCount() {
            // Always 3 once initData has run.
            return tabs.size();
        }
    }

    ///////////////////////// START vpn service connection stuff//////////////

    private Timer connectTimer;

    /**
     * If a timer is already pending, it returns early, so repeated reload calls share one
     * deadline. The timer fires once, 2000 ms later, on a non-daemon Timer thread.
     */
    private synchronized void startConnectTimer() {
        if (connectTimer != null) {
            return;
        }
        connectTimer = new Timer(false);
        ConnectTimerTask dTask = new ConnectTimerTask(this);
        connectTimer.schedule(dTask, 2 * 1000);
    }

    /**
     * This method and startConnectTimer are synchronized on the activity, the same lock
     * ConnectTimerTask.run takes. A sync reply and the timeout therefore cannot both act on
     * connectTimer at once.
     */
    synchronized void stopConnectTimer() {
        if (connectTimer == null) {
            return;
        }
        connectTimer.cancel();
        connectTimer = null;
    }

    /**
     * Runs on the Timer thread and acts as the fallback when no sync reply clears the timer within
     * two seconds.
     */
    class ConnectTimerTask extends TimerTask {
        private DomainRuleSettingActivity service;

        public ConnectTimerTask(DomainRuleSettingActivity service) {
            this.service = service;
        }

        public void run() {
            // Cancels and clears the timer first, so a later reload can schedule a fresh one.
            // A sync reply that cleared it first wins, and no fallback is posted.
            synchronized (DomainRuleSettingActivity.this) {
                if (connectTimer == null) {
                    return;
                }
                stopConnectTimer();

                // Fragments and views must be touched on the UI thread, so the work is posted to
                // the main looper.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable =
                        new Runnable() {
                            public void run() {
                                // Null lists set every label to "(0)" and call
                                // hideLoadingIcon(false, false). Each fragment is then called
                                // again with the second flag true, which the sync path never
                                // passes.
                                setupFragments(null, null, null);

                                proxyFragment.hideLoadingIcon(false, true);
                                directFragment.hideLoadingIcon(false, true);
                                rejectFragment.hideLoadingIcon(false, true);
                            }
                        };
                mainHandler.post(myRunnable);
            }
        }
    }

    public void reload() {
        // The timer starts before the request is sent. A reply on a binder thread can then always
        // find it and cancel it; otherwise a fast reply could finish first and a timer started
        // afterwards would overwrite the real lists with empty ones.
        startConnectTimer();

        IPCRequestSyncRulesEvent ipcEvent = new IPCRequestSyncRulesEvent(
                0
        );
        AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                0, ipcEvent.type(), ipcEvent);
        sendMessagePacket(packet);
    }

    /**
     * Releases any earlier binding before binding again, on the main handler.
     */
    private void attachListeners() {
        getHandler()
                .post(
                        new Runnable() {
                            @Override
                            public final void run() {
                                deattachService();
                                attachService();
                            }
                        });
    }

    /**
     * When the service is in another process, these methods may run on a binder thread rather than
     * the UI thread. That is why handleIPCEvent posts its view work to the main looper.
     * stateChanged and trafficUpdated are ignored here.
     */
    private IMaikrVPNServiceCallback callback = new IMaikrVPNServiceCallback.Stub() {
        @Override
        public void stateChanged(int s, String profileName) {
        }

        @Override
        public void info(String message) {
            logger.i("DomainRuleSettingActivity info:" + message);

            AlrilorWebsocketPacket packet = AlrilorWebsocketPacket.fromString(
                    message);
            // A message that fromString turns into null is dropped.
            if (packet == null) {
                return;
            }
            // Only MT_EVENT packets are handled; other message types are ignored.
            if (packet.getMessageType() == AlrilorWebsocketMessageType.MT_EVENT.getIndex()) {
                AlrilorEvent ipcEvent = packet.getEvent();
                handleIPCEvent(ipcEvent);
            }
        }

        @Override
        public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException {
        }
    };

    public void attachService() {
        // Goes through callback() so a callback replaced with setCallback is the one passed on.
        attachService(callback());
    }

    public void attachService(IMaikrVPNServiceCallback callback) {
        // Binds only when no connection object is held, so a second call does nothing. The
        // connection is stored before the helper is asked to bind.
        if (connection() == null) {
            setConnection(new ActivityVPNServiceConnection());
            vpnServiceContextHelper.attachService(callback);
        }
    }

    public void deattachService() {
        vpnServiceContextHelper.deattachService();
    }

    private void serviceConnected() {
        // Every new connection triggers a fresh sync, so the lists refresh after each rebind.
        reload();
    }

    private void serviceDisconnected() {

    }

    /**
     * Android delivers these callbacks on the main thread.
     */
    public class ActivityVPNServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is stored first because registerCallback and the sync sent by
            // serviceConnected both reach the service through bgService().
            setBgService(IMaikrVPNService.Stub.asInterface(iBinder));
            try {
                registerCallback();
            } catch (RemoteException e) {
                logger.e(e);
            }
            serviceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The callback is unregistered, but stays set for the next bind, and the service
            // reference is cleared. After that, sendMessagePacket sends nothing until the next
            // bind.
            if (callback() != null) {
                unregisterCallback();
            }
            setBgService(null);
            serviceDisconnected();
        }
    }

    private IMaikrVPNService bgService;
    private ServiceConnection connection;
    private boolean callbackRegistered;
    /**
     * Built during instance construction with the activity as its context object. Binding,
     * unbinding and callback registration all go through it.
     */
    private BaseVPNBoundContextHelper vpnServiceContextHelper =
            new BaseVPNBoundContextHelper(this);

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
    public void setCallbackRegistered(boolean connected) {
        callbackRegistered = connected;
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
    }

    /**
     * Created while the activity is constructed on the main thread, so its posts run on the main
     * looper.
     */
    private final Handler handler = new Handler();

    public Handler getHandler() {
        return handler;
    }

    /**
     * A null packet is ignored. Otherwise the packet is serialized to JSON and sent only if a
     * service is bound; when none is, it is dropped with no retry. A RemoteException is logged,
     * not rethrown.
     */
    @Override
    public void sendMessagePacket(AlrilorWebsocketPacket packet) {
        if (packet == null) {
            return;
        }

        String json = packet.getJsonString();
        try {
            if (bgService() != null) {
                bgService().message(json);
            }
        } catch (RemoteException e) {
            logger.e(e);
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public boolean isServiceStarted() {
        // True only for CONNECTED; a null state gives false.
        return (state != null && state == State.CONNECTED);
    }

    @Override
    public UserSessionDto getUserSession() {
        return this.userSession;
    }

    @Override
    public void setUserSession(UserSessionDto session) {
        this.userSession = session;
    }

    @Override
    public String getUserId_2() {
        // Returns null when no session was parsed.
        return this.getUserSession() == null ? null
                : this.getUserSession().getUser_id();
    }

    ///////////////////////// END vpn service connection stuff//////////////


    public RuleDto onDomainNameTargetChanged(RuleDto rule, boolean checked) {
        // Asks the proxy, direct and reject fragments in that order and returns the first non-null
        // result. It returns null when none of them handles the rule.
        RuleDto tmp = proxyFragment.onDomainNameTargetChanged(rule, checked);
        if (tmp != null) {
            return tmp;
        }
        tmp = directFragment.onDomainNameTargetChanged(rule, checked);
        if (tmp != null) {
            return tmp;
        }

        tmp = rejectFragment.onDomainNameTargetChanged(rule, checked);
        if (tmp != null) {
            return tmp;
        }

        return null;
    }


    @Override
    public void attachBaseContext(Context context) {
        // The base context is wrapped by LocaleHelper before the activity uses it, so resources
        // resolve in the locale it picks.
        super.attachBaseContext(LocaleHelper.onAttach(context));
    }

    /**
     * Must run on the main thread. For each list, a non-empty one calls hideLoadingIcon(true,
     * false), adds the names and labels its segment with the list size. A null or empty list calls
     * hideLoadingIcon(false, false) and labels the segment "(0)". For example, a proxy list of 3
     * names gives "<proxy label> (3)".
     */
    private void setupFragments(List<String> proxyList, List<String> directList,
                                List<String> rejectList) {

        if (proxyList != null && proxyList.size() > 0) {
            proxyFragment.hideLoadingIcon(true, false);
            proxyFragment.addDomainNames(proxyList);
            // update segment text
            proxySegment.setText(getResources().getString(R.string.domain_rules_setting_proxy_domain_rules) + " (" + String.valueOf(proxyList.size()) + ")");
        } else {
            proxyFragment.hideLoadingIcon(false, false);
            proxySegment.setText(getResources().getString(R.string.domain_rules_setting_proxy_domain_rules) + " (" + String.valueOf(0) + ")");
        }

        if (directList != null && directList.size() > 0) {
            directFragment.hideLoadingIcon(true, false);
            directFragment.addDomainNames(directList);
            // update segment text
            directSegment.setText(getResources().getString(R.string.domain_rules_setting_direct_domain_rules)  + " (" + String.valueOf(directList.size()) + ")");
        } else {
            directFragment.hideLoadingIcon(false, false);
            directSegment.setText(getResources().getString(R.string.domain_rules_setting_direct_domain_rules) + " (" + String.valueOf(0) + ")");
        }

        if (rejectList != null && rejectList.size() > 0) {
            rejectFragment.hideLoadingIcon(true, false);
            rejectFragment.addDomainNames(rejectList);
            // update segment text
            rejectSegment.setText(getResources().getString(R.string.domain_rules_setting_reject_domain_rules) + " (" + String.valueOf(rejectList.size()) + ")");
        } else {
            rejectFragment.hideLoadingIcon(false, false);
            rejectSegment.setText(getResources().getString(R.string.domain_rules_setting_reject_domain_rules) + " (" + String.valueOf(0) + ")");
        }
    }

    /**
     * Runs on the callback's thread and dispatches on the event's class; other event types are
     * ignored.
     */
    private void handleIPCEvent(AlrilorEvent ipcEvent) {
        logger.i("handleIPCEvent");

        if (ipcEvent instanceof IPCSyncRulesNewEvent) {
            logger.i("event instanceof IPCSyncRulesEvent");
            IPCSyncRulesNewEvent event = (IPCSyncRulesNewEvent) ipcEvent;

            // Cancels the pending fallback. If the timer already fired, this call waits for the
            // lock until the fallback is posted. This reply's setup is then posted after it, so
            // the real lists are applied last.
            stopConnectTimer();

            // Sums all six counters, keyword rules included. For example, 3 + 1 + 0 + 2 + 0 + 0
            // gives 6, even though the segment labels show only suffix-list sizes.
            int count = event.getProxy_suffix_domains_num()
                    + event.getDirect_suffix_domains_num()
                    + event.getReject_suffix_domains_num()
                    + event.getProxy_keyword_domains_num()
                    + event.getDirect_keyword_domains_num()
                    + event.getReject_keyword_domains_num();

            // Posted from the callback thread; subscribers using ThreadMode.MAIN still receive it
            // on the main thread.
            EventBus.getDefault().post(new CustomDomainRuleCountChangedEvent(count));

            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable =
                    new Runnable() {
                        public void run() {
                            // Only the three suffix-domain lists are shown in the pages.
                            setupFragments(event.getProxy_suffix_domains(),
                                    event.getDirect_suffix_domains(),
                                    event.getReject_suffix_domains());

                        }
                    };
            mainHandler.post(myRunnable);

        } else if (ipcEvent instanceof IPCRemoveRuleResultEvent) {
            final IPCRemoveRuleResultEvent event = (IPCRemoveRuleResultEvent) ipcEvent;

            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable =
                    new Runnable() {
                        public void run() {
                            // The integer target is compared with each TargetType index, and the
                            // result goes to the fragment that owns that target. An index matching
                            // none of them is ignored.
                            if (event.getTarget() == TargetType.PROXY.getIndex()) {
                                proxyFragment.onRemoveRuleResult(event.getError(),
                                        event.getMessage());
                            } else if (event.getTarget() == TargetType.DIRECT.getIndex()) {
                                directFragment.onRemoveRuleResult(event.getError(),
                                        event.getMessage());
                            } else if (event.getTarget() == TargetType.REJECT.getIndex()) {
                                rejectFragment.onRemoveRuleResult(event.getError(),
                                        event.getMessage());
                            }
                        }
                    };
            mainHandler.post(myRunnable);
        } else if (ipcEvent instanceof IPCAddRuleResultEvent) {
            final IPCAddRuleResultEvent event = (IPCAddRuleResultEvent) ipcEvent;

            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable =
                    new Runnable() {
                        public void run() {
                            // Routed the same way as remove results, by comparing the target index
                            // with each TargetType.
                            if (event.getTarget() == TargetType.PROXY.getIndex()) {
                                proxyFragment.onAddRuleResult(event.getError(),
                                        event.getMessage());
                            } else if (event.getTarget() == TargetType.DIRECT.getIndex()) {
                                directFragment.onAddRuleResult(event.getError(),
                                        event.getMessage());
                            } else if (event.getTarget() == TargetType.REJECT.getIndex()) {
                                rejectFragment.onAddRuleResult(event.getError(),
                                        event.getMessage());
                            }
                        }
                    };
            mainHandler.post(myRunnable);
        }

    }
}
