/*
 * Shows a ping test screen for one server, or for this device when no server id is given, with two
 * tabs (location and provider fragments) in a ViewPager switched by a segmented control. Two
 * loaders fetch the server and the list of ping hosts, and each result is pushed into the header
 * views or into both fragments. The fragments ask for a test through requestStartPing, which sends
 * an event packet to the bound VPN service; results come back through the service callback's
 * info() and are matched to the requesting host by test id. onCreate has to bind views before
 * building the tabs, and build the tabs before starting the loaders whose callbacks use them.
 */
package com.alrilor.android.activity;

import android.content.ComponentName;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrilor.android.R;
import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.customview.tab.TabItem;
import com.alrilor.android.fragment.PingTestLocationFragment;
import com.alrilor.android.fragment.PingTestProviderFragment;
import com.alrilor.android.loader.CloudServerLoader;
import com.alrilor.android.loader.PingHostsLoader;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.IPCPingTestEvent;
import com.alrilor.android.packet.event.IPCPingTestResultEvent;
import com.alrilor.android.service.BaseVPNBoundContextHelper;
import com.alrilor.android.service.BaseVPNServiceBoundContext;
import com.alrilor.android.util.Logger;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PingTestWrapperActivity extends AppCompatActivity implements
        RadioGroup.OnCheckedChangeListener,
        PingTestWrapper, PingTestRequestLisener, BaseVPNServiceBoundContext {

    private static Logger logger = Logger.getLogger(PingTestWrapperActivity.class);

    /**
     * Intent extra holding the server id; when it is missing, serverId stays null and the test
     * runs from this device.
     */
    public static final String SERVER_ID = "server-id";
    /**
     * Sent in place of a server when no server has been loaded, so the service tests from the
     * device.
     */
    public static final String LOCALHOST_OUT_ID = "-1";

    /**
     * Loader ids must differ, because initLoader reuses whatever loader is already registered
     * under an id.
     */
    private static final int FETCH_SERVER_LOADER = 1;
    private static final int FETCH_PING_HOSTS_LOADER = 2;

    /**
     * Set to this in onCreate; both loaders are built with it, and they are only created later in
     * reloadData.
     */
    private Context context;

    private Toolbar toolbar;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.segmented_selector)
    SegmentedGroup segmented;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.server_icon)
    ImageView serverIcon;
    @BindView(R.id.server_name)
    TextView serverName;
    @BindView(R.id.server_description)
    TextView description;

    private ArrayList<TabItem> tabs;
    private PingTestLocationFragment locationFragment;
    private PingTestProviderFragment providerFragment;

    private CloudServerDto server;
    private String serverId;
    /**
     * Null until the ping hosts loader delivers, so getPingHosts can return null early on.
     */
    private List<PingHostDto> pingHosts;
    /**
     * Hosts with a request in flight, keyed by test id; results arrive on the service callback
     * thread.
     */
    private Map<String, PingHostDto> testingHosts = new ConcurrentHashMap<>();

    private IMaikrVPNService bgService = null;
    /**
     * Only read and written through callbackRegistered() and setCallbackRegistered(), which
     * BaseVPNServiceBoundContext declares.
     */
    private boolean callbackRegistered;
    private ServiceConnection connection;
    /**
     * AIDL callback stub. Its methods run on a binder thread, not the main thread. State and
     * traffic updates are ignored; only info() is handled.
     */
    private IMaikrVPNServiceCallback callback = new IMaikrVPNServiceCallback.Stub() {

        @Override
        public void stateChanged(final int s, final String profileName) {
        }

        @Override
        public void trafficUpdated(final long txRate, final long rxRate, final long txTotal, final long rxTotal) {
        }

        @Override
        public void info(String message) {
            logger.i("info:" + message);
            // fromString returns null for a message it cannot parse, and such messages are
            // dropped.
            final AlrilorWebsocketPacket packet = AlrilorWebsocketPacket.fromString(message);
            if (packet == null) {
                return;
            }
            logger.d("packet:"+ packet);
            // Only packets whose type is MT_EVENT reach handleIPCEvent; any other type is logged
            // and ignored.
            if (packet.getMessageType() == AlrilorWebsocketMessageType.MT_EVENT.getIndex()) {
                AlrilorEvent event = packet.getEvent();
                logger.d("event:"+ event);
                handleIPCEvent(event);
            }
        }

    };

    private LoaderManager.LoaderCallbacks<CloudServerDto> serverLoader = new LoaderManager.LoaderCallbacks<CloudServerDto>() {

        @Override
        public Loader<CloudServerDto> onCreateLoader(int i, Bundle bundle) {
            // reloadData starts this loader only when serverId is set, so this throw guards any
            // other path that might create it.
            if (serverId == null) {
                throw new IllegalArgumentException("onCreateLoader cannot find severId");
            }
            return new CloudServerLoader(context, serverId);
        }

        @Override
        public void onLoadFinished(Loader<CloudServerDto> loader, CloudServerDto r) {
            // A null result is kept as well, and updateUI then shows the localhost display.
            server = r;
            updateUI();
        }

        @Override
        public void onLoaderReset(Loader<CloudServerDto> loader) {

        }
    };

    private LoaderManager.LoaderCallbacks<List<PingHostDto>> pingHostsLoader = new LoaderManager.LoaderCallbacks<List<PingHostDto>>() {

        @Override
        public Loader<List<PingHostDto>> onCreateLoader(int i, Bundle bundle) {
            String serverId = PingTestWrapperActivity.this.serverId;
            // The loader gets only the context; the host list does not depend on the server.
            return new PingHostsLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<PingHostDto>> loader, List<PingHostDto> r) {
            pingHosts = r;
            updateHostsUI();
        }

        @Override
        public void onLoaderReset(Loader<List<PingHostDto>> loader) {

        }
    };

    /**
     * Built during field initialisation with this activity as its bound context; it reads and
     * writes the service state through the accessors below.
     */
    private BaseVPNBoundContextHelper vpnServiceContextHelper = new BaseVPNBoundContextHelper(this);

    /**
     * Serves pages from tabs, with position 0 for location and 1 for provider.
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", and initData
     * relies on those tags.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).tagFragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }

    /**
     * On connect it wraps the binder, registers the callback and then calls serviceConnected. A
     * RemoteException is only logged, so the connection is kept even without a registered
     * callback.
     */
    public class ActivityVPNServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.i("onServiceConnected");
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
            // The callback stays set, so a later attachService() registers it again.
            if (callback() != null) {
                unregisterCallback();
            }
            setBgService(null);
            serviceDisconnected();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so posts run on the main
     * looper. onDestroy clears it.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Hides the status bar for this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ping_test_wrapper);
        // Must run before initView, initData and configureActionBar, which all use bound views.
        ButterKnife.bind(this);

        if (getIntent().hasExtra(SERVER_ID)) {
            serverId = getIntent().getStringExtra(SERVER_ID);
        }
        // Order matters: initData creates the fragments that the loader callbacks started by
        // reloadData write into.
        configureActionBar();
        initView();
        initData();
        reloadData();
        attachListeners();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending attach posted by attachListeners, so it cannot bind after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        deattachService();
        super.onDestroy();
    }

    private void initData() {
        tabs = new ArrayList<>();

        // After recreation, the FragmentManager already holds the pager's fragments under the
        // adapter's tags. Reusing them makes setup apply to the instances actually shown. With
        // pager id 7, for example, the tag is "android:switcher:7:0".
        Fragment restoredLocation = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        locationFragment = restoredLocation instanceof PingTestLocationFragment ? (PingTestLocationFragment) restoredLocation : new PingTestLocationFragment();
        // The activity fills both arguments, since it implements both PingTestWrapper and
        // PingTestRequestLisener.
        locationFragment.setup(this, this);

        Fragment restoredProvider = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        providerFragment = restoredProvider instanceof PingTestProviderFragment ? (PingTestProviderFragment) restoredProvider : new PingTestProviderFragment();
        providerFragment.setup(this, this);

        // Tab order must match the indices 0 and 1 used in the tag lookups above and in
        // onCheckedChanged.
        tabs.add(new TabItem(R.drawable.selector_tab_analytics, R.string.analytics, locationFragment));
        tabs.add(new TabItem(R.drawable.selector_tab_more, R.string.more, providerFragment));

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void initView() {
        // The button is checked before the listener is set, so the first selection does not call
        // onCheckedChanged; the pager starts on page 0 anyway.
        segmented.check(R.id.location_button);
        segmented.setOnCheckedChangeListener(this);
    }

    private void configureActionBar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_yellow));
            setSupportActionBar(toolbar);
            // The stock back arrow is tinted white before it is set as the up indicator.
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            setTitle();
        }
    }

    private void setTitle() {
        if (txt_title != null) {
            txt_title.setText(getResources().getString(R.string.ping_test_title));
        }
    }

    /**
     * The non-null branch sets only the name and description. It does not reset the icon or the
     * description's visibility that the null branch changes.
     */
    private void updateUI() {
        if (server != null) {
            serverName.setText(server.getName());
            description.setText(server.getDescription());
        } else {
            serverIcon.setImageResource(R.drawable.ic_android_logo);
            serverName.setText(getString(R.string.localhost));
            description.setVisibility(View.GONE);
        }
    }

    /**
     * Both tabs receive the same list instance, which may be null.
     */
    private void updateHostsUI() {
        locationFragment.updateHosts(pingHosts);
        providerFragment.updateHosts(pingHosts);
    }

    /**
     * initLoader reuses a loader with the same id and delivers its last result again, so calling
     * this twice does not fetch twice. Without a server id, the header switches to the localhost
     * display at once.
     */
    public void reloadData() {
        getSupportLoaderManager().initLoader(FETCH_PING_HOSTS_LOADER, null, pingHostsLoader);
        if (serverId != null) {
            getSupportLoaderManager().initLoader(FETCH_SERVER_LOADER, null, serverLoader);
        } else {
            updateUI();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Ids other than the two buttons leave the page unchanged.
        switch (checkId) {
            case R.id.location_button:
                viewPager.setCurrentItem(0);
                break;
            case R.id.provider_button:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Posted so the attach runs after onCreate returns. It detaches first, then attaches.
     */
    private void attachListeners() {
        getHandler().post(new Runnable() {
            @Override
            public final void run() {
                deattachService();
                attachService();
            }
        });
    }

    public void attachService() {
        attachService(callback());
    }

    /**
     * Does nothing when a connection is already stored. Otherwise it stores a new connection, then
     * asks the helper to attach with the given callback.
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
     * These accessors hold the service binder, callback, registration flag and connection that
     * BaseVPNServiceBoundContext exposes to the helper.
     */
    @Override
    public IMaikrVPNService bgService() {
        return bgService;
    }

    @Override
    public void setBgService(IMaikrVPNService service) {
        bgService = service;
    }

    @Override
    public IMaikrVPNServiceCallback callback() {
        return callback;
    }

    @Override
    public void setCallback(IMaikrVPNServiceCallback iCallback) {
        this.callback = iCallback;
    }

    @Override
    public boolean callbackRegistered() {
        return callbackRegistered;
    }

    @Override
    public void setCallbackRegistered(boolean registered) {
        callbackRegistered = registered;
    }

    @Override
    public ServiceConnection connection() {
        return connection;
    }

    @Override
    public void setConnection(ServiceConnection conn) {
        this.connection = conn;
    }

    /**
     * Built and sent on the main looper, as in PingTestActivity; without a loaded server the test
     * runs from this device.
     */
    @Override
    public void requestStartPing(final PingHostDto dto) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IPCPingTestEvent event = server != null ? IPCPingTestEvent.create(dto, server)
                        : IPCPingTestEvent.create(dto, LOCALHOST_OUT_ID);
                // The host is recorded before sending, so a result that arrives quickly still
                // finds its entry.
                testingHosts.put(event.getTest_id(), dto);
                AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                        AlrilorWebsocketMessageType.MT_EVENT.getIndex(), 0, event.type(), event);
                try {
                    if (bgService() != null)
                        bgService().message(packet.getJsonString());
                } catch (RemoteException e) {
                    // A failed send removes the entry, so no result will be expected for that test
                    // id.
                    testingHosts.remove(event.getTest_id());
                    logger.e(e);
                }
            }
        });
    }

    /**
     * Applies a ping result to the host it was asked for (matched by test id) on both tabs; a
     * second result for the same test is ignored.
     */
    private void handleIPCEvent(AlrilorEvent event) {
        if (event instanceof IPCPingTestResultEvent) {
            IPCPingTestResultEvent result = (IPCPingTestResultEvent) event;
            // remove on the concurrent map is atomic, so only one result per test id gets a host;
            // a later result finds null.
            PingHostDto dto = testingHosts.remove(result.getTest_id());
            if (dto == null)
                return;
            dto.setPing(result.getPing());
            dto.setErrorCode(result.getError());
            // The test time is the local time at which the result is handled, not when the ping
            // ran.
            dto.setLastTestTime(new Date());
            // Both tabs get the same updated host object together with the error code.
            locationFragment.handleTestResult(dto, result.getError());
            providerFragment.handleTestResult(dto, result.getError());
        }
    }

    /**
     * Registration itself is delegated to the helper, which works through the accessors above.
     */
    @Override
    public void registerCallback() throws RemoteException {
        vpnServiceContextHelper.registerCallback();
    }

    @Override
    public void unregisterCallback() {
        vpnServiceContextHelper.unregisterCallback();
    }

    /**
     * Empty hooks called after the connection is set up and after it is cleared.
     */
    private void serviceConnected() {
    }

    private void serviceDisconnected() {
    }

    @Override
    public List<PingHostDto> getPingHosts() {
        return pingHosts;
    }

    public Handler getHandler() {
        return handler;
    }
}
