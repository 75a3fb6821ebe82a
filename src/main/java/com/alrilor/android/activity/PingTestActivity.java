/*
 * Shows a list of ping hosts and pings them through a bound VPN service, one host on request or
 * all of them in an automatic run driven by a switch. Two loaders fill the screen: one delivers
 * the host list, which builds the list adapter once, and one delivers the server, or the localhost
 * header is shown when no server id was passed. Each request is sent to the service as a JSON
 * event packet, and its test id is kept in testingHosts so the result packet that comes back
 * through the service callback can be matched to its host. In an automatic run, autoTestingList
 * holds the hosts still to test in provider order, and each result starts the next one until the
 * list is empty or the switch is turned off. onCreate binds the views, disables the switch, starts
 * the loaders and then posts the service attach.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.alrilor.android.R;
import com.alrilor.android.adapter.PingTestProviderAdapter;
import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.customview.button.SwitchButton;
import com.alrilor.android.customview.recyclerview.DividerDecoration;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PingTestActivity extends AppCompatActivity
        implements PingTestRequestLisener, BaseVPNServiceBoundContext {
    /**
     * Intent extra key; when present, its value selects the server for the server loader, and when
     * absent the header shows localhost.
     */
    public static final String SERVER_ID = "server-id";
    /**
     * Sent in a ping test event in place of a server when no server has been loaded.
     */
    public static final String LOCALHOST_OUT_ID = "-1";
    /**
     * Ids that keep the two loaders apart in the support LoaderManager.
     */
    private static final int FETCH_SERVER_LOADER = 1;
    private static final int FETCH_PING_HOSTS_LOADER = 2;
    private static Logger logger = Logger.getLogger(PingTestActivity.class);
    private Context context;
    private PingTestProviderAdapter pingHostAdapter;
    /**
     * Set when the service connects and cleared when it disconnects; while null, sendMessagePacket
     * sends nothing.
     */
    private IMaikrVPNService bgService;

    /**
     * Test id to host for every request still waiting for its result; entries are removed as
     * results arrive, and a concurrent map is used because results are handled in the service
     * callback, which may run off the main thread.
     */
    private Map<String, PingHostDto> testingHosts = new ConcurrentHashMap<>();
    /**
     * Hosts still to test in the current automatic run, with the head as the next to start;
     * compound updates to it and to autoTestRunning are made while holding this list's own lock.
     */
    private List<PingHostDto> autoTestingList = Collections
            .synchronizedList(new ArrayList<PingHostDto>());

    private ServiceConnection connection;
    private String serverId;
    private CloudServerDto server;
    private boolean callbackRegistered;
    /**
     * True from the start of an automatic run until it finishes or the switch is turned off.
     */
    private boolean autoTestRunning;
    private List<PingHostDto> pingHosts;
    /**
     * Provider of the first visible row last passed to the adapter, so the sticky header is
     * redrawn only when that provider changes.
     */
    private String scrollSortLetter;

    @BindView(R.id.txt_title)
    TextView txt_title;

    /**
     * The icon of the server.
     */
    @BindView(R.id.server_icon)
    public ImageView serverIcon;

    /**
     * The name of the server.
     */
    @BindView(R.id.server_name)
    public TextView serverName;

    /**
     * The description of the server.
     */
    @BindView(R.id.server_description)
    public TextView description;

    /**
     * The caption of the auto test switch.
     */
    @BindView(R.id.connect_switch_button_caption)
    public TextView connectSwitchButtonCaption;

    /**
     * The switch to start/stop the automatic ping test.
     */
    @BindView(R.id.connect_switch_button)
    public SwitchButton connectSwitchButton;

    /**
     * The list showing the ping hosts.
     */
    @BindView(R.id.ping_test_list)
    public RecyclerView pingListView;

    private Toolbar toolbar;

    private LoaderManager.LoaderCallbacks<CloudServerDto> serverLoader = new LoaderManager.LoaderCallbacks<CloudServerDto>() {
        @Override
        public Loader<CloudServerDto> onCreateLoader(int i, Bundle args) {
            // reloadData starts this loader only when serverId is set, so a null here fails at
            // once instead of loading nothing.
            if (serverId == null)
                throw new IllegalArgumentException("onCreateLoader cannot find severId");
            return new CloudServerLoader(context, serverId);
        }

        @Override
        public void onLoadFinished(Loader<CloudServerDto> cloudServerDtoLoader,
                                   CloudServerDto cloudServerDto) {
            // A null result leaves server null, and updateUI then shows the localhost header.
            server = cloudServerDto;
            updateUI();
        }

        @Override
        public void onLoaderReset(Loader<CloudServerDto> cloudServerDtoLoader) {
        }
    };

    private LoaderManager.LoaderCallbacks<List<PingHostDto>> pingHostsLoader = new LoaderManager.LoaderCallbacks<List<PingHostDto>>() {
        @Override
        public Loader<List<PingHostDto>> onCreateLoader(int i, Bundle args) {
            return new PingHostsLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<PingHostDto>> pingHostDtoLoader,
                                   List<PingHostDto> pingHostDtos) {
            // The scroll listener uses this same list for its indexes, and the automatic run
            // iterates over it.
            pingHosts = pingHostDtos;
            updateHostsUI();
        }

        @Override
        public void onLoaderReset(Loader<List<PingHostDto>> pingHostDtoLoader) {
        }
    };

    /**
     * Two-way communications with the service.
     */
    private IMaikrVPNServiceCallback callback = new IMaikrVPNServiceCallback.Stub() {

        @Override
        public void stateChanged(int state, final String profileName) {
        }

        /**
         * Parses a message packet from the service and handles its event.
         */
        @Override
        public void info(String message) throws RemoteException {
            logger.i("info:"+message);
            // A message that does not parse gives a null packet and is ignored.
            AlrilorWebsocketPacket packet = AlrilorWebsocketPacket
                    .fromString(message);
            if (packet == null) {
                return;
            }
            logger.d("packet:"+packet);
            // Only event packets go on to handleIPCEvent; other message types are logged and
            // dropped.
            if (packet.getMessageType() == AlrilorWebsocketMessageType.MT_EVENT
                    .getIndex()) {
                AlrilorEvent ipcEvent = packet.getEvent();
                logger.d("event:"+ipcEvent);
                handleIPCEvent(ipcEvent);
            }
        }

        @Override
        public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) {
        }
    };

    private BaseVPNBoundContextHelper vpnServiceContextHelper = new BaseVPNBoundContextHelper(this);
    private final Handler handler = new Handler();

    /**
     * Posted to the main looper, so the read of server and the send happen on the main thread
     * whoever calls this.
     */
    @Override
    public void requestStartPing(final PingHostDto dto) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                IPCPingTestEvent event = null;
                if (server != null) {
                    event = IPCPingTestEvent.create(dto, server);
                } else {
                    event = IPCPingTestEvent.create(dto, LOCALHOST_OUT_ID);
                }
                // The host is registered before the packet goes out, so even a fast result finds
                // it in testingHosts.
                testingHosts.put(event.getTest_id(), dto);
                AlrilorWebsocketPacket packet = new AlrilorWebsocketPacket(
                        AlrilorWebsocketMessageType.MT_EVENT.getIndex(),
                        0, event.type(), event);
                sendMessagePacket(packet);
            }
        });
    }

    /**
     * Converts the packet to JSON and passes it to the service; while unbound nothing is sent, and
     * a RemoteException is only logged.
     */
    public void sendMessagePacket(AlrilorWebsocketPacket packet) {
        if (packet == null)
            return;
        String jsonString = packet.getJsonString();
        try {
            if (bgService() != null)
                bgService().message(jsonString);
        } catch (RemoteException e) {
            logger.e(e);
        }
    }

    private void setTitle() {
        if (txt_title != null)
            txt_title.setText(getResources().getString(R.string.ping_test_title));
    }

    /**
     * Colours the toolbar, tints the back arrow white and shows it as the up button; nothing is
     * done if the layout has no toolbar.
     */
    private void configureActionBar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null){
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_yellow));
            setSupportActionBar(toolbar);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(drawable);

            setTitle();
        }
    }

    /**
     * Builds the adapter, list decorations and scroll listener only on the first call, and enables
     * the switch only then, so an automatic run cannot start before hosts exist.
     */
    private void updateHostsUI() {
        if (pingHostAdapter == null) {
            pingHostAdapter = new PingTestProviderAdapter(this, pingHosts, this);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            pingListView.setLayoutManager(layoutManager);
            // A maximum of zero in the pool means rows of view type 1 are never reused from it and
            // are created fresh each time.
            pingListView.getRecycledViewPool().setMaxRecycledViews(1, 0);
            pingListView.setAdapter(pingHostAdapter);
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(pingHostAdapter);
            pingListView.addItemDecoration(headersDecor);
            pingListView.addItemDecoration(new DividerDecoration(this));

            // Follows the provider of the first visible row; scrolling from rows of provider A
            // into rows of provider B calls setChoose with B once and redraws the headers.
            pingListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int startPosition = layoutManager.findFirstVisibleItemPosition();
                    // NO_POSITION is returned when no row is visible, for example when the list is
                    // empty.
                    if (startPosition == RecyclerView.NO_POSITION)
                        return;
                    // The layout position is used as an index into pingHosts, so the adapter must
                    // show that list in the same order.
                    String letter  = pingHosts.get(startPosition).getProvider();
                    if (letter != null && !letter.equals(scrollSortLetter)) {
                        pingHostAdapter.setChoose(pingHosts.get(startPosition).getProvider());
                        headersDecor.invalidateHeaders();
                        scrollSortLetter = letter;
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });

            connectSwitchButton.setEnabled(true);
            connectSwitchButton.setChecked(false);
        }
    }

    /**
     * Fills the header from the server or with the localhost details, then wires the switch to
     * start or stop the automatic run.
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

        // Unchecking happens before the listener is set, so on the first call it does not trigger
        // stopAutoPingTest.
        connectSwitchButton.setChecked(false);
        connectSwitchButton
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        if (isChecked) {
                            startAutoPingTest();
                        } else {
                            stopAutoPingTest();
                        }
                    }
                });
    }

    private void startAutoPingTest() {
        // Turning the switch on again while a run is active does nothing.
        if (isAutoTestRunning())
            return;

        // Cleared before the empty check, so an earlier run's leftovers never stay queued.
        autoTestingList.clear();
        if (pingHosts == null || pingHosts.size() == 0) {
            return;
        }
        setAutoTestRunning(true);
        // Hosts that are already RUNNING are left out, since their results are already on the way.
        for (PingHostDto dto : pingHosts) {
            if (dto.getState() != PingHostDto.TestState.RUNNING)
                autoTestingList.add(dto);
        }

        // If every host is already running, the run ends at once.
        if (autoTestingList.isEmpty()) {
            setAutoTestRunning(false);
            return;
        }
        // The run follows provider order; only the first host is passed to the adapter here, and
        // each later host is started from handleIPCEvent when the previous result arrives.
        Collections.sort(autoTestingList, PingHostDto.getProviderComparator());
        pingHostAdapter.prepareAutoStart(autoTestingList.get(0));
    }

    /**
     * Ends the automatic run when the switch is turned off: nothing more is started, hosts still
     * waiting their turn go back to WAITING, and a test already in flight still shows its result.
     */
    private void stopAutoPingTest() {
        // Taken under the same lock as the result step in handleIPCEvent, so a result is either
        // fully handled within the run or sees the run already stopped.
        synchronized (autoTestingList) {
            setAutoTestRunning(false);
            autoTestingList.clear();
        }
        if (pingHosts == null) {
            return;
        }
        boolean changed = false;
        for (PingHostDto dto : pingHosts) {
            // Only SCHEDULED hosts go back to WAITING; RUNNING hosts stay as they are, so their
            // result is still matched through testingHosts.
            if (dto.getState() == PingHostDto.TestState.SCHEDULED) {
                dto.setState(PingHostDto.TestState.WAITING);
                changed = true;
            }
        }
        if (changed) {
            pingHostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * initLoader keeps an existing loader with the same id and delivers its data again, so calling
     * this again does not start a second load; with no server id the localhost header is shown at
     * once.
     */
    public void reloadData() {
        getSupportLoaderManager().initLoader(FETCH_PING_HOSTS_LOADER, null, pingHostsLoader);
        if (serverId != null)
            getSupportLoaderManager().initLoader(FETCH_SERVER_LOADER, null, serverLoader);
        else
            updateUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ping_test);
        // Views are bound right after setContentView, because every later step here uses them.
        ButterKnife.bind(this);

        if (getIntent().hasExtra(SERVER_ID))
            serverId = getIntent().getStringExtra(SERVER_ID);

        // Stays disabled until updateHostsUI enables it once the host list arrives.
        connectSwitchButton.setEnabled(false);

        configureActionBar();
        reloadData();
        attachListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops any attach still queued on this handler before the service is detached.
        getHandler().removeCallbacksAndMessages(null);
        deattachService();
        super.onDestroy();
    }

    /**
     * Posted so the attach runs after onCreate returns; detaching first clears any earlier
     * binding.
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
     * A connection is created only when none is set, so repeated calls do not bind twice.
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
     * Accessors required by BaseVPNServiceBoundContext, through which the helper reads and sets
     * the binding state kept in this activity.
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
    public void setCallbackRegistered(boolean isCallbackRegistered) {
        this.callbackRegistered = isCallbackRegistered;
    }

    @Override
    public ServiceConnection connection() {
        return connection;
    }

    @Override
    public void setConnection(ServiceConnection serviceConnection) {
        this.connection = serviceConnection;
    }

    @Override
    public void registerCallback() throws RemoteException {
        vpnServiceContextHelper.registerCallback();
    }

    @Override
    public void unregisterCallback() {
        vpnServiceContextHelper.unregisterCallback();
    }

    public boolean isAutoTestRunning() {
        return autoTestRunning;
    }

    public void setAutoTestRunning(boolean autoTestRunning) {
        this.autoTestRunning = autoTestRunning;
    }

    public Handler getHandler() {
        return handler;
    }

    private void serviceConnected() {
    }

    private void serviceDisconnected() {
    }

    /**
     * Handles ping results: the host is removed from testingHosts by test id, so a result with an
     * unknown or already handled id is ignored; its fields and its row are updated, and in an
     * automatic run the next host is started.
     */
    private void handleIPCEvent(AlrilorEvent event) {
        if (event == null)
            return;
        if (event instanceof IPCPingTestResultEvent) {
            IPCPingTestResultEvent ipcPingTestResultEvent = (IPCPingTestResultEvent) event;
            PingHostDto dto = testingHosts
                    .remove(ipcPingTestResultEvent.getTest_id());
            if (dto == null)
                return;
            dto.setPing(ipcPingTestResultEvent.getPing());
            dto.setLastTestTime(new Date());
            dto.setErrorCode(ipcPingTestResultEvent.getError());
            // Tells the adapter whether an automatic run is active when it shows the result.
            pingHostAdapter.handleTestResult(dto.getIdString(),
                    ipcPingTestResultEvent.getPing(),
                    ipcPingTestResultEvent.getError(),
                    isAutoTestRunning());
            // Advancing the queue happens under the list's lock, so stopAutoPingTest cannot clear
            // the list halfway through this step.
            synchronized (autoTestingList) {
            if (isAutoTestRunning()) {
                // With queue A, B, C and A's result in, A is removed and B is started; if B is
                // already RUNNING it is dropped and C is tried instead.
                autoTestingList.remove(dto);
                if (autoTestingList.size() != 0) {
                    PingHostDto nextDto = autoTestingList.get(0);
                    while(nextDto != null) {
                        if (nextDto.getState() == PingHostDto.TestState.RUNNING) {
                            autoTestingList.remove(nextDto);
                            nextDto = autoTestingList.isEmpty() ? null : autoTestingList.get(0);
                        } else {
                            pingHostAdapter.startTest(nextDto);
                            break;
                        }
                    }

                    // Every remaining host was already running, so nothing was started and the run
                    // ends.
                    if (autoTestingList.size() == 0)
                        finishAutoTest();
                } else {
                    finishAutoTest();
                }
            }
            }
        }
    }

    /**
     * Ends the automatic run by clearing the flag, turning the switch off and notifying the
     * adapter.
     */
    private void finishAutoTest() {
        setAutoTestRunning(false);
        // The switch is changed on the main looper because this can be reached from the result
        // callback, which may run off the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectSwitchButton.setChecked(false);
            }
        });
        pingHostAdapter.afterAutoFinish();
    }

    /**
     * Connection used by attachService: it turns the binder into the service interface and
     * registers the callback.
     */
    public class ActivityVPNServiceConnection implements ServiceConnection {

        /**
         * Retrieve a reference to the service and register a callback.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.i("onServiceConnected");
            setBgService(IMaikrVPNService.Stub.asInterface(service));
            try {
                registerCallback();
            } catch (RemoteException e) {
                logger.e(e);
            }
            // The hook is empty, so a connect changes only the service reference and the callback
            // registration.
            serviceConnected();
        }

        /**
         * Unregisters the callback and drops the service reference.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The callback stays set, so the next attach registers it again.
            if (callback() != null) {
                unregisterCallback();
            }
            // Once the reference is cleared, sendMessagePacket sends nothing until the service
            // connects again.
            setBgService(null);
            serviceDisconnected();
        }
    }
}
