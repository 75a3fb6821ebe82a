/*
 * Shows ping-test hosts grouped by provider in a list. A sticky header highlights the provider of
 * the first visible row and follows it while scrolling. The host list comes from updateHosts,
 * which keeps a sorted copy. If updateHosts has not been called when the view is created, the list
 * comes from the PingTestWrapper passed to setup, so setup must run before onCreateView in that
 * case. The handle methods post to the main thread, where they update a host's state and rebind
 * every row.
 */
package com.alrilor.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.alrilor.android.R;
import com.alrilor.android.activity.PingTestWrapper;
import com.alrilor.android.activity.SpeedTestRequestLisener;
import com.alrilor.android.adapter.SpeedTestProviderAdapter;
import com.alrilor.android.customview.recyclerview.DividerDecoration;
import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpeedTestProviderFragment extends BaseFragment {

    private static Logger logger = com.alrilor.android.util.Logger
            .getLogger(SpeedTestProviderFragment.class);

    public RecyclerView pingListView;

    private SpeedTestProviderAdapter pingHostAdapter;

    /**
     * Provider-sorted when set by updateHosts; null until updateHosts or initAdapter fills it. The
     * scroll listener indexes this list by adapter position, so it must be in the order the
     * adapter was given.
     */
    private List<PingHostDto> pingHosts;

    /**
     * Provider of the first visible row at the last header update; null makes the next scroll
     * refresh the header.
     */
    private String scrollSortLetter;

    private Activity activity;

    private PingTestWrapper pingTestWrapper;

    /**
     * Call before the view is created: initAdapter casts the activity to SpeedTestRequestLisener
     * and may read hosts from the wrapper.
     */
    public void setup(final Activity activity, final PingTestWrapper pingTestWrapper) {
        this.activity = activity;
        this.pingTestWrapper = pingTestWrapper;
    }

    @Override
    public void onPageSelected() {
    }

    @Override
    public void onPageDeselected() {
    }

    @Override
    public void notifyByThemeChanged() {
    }

    public void updateHosts(final List<PingHostDto> pingHosts) {
        // The argument is stored first; when non-null it is replaced by a new ArrayList copy
        // sorted with the provider comparator, so the caller's list keeps its own order. A null
        // argument leaves the field null. Before the view exists the adapter is null, so only the
        // field is kept for initAdapter.
        if ((this.pingHosts = pingHosts) != null) {
            this.pingHosts = new ArrayList<PingHostDto>();
            this.pingHosts.addAll(pingHosts);
            Collections.sort(this.pingHosts, PingHostDto.getProviderComparator());
        }
        if (this.pingHostAdapter != null) {
            this.pingHostAdapter.updateData(this.pingHosts);
            this.pingHostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posting to the main looper makes the refresh run on the UI thread whichever thread calls
     * this; every row is rebound and the host's state is left as it is.
     */
    public void handleTestProgress(final PingHostDto dto) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                pingHostAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The running flag and ERROR state are set inside the posted task, so they are written on the
     * same thread that binds rows, just before every row is rebound.
     */
    public void handleTestError(final PingHostDto dto) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                dto.setPingTestRunning(false);
                dto.setState(PingHostDto.TestState.ERROR);
                pingHostAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same as handleTestError but sets the FINISHED state.
     */
    public void handleTestFinished(final PingHostDto dto) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                dto.setPingTestRunning(false);
                dto.setState(PingHostDto.TestState.FINISHED);
                pingHostAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        final View view = inflater.inflate(R.layout.fragment_ping_test_provider, container, false);
        initView(view);

        return view;
    }

    private void initView(final View view) {
        pingListView = view.findViewById(R.id.ping_test_list);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter and its decorations are built once per created view.
        if (pingListView.getAdapter() == null) {
            // Reset so the first onScrolled after a new view always updates the chosen provider
            // and headers.
            scrollSortLetter = null;

            // Hosts given through updateHosts take priority; the wrapper's list is used only if
            // none were given, and it is not sorted here.
            if (pingHosts == null) {
                pingHosts = pingTestWrapper.getPingHosts();
            }

            // The activity from setup must implement SpeedTestRequestLisener or this cast throws
            // ClassCastException.
            pingHostAdapter = new SpeedTestProviderAdapter(getActivity(), pingHosts, (SpeedTestRequestLisener)activity);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);

            pingListView.setLayoutManager(layoutManager);
            // No recycled views of view type 1 are kept, so rows of that type are inflated anew
            // instead of reused.
            pingListView.getRecycledViewPool().setMaxRecycledViews(1, 0);
            pingListView.setAdapter(pingHostAdapter);

            // The headers come from the adapter; invalidateHeaders below makes them redraw after
            // the chosen provider changes.
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(
                    pingHostAdapter);
            pingListView.addItemDecoration(headersDecor);
            pingListView.addItemDecoration(new DividerDecoration(getActivity()));
            pingListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(final RecyclerView view, final int newState) {
                }

                @Override
                public void onScrolled(final RecyclerView view, final int dx, final int dy) {
                    // NO_POSITION means no row is laid out, as with an empty list; nothing is
                    // updated then.
                    final int fvisitem = layoutManager.findFirstVisibleItemPosition();
                    if (fvisitem == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final String sortLetter = pingHosts.get(fvisitem).getProvider();

                    // Only a change of provider does work. Scrolling from provider A's last row to
                    // provider B's first row gives sortLetter "B", which differs from "A", so the
                    // adapter chooses B, the headers are invalidated and "B" is stored. Further
                    // scrolling within B skips this block. A null provider is ignored and keeps
                    // the previous choice.
                    if (sortLetter != null && !sortLetter.equals(scrollSortLetter)) {
                        pingHostAdapter.setChoose(pingHosts.get(fvisitem).getProvider());
                        headersDecor.invalidateHeaders();
                        scrollSortLetter = sortLetter;
                    }
                }
            });
        }
    }
}
