/*
 * Runs a speed-test screen that binds to the VPN background service through
 * BaseVPNBoundContextHelper, loads ping hosts and an optional cloud server with loaders, and shows
 * two fragments in a ViewPager switched by a segmented control. When a fragment asks for a test,
 * an IPCSpeedTestEvent is sent as JSON through the service, and the host is kept in testingHosts
 * under the event's test id. Service callbacks are posted to the main-thread handler. There,
 * progress and result events are matched back to their host by test id, turned into speed and
 * progress figures, and pushed to both fragments, the gauge and the graph. onCreate binds views
 * before initView, initData and reloadData, because those read the bound views and the fragments.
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
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.alrilor.android.fragment.SpeedTestLocationFragment;
import com.alrilor.android.fragment.SpeedTestProviderFragment;
import com.alrilor.android.loader.CloudServerLoader;
import com.alrilor.android.loader.PingHostsLoader;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.packet.AlrilorWebsocketMessageType;
import com.alrilor.android.packet.AlrilorWebsocketPacket;
import com.alrilor.android.packet.event.IPCSpeedTestEvent;
import com.alrilor.android.packet.event.IPCSpeedTestProgressEvent;
import com.alrilor.android.packet.event.IPCSpeedTestResultEvent;
import com.alrilor.android.service.BaseVPNBoundContextHelper;
import com.alrilor.android.service.BaseVPNServiceBoundContext;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.State;
import com.dranenor.speedtest.widgets.GaugeView;
import com.dranenor.speedtest.widgets.GraphView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Serves as the tab and seek-bar listener, the request target the fragments call, and the bound
 * context through which the helper reads and writes the service, callback and connection fields.
 */
public class SpeedTestWrapperActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, PingTestWrapper, SpeedTestRequestLisener, BaseVPNServiceBoundContext, DiscreteSeekBar.OnProgressChangeListener {

    @BindView(R.id.segmented_selector)
    SegmentedGroup segmented;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.server_icon)
    ImageView serverIcon;
    @BindView(R.id.server_name)
    TextView serverName;
    @BindView(R.id.test_size_seekbar)
    DiscreteSeekBar testSizeSeekBar;
    @BindView(R.id.test_size_text)
    TextView txtTestSize;

    private GaugeView gauge;
    private GraphView graph;
    private SpeedTestLocationFragment locationFragment;
    private SpeedTestProviderFragment providerFragment;
    private ArrayList<TabItem> tabs;
    private Toolbar toolbar;
    private static Logger logger = Logger.getLogger(SpeedTestWrapperActivity.class);
    private List<PingHostDto> pingHosts;
    private Context context;


    private CloudServerDto server;
    private String serverId;
    /**
     * Tests in flight, keyed by the test id of the event that started them. An entry is added on
     * each start request, read on progress events and removed on the result, so later events for
     * that id are ignored.
     */
    private Map<String, PingHostDto> testingHosts = new ConcurrentHashMap<String, PingHostDto>();
    public static final String SERVER_ID = "server-id";
    /**
     * Server id sent in place of a cloud server when none is loaded; updateUI then shows the
     * localhost label.
     */
    public static final String LOCALHOST_OUT_ID = "-1";
    /**
     * Test size in the seek bar's units (shown as MB); getTestSize multiplies it by
     * PingHostDto.MB, so the default 2 yields 2 * MB.
     */
    private int testSize = 2;

    /**
     * Last state reported by the service; stateChanged compares against it so a repeated code does
     * not rerun updateState.
     */
    private State state = State.STOPPED;

    private boolean callbackRegistered;
    private IMaikrVPNService bgService;

    private static final int FETCH_SERVER_LOADER = 1;
    /**
     * Only started by reloadData when serverId is set, which is why onCreateLoader treats a null
     * id as an error.
     */
    private LoaderManager.LoaderCallbacks<CloudServerDto> serverLoader =
            new LoaderManager.LoaderCallbacks<CloudServerDto>() {

                @NonNull
                @Override
                public Loader<CloudServerDto> onCreateLoader(int id, @Nullable Bundle args) {
                    if (serverId == null) {
                        throw new IllegalArgumentException("onCreateLoader cannot find severId");
                    }
                    return new CloudServerLoader(context, serverId);
                }

                @Override
                public void onLoadFinished(@NonNull Loader<CloudServerDto> loader, @Nullable CloudServerDto data) {
                    // data may be null, in which case updateUI falls back to the localhost icon
                    // and label.
                    server = data;
                    updateUI();
                }

                @Override
                public void onLoaderReset(@NonNull Loader<CloudServerDto> loader) {

                }
            };

    private static final int FETCH_PING_HOSTS_LOADER = 2;
    private LoaderManager.LoaderCallbacks<List<PingHostDto>> pingHostsLoader =
            new LoaderManager.LoaderCallbacks<List<PingHostDto>>() {

                @NonNull
                @Override
                public Loader<List<PingHostDto>> onCreateLoader(int id, @Nullable Bundle args) {
                    return new PingHostsLoader(context);
                }

                @Override
                public void onLoadFinished(@NonNull Loader<List<PingHostDto>> loader, @Nullable List<PingHostDto> data) {
                    // The same list is handed to both fragments and returned by getPingHosts.
                    pingHosts = data;
                    updateHostsUI();
                }

                @Override
                public void onLoaderReset(@NonNull Loader<List<PingHostDto>> loader) {

                }
            };

    private IMaikrVPNServiceCallback callback = new IMaikrVPNServiceCallback.Stub() {
        @Override
        public void stateChanged(final int stateCode, final String s) {
            // The callback may run off the main thread, so the state comparison and update are
            // posted to the main handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    State stateNow = State.valueOf(stateCode);
                    if (state != stateNow) {
                        updateState(stateNow);
                    }
                }
            });
        }

        @Override
        public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) {
        }

        // Like stateChanged, the event is posted to the main-thread handler, so handleIPCEvent and
        // the fragment callbacks run on the main thread. Packets that fail to parse or are not
        // events are dropped.
        @Override
        public void info(String s) {
            AlrilorWebsocketPacket packet = AlrilorWebsocketPacket.fromString(s);
            if (packet == null) {
                return;
            }
            // Only event-type messages are handled; any other message type is ignored.
            if (packet.getMessageType() == AlrilorWebsocketMessageType.MT_EVENT.getIndex()) {
                final AlrilorEvent event = packet.getEvent();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleIPCEvent(event);
                    }
                });
            }
        }
    };

    private BaseVPNBoundContextHelper vpnServiceContextHelper = new BaseVPNBoundContextHelper(this);
    private ServiceConnection connection;

    private final Handler handler = new Handler();

    /**
     * Stores the wrapped binder before registerCallback so there is a service to register with. A
     * RemoteException is logged rather than thrown, so serviceConnected still runs.
     */
    public class ActivityVPNServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            logger.i("onServiceConnected");
            setBgService(IMaikrVPNService.Stub.asInterface(iBinder));
            try {
                registerCallback();
            } catch (RemoteException e) {
                logger.e(e);
            }
            serviceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Unregisters the callback before clearing the service, while the helper can still
            // reach both. The callback stays set for the next attach.
            if (callback() != null) {
                unregisterCallback();
            }
            setBgService(null);
            serviceDisconnected();
        }

    }

    private void updateState(State stateNow) {
        state = stateNow;
        switch (stateNow) {
        }
    }

    @Override
    public void requestStartSpeedTest(final PingHostDto dto, final int size) {
        // A new Handler bound to the calling thread's looper, so the event is built after the
        // current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                IPCSpeedTestEvent event;
                // With a loaded server, the event targets it; otherwise LOCALHOST_OUT_ID and a
                // null server are sent.
                if (server != null) {
                    event = IPCSpeedTestEvent.create(dto, server, size);
                } else {
                    event = IPCSpeedTestEvent.create(dto, LOCALHOST_OUT_ID, null, size);
                }
                // Registered before sending, so any progress or result event for this test id
                // finds its host.
                testingHosts.put(event.getTest_id(), dto);
                // handleIPCEvent divides by this size to get the progress percentage.
                dto.setTestSize(size);
                gauge.turnOnGauge();
                graph.clearPath();
                AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                        0, event.type(), event);
                sendMessagePacket(packet);
            }
        });
    }

    /**
     * Serializes the packet to JSON and hands it to the service. It is silently dropped when no
     * service is bound, and a RemoteException is logged rather than thrown.
     */
    public void sendMessagePacket(AlrilorWebsocketPacket packet) {
        if (packet == null) {
            return;
        }

        String pingStr = packet.getJsonString();
        try {
            if (bgService() != null) {
                bgService().message(pingStr);
            }
        } catch (RemoteException e) {
            logger.e(e);
        }
    }

    /**
     * Pages map one-to-one to tabs: position 0 is the location fragment and position 1 the
     * provider fragment, matching onCheckedChanged and the tags looked up in initData.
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
     * Needs initData to have created both fragments; pingHosts is passed as delivered, even if
     * null.
     */
    private void updateHostsUI() {
        locationFragment.updateHosts(pingHosts);
        providerFragment.updateHosts(pingHosts);
    }

    private void setTitle() {
        if (txt_title != null) {
            txt_title.setText(getResources().getString(R.string.ping_test_title));
        }
    }

    private void configureActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_yellow));
            setSupportActionBar(toolbar);
            // The back arrow drawable is tinted white with SRC_ATOP before being set as the up
            // indicator.
            Drawable d = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(d);
            setTitle();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up button behaves like the system back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void updateUI() {
        if (server != null) {
            server.getIcon();
            serverName.setText(server.getName());
        } else {
            serverIcon.setImageResource(R.drawable.ic_android_logo);
            serverName.setText(getString(R.string.localhost));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Window window = getWindow();
        // Set before setContentView so the layout is inflated into a fullscreen window.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_speed_test_wrapper);
        // Fills the @BindView fields; initView and initData below depend on segmented, the seek
        // bar and viewPager being set.
        ButterKnife.bind(this);
        gauge = findViewById(R.id.speed_gauge);
        graph = findViewById(R.id.speed_graph);
        // Without the extra, serverId stays null, which selects the localhost path in reloadData,
        // updateUI and requestStartSpeedTest.
        if (getIntent().hasExtra(SERVER_ID)) {
            serverId = getIntent().getStringExtra(SERVER_ID);
        }
        configureActionBar();
        initView();
        initData();
        reloadData();
        attachListeners();
    }

    @Override
    protected void onDestroy() {
        // Drops runnables still queued on handler (state changes, events, the attach) so none run
        // against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        deattachService();
        super.onDestroy();
    }

    private void initData() {
        tabs = new ArrayList<>();

        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". After
        // recreation the fragment manager restores them, so reusing them avoids creating second
        // instances. setup is called on either kind to wire them to this activity.
        Fragment restoredLocation = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        Fragment restoredProvider = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        locationFragment = restoredLocation instanceof SpeedTestLocationFragment ? (SpeedTestLocationFragment) restoredLocation : new SpeedTestLocationFragment();
        locationFragment.setup(this, this);
        providerFragment = restoredProvider instanceof SpeedTestProviderFragment ? (SpeedTestProviderFragment) restoredProvider : new SpeedTestProviderFragment();
        providerFragment.setup(this, this);
        // Insertion order fixes the pages: analytics at 0, more at 1.
        tabs.add(new TabItem(R.drawable.selector_tab_analytics, R.string.analytics, locationFragment));
        tabs.add(new TabItem(R.drawable.selector_tab_more, R.string.more, providerFragment));

        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);
    }

    private void initView() {
        segmented.check(R.id.location_button);
        segmented.setOnCheckedChangeListener(this);
        testSizeSeekBar.setOnProgressChangeListener(this);
    }

    public void reloadData() {
        // initLoader reuses an existing loader with the same id, for example after recreation, and
        // delivers its last result instead of loading again.
        getSupportLoaderManager().initLoader(FETCH_PING_HOSTS_LOADER, null, pingHostsLoader);
        if (serverId != null) {
            getSupportLoaderManager().initLoader(FETCH_SERVER_LOADER, null, serverLoader);
        } else {
            updateUI();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.location_button:
                viewPager.setCurrentItem(0);
                break;
            case R.id.provider_button:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    private void attachListeners() {
        // Posted so binding happens after onCreate returns. Any earlier binding is detached first,
        // then attached again.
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

    public void attachService(IMaikrVPNServiceCallback callback) {
        // Does nothing when a connection is already stored, so repeated calls do not bind twice.
        if (connection() == null) {
            setConnection(new ActivityVPNServiceConnection());
            vpnServiceContextHelper.attachService(callback);
        }
    }

    public void deattachService() {
        vpnServiceContextHelper.deattachService();
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Values outside MIN_TEST_SIZE_MAGA..MAX_TEST_SIZE_MAGA are ignored and leave the previous
        // size and label. For example, 5 sets testSize to 5 and shows "5 MB".
        if (value >= PingHostDto.MIN_TEST_SIZE_MAGA && value <= PingHostDto.MAX_TEST_SIZE_MAGA) {
            setTestSize(value);
            String valueStr = String.format(Locale.ENGLISH, "%d MB", value);
            txtTestSize.setText(valueStr);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    private void serviceConnected() {
    }

    private void serviceDisconnected() {
    }

    /**
     * Accessors required by BaseVPNServiceBoundContext, through which the helper shares this
     * activity's service, callback, registration flag and connection.
     */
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

    @Override
    public List<PingHostDto> getPingHosts() {
        return pingHosts;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public int getTestSize() {
        // Converts the stored size with PingHostDto.MB; for example, 3 returns 3 * MB.
        return this.testSize * PingHostDto.MB;
    }

    public void setTestSize(int size) {
        this.testSize = size;
    }

    /**
     * Runs on the main thread, posted from the service callback.
     */
    private void handleIPCEvent(AlrilorEvent event) {
        if (event == null) {
            return;
        }

        if (event instanceof IPCSpeedTestResultEvent) {
            IPCSpeedTestResultEvent speedTestResultEvent = (IPCSpeedTestResultEvent) event;
            // Removing the entry means a result is processed once; an unknown or repeated test id
            // stops here.
            PingHostDto dto = testingHosts.remove(speedTestResultEvent.getTest_id());
            if (dto == null) {
                return;
            }
            dto.setSubProgress(false);
            if (speedTestResultEvent.getError() == 0) {
                // Speed since the last update, scaled by 1000. With 200000 received at interval
                // 400 and a result of 500000 at 1000, it gives 1000 * 300000 / 600 = 500000; it is
                // 0 if the interval did not advance.
                int speed = (speedTestResultEvent.getInterval() - dto.getLastInterval()) > 0 ?
                        (int) (1000.0f * (speedTestResultEvent.getLen() - dto.getRecved()) / (speedTestResultEvent.getInterval() - dto.getLastInterval())) : 0;
                dto.setSpeed(speed);
                // Average over the whole test: 1000 * len / interval, for example 1000 * 500000 /
                // 1000 = 500000; 0 when the interval is not positive.
                speed = (speedTestResultEvent.getInterval() > 0) ? (int) (1000.0f * speedTestResultEvent.getLen() / speedTestResultEvent.getInterval()) : 0;
                dto.setAverageSpeed(speed);
                // Percent of the requested size, computed in float so len * 100 cannot overflow
                // int. For example, len MB against a size of 2 * MB gives 50; the result is capped
                // at 100 below.
                int progress = (speedTestResultEvent.getLen() > 0 && dto.getTestSize() > 0) ? (int) (speedTestResultEvent.getLen() * 100.0f / dto.getTestSize()) : 0;
                dto.setProgress(progress > 100 ? 100 : progress);
                // Stored so the next speed delta is measured from this point.
                dto.setRecved(speedTestResultEvent.getLen());
                dto.setLastInterval(speedTestResultEvent.getInterval());
                dto.setLastRecvTime(new Date());
                dto.setLastTestTime(new Date());
                dto.setLastTestTime(new Date());
                dto.setErrorCode(0);
                // The fragments redraw on the main looper, after resetAfterSpeedTest, which keeps
                // the average speed and progress the finished row shows.
                providerFragment.handleTestFinished(dto);
                locationFragment.handleTestFinished(dto);
                dto.resetAfterSpeedTest();
            } else {
                // On error, only the code is recorded before the fragments are told and the host
                // is reset.
                dto.setErrorCode(speedTestResultEvent.getError());
                providerFragment.handleTestError(dto);
                locationFragment.handleTestError(dto);
                dto.resetAfterSpeedTest();
            }
        } else if (event instanceof IPCSpeedTestProgressEvent) {
            IPCSpeedTestProgressEvent speedTestProgressEvent = (IPCSpeedTestProgressEvent) event;
            // get, not remove: the host stays registered until its result event arrives.
            PingHostDto dto = testingHosts.get(speedTestProgressEvent.getTest_id());
            if (dto == null) {
                return;
            }
            // The first update (nothing received yet) is not a sub-progress one; later updates
            // are.
            if (dto.getRecved() == 0) {
                dto.setSubProgress(false);
            } else {
                dto.setSubProgress(true);
            }
            int speed = dto.getSpeed();
            // Same delta formula as the result path, but keeps the previous speed instead of 0
            // when the interval did not advance.
            speed = (speedTestProgressEvent.getInterval() - dto.getLastInterval()) > 0 ?
                    (int) (1000.0f * (speedTestProgressEvent.getLen() - dto.getRecved()) / (speedTestProgressEvent.getInterval() - dto.getLastInterval())) : speed;
            dto.setSpeed(speed);
            speed = (speedTestProgressEvent.getInterval() > 0) ? (int) (1000.0f * speedTestProgressEvent.getLen() / speedTestProgressEvent.getInterval()) : 0;
            dto.setAverageSpeed(speed);
            int progress = (speedTestProgressEvent.getLen() > 0 && dto.getTestSize() > 0) ? (int) (speedTestProgressEvent.getLen() * 100.0f / dto.getTestSize()) : 0;
            dto.setProgress(progress > 100 ? 100 : progress);
            dto.setRecved(speedTestProgressEvent.getLen());
            dto.setLastInterval(speedTestProgressEvent.getInterval());
            dto.setLastRecvTime(new Date());
            dto.setLastTestTime(new Date());
            providerFragment.handleTestProgress(dto);
            locationFragment.handleTestProgress(dto);
            // The gauge shows the current speed and the graph the rate of the bytes received.
            final int speedNow = dto.getSpeed();
            final int recvedNow = dto.getRecved();
            // The values are copied into finals before posting so the runnable draws this update's
            // figures.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gauge.setSpeed(speedNow);
                    graph.setReading(recvedNow);
                    graph.invalidate();
                }
            });
        }
    }
}
