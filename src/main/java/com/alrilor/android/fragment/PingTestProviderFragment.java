/*
 * Shows ping hosts in a vertical list with sticky provider headers. setup must come before the
 * view is built, because initAdapter falls back to the wrapper's host list when updateHosts has
 * not supplied one. It also casts the activity to PingTestRequestLisener. updateHosts swaps in a
 * provider-sorted copy and refreshes the adapter if it exists, while handleTestResult marks a host
 * finished or failed. A scroll listener tracks the provider of the top visible row and tells the
 * adapter and header decoration when it changes.
 */
package com.alrilor.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.alrilor.android.R;
import com.alrilor.android.activity.PingTestRequestLisener;
import com.alrilor.android.activity.PingTestWrapper;
import com.alrilor.android.adapter.PingTestProviderAdapter;
import com.alrilor.android.customview.recyclerview.DividerDecoration;
import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PingTestProviderFragment extends BaseFragment {

    private static Logger logger = Logger.getLogger(PingTestProviderFragment.class);
    private Activity activity;
    /**
     * List that both the adapter and the scroll listener index by position; updateHosts replaces
     * it wholesale.
     */
    private List<PingHostDto> pingHosts;
    private PingTestProviderAdapter pingHostAdapter;
    /**
     * Provider of the top visible row at the last header refresh; null until the first scroll
     * finds one.
     */
    private String scrollSortLetter;
    private PingTestWrapper pingTestWrapper;
    public RecyclerView pingListView;

    public void setup(Activity act, PingTestWrapper wrapper) {
        this.activity = act;
        this.pingTestWrapper = wrapper;
    }

    public void updateHosts(List<PingHostDto> pingHosts) {
        this.pingHosts = pingHosts;
        // A null argument is stored as is. A non-null one is copied before sorting, so the
        // caller's list keeps its order.
        if (pingHosts != null) {
            this.pingHosts = new ArrayList<>();
            this.pingHosts.addAll(pingHosts);
            Collections.sort(this.pingHosts, PingHostDto.getProviderComparator());
        }

        // Before onCreateView there is no adapter; the stored list is then picked up later by
        // initAdapter.
        if (this.pingHostAdapter != null) {
            this.pingHostAdapter.updateData(this.pingHosts);
            this.pingHostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a ping result: FINISHED for error 0, else ERROR. Results come in off the main thread,
     * so the change and the redraw are posted to the main looper.
     */
    public void handleTestResult(final PingHostDto dto, final int error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dto.setPingTestRunning(false);
                dto.setState(error == 0 ? PingHostDto.TestState.FINISHED : PingHostDto.TestState.ERROR);
                // With no view built yet there is no adapter, but the new state is still kept on
                // the dto for the next bind.
                if (pingHostAdapter != null) {
                    pingHostAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ping_test_provider, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        pingListView = (RecyclerView) view.findViewById(R.id.ping_test_list);
        initAdapter();
    }

    private void initAdapter() {
        // Runs only while the list has no adapter, so decorations and the scroll listener are
        // added once per RecyclerView.
        if (this.pingListView.getAdapter() == null) {
            if (this.pingHosts == null) {
                this.pingHosts = this.pingTestWrapper.getPingHosts();
            }
            // The activity given to setup must implement PingTestRequestLisener, or this cast
            // throws ClassCastException.
            this.pingHostAdapter = new PingTestProviderAdapter(this.getActivity(), this.pingHosts, (PingTestRequestLisener) this.activity);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
            this.pingListView.setLayoutManager(layoutManager);
            // no recycled views kept for view type 1
            this.pingListView.getRecycledViewPool().setMaxRecycledViews(1, 0);
            this.pingListView.setAdapter(this.pingHostAdapter);

            // The decoration draws headers from the adapter, so it is created only after
            // pingHostAdapter exists.
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(pingHostAdapter);
            pingListView.addItemDecoration(headersDecor);
            pingListView.addItemDecoration(new DividerDecoration(this.getActivity()));

            pingListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int index = layoutManager.findFirstVisibleItemPosition();
                    // NO_POSITION comes back when no row is laid out, for example with an empty
                    // host list.
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String indexLetter = pingHosts.get(index).getProvider();
                    // Work happens only when the provider changes. Scrolling between rows of one
                    // provider does nothing, while reaching the next provider's first row updates
                    // the adapter's choice, redraws the headers and stores that provider.
                    if (indexLetter != null && !indexLetter.equals(scrollSortLetter)) {
                        pingHostAdapter.setChoose(pingHosts.get(index).getProvider());
                        headersDecor.invalidateHeaders();
                        scrollSortLetter = indexLetter;
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                }
            });
        }
    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void onPageDeselected() {

    }

    @Override
    public void notifyByThemeChanged(){
        
    }

}
