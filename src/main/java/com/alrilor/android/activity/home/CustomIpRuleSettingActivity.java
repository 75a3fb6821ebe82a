/*
 * Shows the user's IP rules on three swipeable pages (proxy, direct, reject) and keeps them in
 * step with a VPN service running in another process over AIDL. onCreate reads the session, builds
 * the toolbar, the segmented selector and the ViewPager, then posts a bind to the service. Once
 * the service connects, the callback is registered and reload() sends a sync request. reload()
 * also arms a two-second timer that fills the pages as empty if no reply comes. Replies arrive as
 * JSON packets on a binder thread and are handed to the main thread. Add and remove requests from
 * the fragments arrive over EventBus and are sent to the service as packets.
 */
package com.alrilor.android.activity.home;

import android.app.Activity;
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
import com.alrilor.android.fragment.home.CustomIpRuleSettingFragment;
import com.alrilor.android.loader.event.IpRuleCountChangedEvent;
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
 * Plays three roles: it listens to the segmented selector, it acts as the bound-service context
 * that BaseVPNBoundContextHelper works through, and it is the service context that sends packets
 * and holds the session.
 */
public class CustomIpRuleSettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, BaseVPNServiceBoundContext, VPNBaseServiceContext {
    /**
     * Set to this in onCreate before configureActionBar runs, which reads a color through it.
     */
    private Context context;
    
    private static Logger logger = Logger.getLogger(CustomIpRuleSettingActivity.class);
    
    /**
     * Hands out the three fragments kept in tabs. FragmentPagerAdapter tags the fragments it adds
     * with the "android:switcher:<pager id>:<position>" names that initData looks up after the
     * activity is recreated.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }
    
        @Override
        public Fragment getItem(int position) {
            // Returns the fragments that initData set up rather than new instances. Page order is
            // proxy, direct, reject.
            return tabs.get(position).tagFragment;
        }
    
        @Override
        public int getCount() {
            return tabs.size();
        }
    }
    
    /**
     * Recolors the toolbar, back arrow, title, overflow button, root view and segmented selector
     * from theme attributes. onCreate calls it last, after configureActionBar, so the support
     * action bar already exists and the black toolbar background set there is replaced.
     */
    @Override
    public void notifyByThemeChanged() {
        MarioResourceHelper helper = MarioResourceHelper.getInstance(getContext());
        helper.setBackgroundColorByAttr(toolbar, R.attr.custom_attr_toolbar_bg_color);
    
        // The stock back arrow is tinted with SRC_ATOP so that its shape keeps only the toolbar
        // accent color.
        Drawable drawable = ContextCompat.getDrawable(this,
                R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(helper.getColorByAttr(R.attr.custom_attr_toolbar_accent_btn_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    
        helper.setTextColorByAttr(toolbarTitle, R.attr.custom_attr_toolbar_title_color);
    
        setOverflowButtonColor(toolbar, helper.getColorByAttr(R.attr.custom_attr_app_text_secondary_color));
    
        helper.setBackgroundColorByAttr(rootView, R.attr.attr_cloud_config_bg_color);
    
    
        // The checked segment takes the primary-button colors and the unchecked segments take the
        // secondary-button colors.
        int select_bg_color = helper.getColorByAttr(R.attr.custom_attr_primary_btn_bg_color);
        int select_text_color = helper.getColorByAttr(R.attr.custom_attr_primary_btn_text_color);
        int unselect_bg_color = helper.getColorByAttr(R.attr.custom_attr_secondary_btn_bg_color);
        int unselect_text_color = helper.getColorByAttr(R.attr.custom_attr_secondary_btn_text_color);
        segmented.setTintColor(select_bg_color, select_text_color);
        segmented.setUnCheckedTintColor(unselect_bg_color, unselect_text_color);
    }
    
    private State state = State.STOPPED;
    
    /**
     * Parsed in onCreate from an intent extra or from preferences. It stays null when neither
     * holds a session, because Gson returns null for null input.
     */
    private UserSessionDto userSession = null;
    
    @BindView(R.id.txt_title)
    TextView toolbarTitle;
    
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    
    @BindView(R.id.proxy_button)
    RadioButton proxySegment;
    @BindView(R.id.direct_button)
    RadioButton directSegment;
    @BindView(R.id.reject_button)
    RadioButton rejectSegment;
    @BindView(R.id.segmented_selector)
    SegmentedGroup segmented;
    
    /**
     * Built in initData. Its order fixes the page indexes 0, 1 and 2 that onPageSelected and
     * onCheckedChanged map to the proxy, direct and reject buttons.
     */
    private ArrayList<TabItem> tabs;
    private CustomIpRuleSettingFragment proxyFragment;
    private CustomIpRuleSettingFragment directFragment;
    private CustomIpRuleSettingFragment rejectFragment;
    
    @BindView(R.id.main_container)
    View rootView;
    
    private Toolbar toolbar;
    
    /**
     * toolbarTitle is bound by ButterKnife, so the null check covers a layout that lacks
     * txt_title.
     */
    private void setTitle(String title) {
        if (toolbarTitle != null) {
            this.toolbarTitle.setText(title);
        }
    }
    
    /**
     * Hides the stock title so that the text shows in the custom toolbarTitle view instead. Starts
     * with the general IP rules title, which onCheckedChanged replaces once a segment is picked.
     */
    private void configureActionBar() {
        // bind toolbar views
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.text_pure_black));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            setTitle(getResources().getString(R.string.ip_rules_setting_ip_rules_title));
        }
    
        // The up arrow ends the screen the same way as back, with RESULT_OK and an empty intent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent res = new Intent();
                setResult(Activity.RESULT_OK, res);
                finish();
            }
        });
    }
    
    /**
     * super is not called. The screen always finishes itself with RESULT_OK, so the caller sees OK
     * whether the user pressed back or the up arrow.
     */
    @Override
    public void onBackPressed() {
        Intent res = new Intent();
        setResult(Activity.RESULT_OK, res);
        finish();
    }
    
    /**
     * Register the service callback
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // The callback is also registered in onServiceConnected. Registering here re-attaches
            // it when the activity restarts while the service binding is still alive.
            registerCallback();
        } catch (RemoteException e) {
            logger.e(e);
        }
    }
    
    /**
     * Unregister the service callback
     */
    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, so the remote service stops calling back while the screen is not
        // visible.
        unregisterCallback();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        
        // Full screen title layout
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_domain_rule_setting);
        
        // bind view
        ButterKnife.bind(this);
    
        // Registered before any data is loaded, so the VPNAddRuleEvent and VPNRemoveRuleEvent
        // subscribers are live before the fragments can post to them.
        EventBus.getDefault().register(this);
        
        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        // A session passed in the intent takes priority over the one stored in preferences.
        String userSessionJson = getIntent().hasExtra("maikr_session") ?
                getIntent().getStringExtra("maikr_session") :
                prefUtil.getString("maikr_session");
        userSession = GsonUtility.getDateGson().fromJson(userSessionJson, UserSessionDto.class);
    
        configureActionBar();
        
        // initView checks the proxy button before it installs the listener, so that first check
        // does not run onCheckedChanged and the general title stays in place.
        initView();
        initData();
        // Binding is posted to the handler, so it runs after onCreate returns.
        attachListeners();
        
        notifyByThemeChanged();
    }
    
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds from the service before leaving EventBus.
        deattachService();
        EventBus.getDefault().unregister(this);
    }
    
    private void initData() {
        tabs = new ArrayList<TabItem>();
    
        // Reusing a fragment that the fragment manager has restored under the pager's tag avoids a
        // second copy after recreation. setup is called on restored and new fragments alike.
        Fragment restoredProxy = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        proxyFragment = restoredProxy instanceof CustomIpRuleSettingFragment ? (CustomIpRuleSettingFragment) restoredProxy : new CustomIpRuleSettingFragment();
        proxyFragment.setup(this, TargetType.PROXY);
    
        Fragment restoredDirect = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        directFragment = restoredDirect instanceof CustomIpRuleSettingFragment ? (CustomIpRuleSettingFragment) restoredDirect : new CustomIpRuleSettingFragment();
        directFragment.setup(this, TargetType.DIRECT);
    
        Fragment restoredReject = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":2");
        rejectFragment = restoredReject instanceof CustomIpRuleSettingFragment ? (CustomIpRuleSettingFragment) restoredReject : new CustomIpRuleSettingFragment();
        rejectFragment.setup(this, TargetType.REJECT);
        
        // All three tabs share the same icon and label. Only the fragment differs, and the adapter
        // reads only the fragment.
        tabs.add(new TabItem(R.drawable.selector_tab_analytics, R.string.analytics, proxyFragment));
        tabs.add(new TabItem(R.drawable.selector_tab_analytics, R.string.analytics, directFragment));
        tabs.add(new TabItem(R.drawable.selector_tab_analytics, R.string.analytics, rejectFragment));
        
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all three pages alive, so each fragment exists when sync data or add
        // and remove results are routed to it.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            
            }
            
            @Override
            public void onPageSelected(int i) {
                switch (i){
                    case 0:
                        segmented.check(R.id.proxy_button);
                        break;
                        
                    case 1:
                        segmented.check(R.id.direct_button);
                        break;
                        
                    case 2:
                        segmented.check(R.id.reject_button);
                        break;
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int i) {
            
            }
        });
    }
    
    private void initView() {
        segmented.check(R.id.proxy_button);
        segmented.setOnCheckedChangeListener(this);
    }
    
    /**
     * Runs on the main thread. Wraps the rule in an MT_EVENT packet and sends it to the service.
     * The outcome comes back later as an IPCAddRuleResultEvent through the callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNAddRuleEvent(VPNAddRuleEvent event) {
        IPCAddRuleEvent ipcAddRuleEvent = new IPCAddRuleEvent(event.getRule(), event.isForce());
        AlrilorWebsocketPacket websocketPacket = new AlrilorWebsocketPacket(
                AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                0,
                ipcAddRuleEvent.type(),
                ipcAddRuleEvent);
        sendMessagePacket(websocketPacket);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNRemoveRuleEvent(VPNRemoveRuleEvent event) {
        // The rule type and target go over the wire as their integer indexes. The result comes
        // back as an IPCRemoveRuleResultEvent.
        IPCRemoveRuleEvent ipcRemoveRuleEvent = new IPCRemoveRuleEvent(event.getName(), event.getRule_type().getIndex(), event.getTarget().getIndex());
        AlrilorWebsocketPacket websocketPacket = new AlrilorWebsocketPacket(
                AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                0,
                ipcRemoveRuleEvent.type(),
                ipcRemoveRuleEvent);
        sendMessagePacket(websocketPacket);
    }
    
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId){
            case R.id.proxy_button:
                viewPager.setCurrentItem(0) ;
                setTitle(getResources().getString(R.string.ip_rules_setting_proxy_ip_rule_title));
                break;
        
            case R.id.direct_button:
                viewPager.setCurrentItem(1) ;
                setTitle(getResources().getString(R.string.ip_rules_setting_direct_ip_rule_title));
                break;
        
            case R.id.reject_button:
                viewPager.setCurrentItem(2) ;
                setTitle(getResources().getString(R.string.ip_rules_setting_reject_ip_rule_title));
                break;
        }
    }
    
    /**
     * The pending sync timeout. It is null when no timeout is armed, and it is guarded by the
     * activity's monitor.
     */
    private Timer connectTimer;
    /**
     * A timeout that is already armed is kept, so repeated reloads do not push the deadline back.
     * The Timer thread is not a daemon, and the task fires once after 2000 ms.
     */
    private synchronized void startConnectTimer() {
        if (connectTimer != null) {
            return;
        }
    
        connectTimer = new Timer(false);
    
        ConnectTimerTask timerTask = new ConnectTimerTask(CustomIpRuleSettingActivity.this);
        connectTimer.schedule(timerTask, 2000);
    }
    
    /**
     * Shares the activity monitor with startConnectTimer and with the task's run, so cancel and
     * re-arm cannot interleave. It is called both by the sync reply and by the task itself.
     */
    synchronized void stopConnectTimer() {
        if (connectTimer == null) {
            return;
        }
    
        connectTimer.cancel();
        connectTimer = null;
    }
    
    /**
     * A one-shot timeout task. When it fires it fills the pages with the no-data case on the main
     * thread.
     */
    class ConnectTimerTask extends TimerTask {
        private CustomIpRuleSettingActivity service;
    
        public ConnectTimerTask(CustomIpRuleSettingActivity service) {
            this.service = service;
        }
    
        @Override
        public void run() {
            synchronized (CustomIpRuleSettingActivity.this) {
                // This runs on the Timer thread. Clearing the field here lets a later reload arm a new
                // timeout. A sync reply that cleared it first wins, and no fallback is posted.
                if (connectTimer == null) {
                    return;
                }
                stopConnectTimer();

                // The UI must change on the main thread, because run executes on the Timer thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // With null lists, setupFragments sets every count label to (0) and calls
                        // hideLoadingIcon(false, false). The calls that follow then pass (false,
                        // true), which marks this as the timeout path rather than an empty reply.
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

    /**
     * Arms the timeout before sending, so that a fast reply finds the timer and cancels it. If
     * bgService is still null the packet is dropped, but the timer still fires after 2 s and the
     * pages show as empty.
     */
    public void reload() {
        startConnectTimer();
        IPCRequestSyncRulesEvent ipcEvent = new IPCRequestSyncRulesEvent(0);
        AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                0,
                ipcEvent.type(),
                ipcEvent);
        sendMessagePacket(packet);
    }
    
    /**
     * Detaching first drops any stale binding before a fresh attach.
     */
    private void attachListeners() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                deattachService();
                attachService();
            }
        });
    }
    
    public void attachService() {
        attachService(callback());
    }
    
    /**
     * The connection() check means repeated attach calls create one connection object. The new
     * connection is stored before the helper is asked to attach.
     */
    public void attachService(IMaikrVPNServiceCallback callback) {
        if (connection() == null) {
            setConnection(new ActivityVPNServiceConnection());
            vpnServiceContextHelper.attachService(callback);
        }
    }
    
    public void deattachService() {
        vpnServiceContextHelper.deattachService();
    }
    
    /**
     * Handles bind and unbind events. After the service connects, the screen reloads its rules.
     */
    public class ActivityVPNServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // bgService must be set before registerCallback and reload, because sendMessagePacket
            // skips sending while it is null.
            setBgService(IMaikrVPNService.Stub.asInterface(service));
            try {
                registerCallback();
            } catch (RemoteException e) {
                logger.e(e);
            }
            serviceConnected();
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The callback stays set, so the next attach registers it again. A second disconnect
            // does not unregister again, as the callback is no longer registered.
            if (callback() != null) {
                unregisterCallback();
            }
            setBgService(null);
            serviceDisconnected();
        }
    }
    
    private void serviceConnected() {
        reload();
    }
    
    private void serviceDisconnected() {
    
    }
    
    /**
     * The remote service proxy. It is null before the first connect and after a disconnect.
     */
    private IMaikrVPNService bgService;
    @Override
    public IMaikrVPNService bgService() {
        return bgService;
    }
    
    @Override
    public void setBgService(IMaikrVPNService bgService) {
        this.bgService = bgService;
    }
    
    /**
     * Its methods run on a binder thread, not the main thread. Only info does any work, and it
     * hands UI updates on through handleIPCEvent.
     */
    private IMaikrVPNServiceCallback callback = new IMaikrVPNServiceCallback.Stub() {
        
        @Override
        public void stateChanged(int s, String message) {
        }
        
        @Override
        public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) {
        }
        
        @Override
        public void info(String message) {
            logger.i("CustomIpRuleSettingActivity info:" + message);
            // Packets that fail to parse come back as null and are ignored. Message types other
            // than MT_EVENT are logged and dropped.
            AlrilorWebsocketPacket websocketPacket = AlrilorWebsocketPacket.fromString(message);
            if (websocketPacket == null) {
                return;
            }
            
            if (websocketPacket.getMessageType() == AlrilorWebsocketMessageType.MT_EVENT.getIndex()) {
                AlrilorEvent event = websocketPacket.getEvent();
                handleIPCEvent(event);
            }
        }
    };
    
    @Override
    public IMaikrVPNServiceCallback callback() {
        return callback;
    }
    
    @Override
    public void setCallback(IMaikrVPNServiceCallback callback) {
        this.callback = callback;
    }
    
    /**
     * A flag kept for BaseVPNServiceBoundContext. In this class, only its two accessors read or
     * write it.
     */
    private boolean callbackRegistered;
    @Override
    public boolean callbackRegistered() {
        return callbackRegistered;
    }
    
    @Override
    public void setCallbackRegistered(boolean callbackRegistered) {
        this.callbackRegistered = callbackRegistered;
    }
    
    private ServiceConnection connection;
    @Override
    public ServiceConnection connection() {
        return connection;
    }
    
    @Override
    public void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }
    
    /**
     * Built in a field initializer with this as its context. Every attach, detach, register and
     * unregister call goes through it.
     */
    private BaseVPNBoundContextHelper vpnServiceContextHelper = new BaseVPNBoundContextHelper(this);
    
    @Override
    public void registerCallback() throws RemoteException {
        vpnServiceContextHelper.registerCallback();
    }
    
    @Override
    public void unregisterCallback() {
        vpnServiceContextHelper.unregisterCallback();
    }
    
    // IPC Event from remote process
    private void handleIPCEvent(AlrilorEvent packetEvent) {
        logger.i("handleIPCEvent");
        
        if (packetEvent instanceof IPCSyncRulesNewEvent) {
            logger.i("event instanceof IPCSyncRulesEvent");
            stopConnectTimer();
            
            IPCSyncRulesNewEvent event = (IPCSyncRulesNewEvent) packetEvent;
    
            // The total comes from the three count fields, not from the list sizes. For example, 3
            // proxy, 2 direct and 0 reject posts 5.
            int count = event.getProxy_ips_num() + event.getDirect_ips_num() + event.getReject_ips_num();
            EventBus.getDefault().post(new IpRuleCountChangedEvent(count));

            Handler mainHandler = new Handler(Looper.getMainLooper());
    
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // The event is captured and read later on the main thread, after info has
                    // returned.
                    setupFragments(event.getProxy_ips(), event.getDirect_ips(), event.getReject_ips());
                }
            };
            mainHandler.post(myRunnable);
    
        } else if (packetEvent instanceof IPCRemoveRuleResultEvent) {
            IPCRemoveRuleResultEvent event = (IPCRemoveRuleResultEvent) packetEvent;
    
            Handler mainHandler = new Handler(Looper.getMainLooper());
    
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // The target index picks the fragment that gets the result. A target that
                    // matches none of the three is dropped.
                    if (event.getTarget() == TargetType.PROXY.getIndex()) {
                        proxyFragment.onRemoveRuleResult(event.getError(), event.getMessage());
                    } else if (event.getTarget() == TargetType.DIRECT.getIndex()) {
                        directFragment.onRemoveRuleResult(event.getError(), event.getMessage());
                    } else if (event.getTarget() == TargetType.REJECT.getIndex()) {
                        rejectFragment.onRemoveRuleResult(event.getError(), event.getMessage());
                    }
                }
            };
            mainHandler.post(myRunnable);
            
        } else if (packetEvent instanceof IPCAddRuleResultEvent) {
            IPCAddRuleResultEvent event = (IPCAddRuleResultEvent) packetEvent;
            
            Handler mainHandler = new Handler(Looper.getMainLooper());
    
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // Routed by target in the same way as the remove result.
                    if (event.getTarget() == TargetType.PROXY.getIndex()) {
                        proxyFragment.onAddRuleResult(event.getError(), event.getMessage());
                    } else if (event.getTarget() == TargetType.DIRECT.getIndex()) {
                        directFragment.onAddRuleResult(event.getError(), event.getMessage());
                    } else if (event.getTarget() == TargetType.REJECT.getIndex()) {
                        rejectFragment.onAddRuleResult(event.getError(), event.getMessage());
                    }
                }
            };
            mainHandler.post(myRunnable);
            
        }
    }
    
    /**
     * Created while the activity is constructed, which happens on the main thread, so posts from
     * attachListeners run there.
     */
    private final Handler handler = new Handler();
    
    public Handler getHandler() {
        return handler;
    }
    
    private CustomIpRuleSettingActivity that = this;
    
    /**
     * Null packets are ignored. While the service is unbound the JSON is dropped without notice. A
     * RemoteException from the call is logged and not rethrown.
     */
    @Override
    public void sendMessagePacket(AlrilorWebsocketPacket packet) {
        if (packet == null) {
            return;
        }
        
        String jsonString = packet.getJsonString();
        try {
            if (bgService() != null) {
                bgService().message(jsonString);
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
        // Only CONNECTED counts as started. The null check guards against a null state.
        return (state != null && state == State.CONNECTED);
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
        }
        
        return getUserSession().getUser_id();
    }
    
    /**
     * Asks each fragment in turn, proxy, then direct, then reject, and returns the first non-null
     * result. Returns null if all three return null.
     */
    public RuleDto onDomainNameTargetChanged(RuleDto rule, boolean force) {
        RuleDto res;
        
        res = proxyFragment.onDomainNameTargetChanged(rule, force);
        if (res != null) {
            return res;
        }
        
        res = directFragment.onDomainNameTargetChanged(rule, force);
        if (res != null) {
            return res;
        }
        
        res = rejectFragment.onDomainNameTargetChanged(rule, force);
        if (res != null) {
            return res;
        }
        
        return null;
    }
    
    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocaleHelper.onAttach returns, so resources on
        // this screen resolve against it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    
    /**
     * Must run on the main thread. For each target, a list with entries hides loading with (true,
     * false), adds the entries and labels the segment with its size, for example "… (3)" for three
     * IPs. A null or empty list calls hideLoadingIcon(false, false) and shows "(0)". The labels
     * use the domain_rules strings.
     */
    private void setupFragments(List<String> proxyIps, List<String> directIps, List<String> rejectIps) {
        // Fragment loading
        if (proxyIps != null && proxyIps.size() > 0) {
            proxyFragment.hideLoadingIcon(true, false);
            proxyFragment.addDomainNames(proxyIps);
            proxySegment.setText(
                    getResources().getString(R.string.domain_rules_setting_proxy_domain_rules)
                            + " (" + String.valueOf(proxyIps.size()) + ")");
        } else {
            proxyFragment.hideLoadingIcon(false, false);
            proxySegment.setText(
                    getResources().getString(R.string.domain_rules_setting_proxy_domain_rules)
                            + " (" + String.valueOf(0) + ")");
        }
    
        if (directIps != null && directIps.size() > 0) {
            directFragment.hideLoadingIcon(true, false);
            directFragment.addDomainNames(directIps);
            directSegment.setText(
                    getResources().getString(R.string.domain_rules_setting_direct_domain_rules)
                            + " (" + String.valueOf(directIps.size()) + ")");
        } else {
            directFragment.hideLoadingIcon(false, false);
            directSegment.setText(
                    getResources().getString(R.string.domain_rules_setting_direct_domain_rules)
                            + " (" + String.valueOf(0) + ")");
        }
    
        if (rejectIps != null && rejectIps.size() > 0) {
            rejectFragment.hideLoadingIcon(true, false);
            rejectFragment.addDomainNames(rejectIps);
            rejectSegment.setText(
                    getResources().getString(R.string.domain_rules_setting_reject_domain_rules)
                            + " (" + String.valueOf(rejectIps.size()) + ")");
        } else {
            rejectFragment.hideLoadingIcon(false, false);
            rejectSegment.setText(
                    getResources().getString(R.string.domain_rules_setting_reject_domain_rules)
                            + " (" + String.valueOf(0) + ")");
        }
    }
}
