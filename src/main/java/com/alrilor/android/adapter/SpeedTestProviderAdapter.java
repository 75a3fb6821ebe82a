/*
 * Binds speed-test hosts into a RecyclerView under sticky headers keyed by the first character of
 * each host's provider, and moves each row through the WAITING, SCHEDULED, RUNNING, FINISHED and
 * ERROR states. A button tap, or prepareAutoStart, reaches the two-argument startTest, which flags
 * the PingHostDto running, posts a redraw and asks the SpeedTestRequestLisener to start the test.
 * handleTestResult clears the flag and posts FINISHED or ERROR from the error code.
 * onBindViewHolder paints rows only from the dto state and records each holder in
 * mBoundViewHolders under its dto id, which is how the other methods find rows on screen.
 */
package com.alrilor.android.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ishaan.buttonprogressbar.ButtonProgressBar;
import com.jiang.android.lib.adapter.BaseAdapter;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.alrilor.android.R;
import com.alrilor.android.activity.SpeedTestRequestLisener;
import com.alrilor.android.adapter.base.IndexAdapter;
import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.util.Logger;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeedTestProviderAdapter extends BaseAdapter<PingHostDto, SpeedTestProviderAdapter.PingHostViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {

    private static Logger logger = Logger.getLogger(SpeedTestProviderAdapter.class);
    /**
     * Gives the test size for taps and starts the real test through requestStartSpeedTest.
     */
    private SpeedTestRequestLisener requestLisener;

    /**
     * The list last given to updateData; getPositionForSection reads it by index.
     */
    private List<PingHostDto> mLists;
    private Activity mContext;
    /**
     * Provider header text set by setChoose; the matching header, ignoring case, is drawn green.
     */
    private String topStickyHeaderSortLetter;
    /**
     * Maps a dto id to the holder last bound for it. It is filled only on bind and never pruned
     * here, so hosts never bound cannot be started, scheduled or updated through it.
     */
    private Map<String, PingHostViewHolder> mBoundViewHolders = new HashMap<>();


    public SpeedTestProviderAdapter(Activity context, List<PingHostDto> lists, SpeedTestRequestLisener requestLisener) {
        super();
        mContext = context;
        this.requestLisener = requestLisener;
        // Uses updateData so the first list is stored in mLists and in the base adapter the same
        // way as later lists.
        updateData(lists);
    }

    public void updateData(List<PingHostDto> lists) {
        mLists = lists;
        addAll(lists);
    }

    @NonNull
    @Override
    public PingHostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_speed_test, parent, false);
        return new PingHostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PingHostViewHolder holder, int position) {
        final RelativeLayout mRoot = holder.mRoot;
        final PingHostDto dto = getItem(position);

        mRoot.setTag(dto);

        holder.mName.setText(dto.getName());
        holder.mCity.setText(dto.getCity());
        dto.getPing();
        // Every case sets the button and loader for its state, since holders are reused across
        // rows and would otherwise show the previous row's look.
        switch (dto.getState()) {
            case WAITING: { // 等待点击 开始
                holder.mValue.setText("--");
                holder.mLoader.setVisibility(View.GONE);
                holder.mStart.setText(R.string.button_start);
                holder.mStart.setEnabled(true);
                holder.mStart.setVisibility(View.VISIBLE);
                holder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_important_btn));
                break;
            }
            case SCHEDULED: {// 等待进度条 单个 或者
                holder.mValue.setText("");
                holder.mStart.setEnabled(false);
                holder.mStart.setVisibility(View.VISIBLE);
                holder.mStart.setText(R.string.button_waiting);
                holder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_btn));
                holder.mLoader.setVisibility(View.GONE);
                break;
            }
            // Without sub-progress the button turns yellow and starts its loader. Sub-progress at
            // exactly 100 turns it green and stops the loader. Other sub-progress, such as 60,
            // stays yellow with the bar at 60.
            case RUNNING: {
                if (!dto.isSubProgress()) {
                    holder.mStart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.progress_bar_yellow));
                    holder.mStart.setProgressColor(ContextCompat.getColor(mContext, R.color.selected_yellow));
                    holder.mStart.startLoader();
                } else if (dto.isSubProgress() && dto.getProgress() == 100) {
                    holder.mStart.setProgressColor(ContextCompat.getColor(mContext, R.color.selected_green));
                    holder.mStart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selected_green));
                    holder.mStart.stopLoader();
                } else {
                    holder.mStart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.progress_bar_yellow));
                    holder.mStart.setProgressColor(ContextCompat.getColor(mContext, R.color.selected_yellow));
                }
                holder.mStart.setProgress(dto.getProgress());
                holder.mValue.setText(dto.getAverageSpeedText());
                holder.mStart.setEnabled(false);
                holder.mStart.setVisibility(View.VISIBLE);
                holder.mLoader.setVisibility(View.GONE);
                break;
            }
            case FINISHED: {
                holder.mLoader.setVisibility(View.GONE);
                holder.mValue.setText(String.valueOf(dto.getAverageSpeedText()));
                holder.mStart.stopLoader();
                holder.mStart.setProgressColor(ContextCompat.getColor(mContext, R.color.selected_green));
                holder.mStart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selected_green));
                holder.mStart.setEnabled(true);
                holder.mStart.setVisibility(View.VISIBLE);
                holder.mStart.setText(R.string.button_finished);
                holder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_important_btn));
                break;
            }
            // Unlike the other cases, this one does not set mValue, so the value text stays as it
            // was last set on this holder.
            case ERROR: {
                holder.mLoader.setVisibility(View.GONE);
                holder.mStart.stopLoader();
                holder.mStart.setEnabled(true);
                holder.mStart.setVisibility(View.VISIBLE);
                holder.mStart.setText(R.string.button_error);
                holder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cancel_btn));
                break;
            }
        }

        // Rebound on each bind so a tap acts on the dto this holder shows now. A tap while that
        // dto is running is ignored by startTest.
        holder.mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest(dto, holder, requestLisener.getTestSize());//开始测速
            }
        });
        // A reused holder is put under its new id and also remains under its old row's id.
        mBoundViewHolders.put(dto.getIdString(), holder);
    }

    /**
     * Finishes the test for idString. An error of 0 gives FINISHED and any other value gives
     * ERROR. It returns with no change when no holder has been bound for the id or no item carries
     * it.
     */
    public void handleTestResult(String idString, final int size, final int error, final boolean finished) {
        PingHostViewHolder holder = mBoundViewHolders.get(idString);
        if (holder == null) {
            return;
        }

        final PingHostDto pingHostDto = findHost(idString);
        if (pingHostDto == null) {
            return;
        }
        // The flag is cleared immediately on the caller's thread, before the posted state change,
        // so a new start for this host is accepted from here on.
        pingHostDto.setPingTestRunning(false);

        final SpeedTestProviderAdapter that = this;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    pingHostDto.setState(PingHostDto.TestState.FINISHED);
                } else
                    pingHostDto.setState(PingHostDto.TestState.ERROR);

                that.notifyDataSetChanged();
            }
        });
    }

    /**
     * 进入自动测速模式
     * 点击的pingHostDto 准备 开始 先将，viewholder 所有的状态设定为等待
     */
    public void prepareAutoStart(final PingHostDto pingHostDto, final int size) {//在UI上添加Runnable
        // Scheduling and starting share one posted task, so they run in order on the main thread.
        final SpeedTestProviderAdapter that = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Rows with a bound holder that are not running become SCHEDULED. The dto comes
                // from the holder's tag, which is the row it currently shows.
                for (String key : mBoundViewHolders.keySet()) {
                    PingHostViewHolder holder = mBoundViewHolders.get(key);
                    PingHostDto dto = (PingHostDto) holder.mRoot.getTag();
                    if (!dto.isPingTestRunning()) {
                        dto.setState(PingHostDto.TestState.SCHEDULED);
                    }
                }

                that.notifyDataSetChanged();
                // Comes after the scheduling loop, so the clicked host ends up RUNNING even if the
                // loop marked it SCHEDULED.
                startTest(pingHostDto, size);
            }
        });
    }

    /**
     * 结束后 将HolderView 上的所有的button 开始 的状况还原到第一次
     */
    public void afterAutoFinish() {
        // Only the views are changed and each dto's state is kept, so the next bind repaints from
        // state and undoes these changes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String key : mBoundViewHolders.keySet()) {
                    PingHostViewHolder holder = mBoundViewHolders.get(key);
                    PingHostDto dto = (PingHostDto) holder.mRoot.getTag();

                    holder.mStart.setEnabled(true);
                    // The restart text is set only when the error code is 0. Rows with an error
                    // keep their text but are enabled again.
                    if (dto.getErrorCode() == 0)
                        holder.mStart.setText(R.string.button_restart);

                    holder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_important_btn));
                }
            }
        });
    }

    /**
     * Linear search of the adapter's items by id, returning null if none matches.
     */
    private PingHostDto findHost(String idString) {
        for (int i = 0; i < getItemCount(); i++) {
            PingHostDto dto = getItem(i);
            if (idString.equals(dto.getIdString())) {
                return dto;
            }
        }
        return null;
    }

    /**
     * Returns without action for a null dto or a dto with no bound holder.
     */
    private void startTest(PingHostDto dto, final int size) {
        if (dto == null) return;
        PingHostViewHolder holder = mBoundViewHolders.get(dto.getIdString());
        if (holder == null) return;
        startTest(dto, holder, size);
    }

    private void startTest(PingHostDto dto, PingHostViewHolder holder, int size) {
        // The running flag keeps the same host from being started twice.
        if (dto.isPingTestRunning()) {
            return;
        }
        dto.setPingTestRunning(true);
        // The state is set before the redraw is posted so the bind draws RUNNING.
        dto.setState(PingHostDto.TestState.RUNNING);

        final SpeedTestProviderAdapter that = this;
        // The redraw is posted to the main looper whatever thread called startTest, while the test
        // request below goes out immediately.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                that.notifyDataSetChanged();
            }
        });
        requestLisener.requestStartSpeedTest(dto, size);
    }

    @Override
    public long getHeaderId(int location) {
        PingHostDto pingHostDto = getItem(location);
        // The header id is the provider's first character widened to long, so providers that start
        // with the same character share one header.
        return pingHostDto.getProvider().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_ping_test_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header layout's root is a TextView, so the label is the whole header.
        TextView hRoot = (TextView) holder.itemView;
        PingHostDto item = getItem(position);
        // The label is the full provider string, while getHeaderId groups by its first character
        // only.
        String headName = String.valueOf(item.getProvider());

        // A provider of exactly $ or % gets a fixed label and the header is hidden.
        if ("$".equals(headName)) {
            hRoot.setText("群主");
            hRoot.setVisibility(View.GONE);
        } else if ("%".equals(headName)) {
            hRoot.setText("系统管理员");
            hRoot.setVisibility(View.GONE);
        } else {
            hRoot.setText(headName);
            // The color is changed only on a match; no other color is set here.
            if (topStickyHeaderSortLetter != null && topStickyHeaderSortLetter.equalsIgnoreCase(headName)) {//选中绿色
                hRoot.setTextColor(mContext.getResources().getColor(R.color.selected_green));
            }
        }
    }

    /**
     * Used on the next header bind; the list is not refreshed here.
     */
    public void setChoose(String letter) {
        this.topStickyHeaderSortLetter = letter;
    }

    @Override
    public int getPositionForSection(char section) {
        // Returns the first index whose provider, upper-cased, starts with section, or -1. For
        // example, providers xa then Yb with section 'Y' give 1. The loop count comes from
        // getItemCount while rows come from mLists, so both need the same rows in the same order.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mLists.get(i).getProvider();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;

    }

    @Override
    public int getItemViewType(int position) {
        // One row type only; onCreateViewHolder ignores viewType.
        return 1;
    }

    /**
     * Recycling does nothing, so the holder keeps its mBoundViewHolders entries.
     */
    @Override
    public void onViewRecycled(PingHostViewHolder holder) {
    }

    /**
     * Looks up the row's child views once when the item is inflated, so binds reuse them.
     */
    public class PingHostViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRoot;
        public TextView mName;
        public TextView mCity;
        public TextView mValue;
        /**
         * Start button that also shows the progress bar and the state colors.
         */
        public ButtonProgressBar mStart;
        public MKLoader mLoader;

        public PingHostViewHolder(View view) {
            super(view);
            mRoot = (RelativeLayout) view.findViewById(R.id.item_ping_test_root);
            mName = (TextView) view.findViewById(R.id.ping_host_title);
            mCity = (TextView) view.findViewById(R.id.ping_host_city);
            mValue = view.findViewById(R.id.speed_value);
            mStart = (ButtonProgressBar) view.findViewById(R.id.btn_start_test);
            mLoader = view.findViewById(R.id.test_loader_anim);
        }
    }

    public interface DeleteListener {
        void delete(int position);
    }

}
