/*
 * Binds speed-test hosts into a RecyclerView grouped under sticky country headers, and moves each
 * row through the WAITING, SCHEDULED, RUNNING, FINISHED and ERROR states. A tap on a row's button,
 * or prepareAutoStart, goes through startTest, which marks the PingHostDto running, posts a redraw
 * and asks the SpeedTestRequestLisener to start the test. The result comes back through
 * handleTestResult, which clears the running flag and posts FINISHED or ERROR. onBindViewHolder
 * repaints a row only from its dto's state and records the holder in mBoundViewHolders under the
 * dto's id, and the other methods reach rows through that map.
 */
package com.alrilor.android.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.alrilor.android.util.LocationUtility;
import com.alrilor.android.util.Logger;
import com.squareup.picasso.Picasso;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeedTestLocationAdapter extends BaseAdapter<PingHostDto, SpeedTestLocationAdapter.PingHostViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {

    private static Logger logger = Logger.getLogger(SpeedTestLocationAdapter.class);
    /**
     * Supplies the test size used for button taps and starts the real test in
     * requestStartSpeedTest.
     */
    private SpeedTestRequestLisener requestLisener;
    /**
     * The list last given to updateData; getPositionForSection reads it directly, while the other
     * methods read the base adapter's items.
     */
    private List<PingHostDto> mLists;
    private Activity mContext;
    /**
     * Header key set by setChoose; the header whose country equals it, ignoring case, is drawn
     * green.
     */
    private String topStickyHeaderSortLetter;
    /**
     * Maps a dto id to the holder last bound for it. Only onBindViewHolder fills it and nothing
     * here removes entries, so a host that was never bound has no entry and is skipped by
     * startTest, handleTestResult and both auto-mode loops.
     */
    private Map<String, PingHostViewHolder> mBoundViewHolders = new HashMap<>();


    public SpeedTestLocationAdapter(Activity context, List<PingHostDto> lists, SpeedTestRequestLisener requestLisener) {
        super();
        mContext = context;
        this.requestLisener = requestLisener;
        // Goes through updateData so mLists and the base adapter's items are set the same way here
        // as on later updates.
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
        RelativeLayout mRoot = holder.mRoot;
        final PingHostDto dto = getItem(position);

        // The tag is how prepareAutoStart and afterAutoFinish get the dto back
        // from a holder.
        mRoot.setTag(dto);

        holder.mName.setText(dto.getName());
        holder.mCity.setText(dto.getCity());
        dto.getPing();
        // Each case sets the button, value text and loader for its state, because a reused holder
        // would otherwise keep the look of the row it showed before.
        switch (dto.getState()) {
            case WAITING: { // 等待点击 开始
                holder.mValue.setText("--");
                holder.mLoader.setVisibility(View.GONE);
                holder.mStart.setEnabled(true);
                holder.mStart.setText(R.string.button_start);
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
            // Three looks. Without sub-progress the button turns yellow and starts its loader.
            // With sub-progress at exactly 100 it turns green and stops the loader. Any other
            // sub-progress stays yellow, so a progress of 40 shows a yellow bar filled to 40.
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
            case ERROR: {
                holder.mValue.setText("--");
                holder.mLoader.setVisibility(View.GONE);
                holder.mStart.setEnabled(true);
                holder.mStart.setVisibility(View.VISIBLE);
                holder.mStart.setText(R.string.button_error);
                holder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cancel_btn));
                break;
            }
        }

        // The listener is replaced on every bind, so a tap starts the dto this holder shows now.
        // startTest ignores the tap while that dto is already running.
        holder.mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest(dto, holder, requestLisener.getTestSize());//开始测速
            }
        });

        // A reused holder is stored under the new id and also stays under the id of its earlier
        // row.
        mBoundViewHolders.put(dto.getIdString(), holder);
    }

    /**
     * Ends the test for idString. An error of 0 gives FINISHED and any other value gives ERROR. It
     * returns with no change if no holder was ever bound for the id or if no item has the id.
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
        // The flag is cleared at once on the calling thread, so startTest can accept a new run for
        // this host before the posted state change is applied.
        pingHostDto.setPingTestRunning(false);

        final SpeedTestLocationAdapter that = this;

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
     * Linear search of the base adapter's items by id. It skips null items and returns null when
     * nothing matches.
     */
    private PingHostDto findHost(String idString) {
        for (int i = 0; i < getItemCount(); i++) {
            PingHostDto dto = getItem(i);
            if (dto != null && idString.equals(dto.getIdString())) {
                return dto;
            }
        }
        return null;
    }

    /**
     * 进入自动测速模式
     * 点击的pingHostDto 准备 开始 先将，viewholder 所有的状态设定为等待
     */
    public void prepareAutoStart(final PingHostDto pingHostDto, final int size) {//在UI上添加Runnable
        // Scheduling and the start run in one posted task, so they happen in this order on the
        // main thread.
        final SpeedTestLocationAdapter that = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only rows with a bound holder are marked SCHEDULED, and only when they are not
                // running. The dto is read from the holder's tag, so it is the row the holder
                // shows now, whatever key it was found under.
                for (String key : mBoundViewHolders.keySet()) {
                    PingHostViewHolder holder = mBoundViewHolders.get(key);
                    PingHostDto dto = (PingHostDto) holder.mRoot.getTag();
                    if (!dto.isPingTestRunning()) {
                        dto.setState(PingHostDto.TestState.SCHEDULED);
                    }
                }

                that.notifyDataSetChanged();
                // Runs after the clicked host may have been marked SCHEDULED above, and moves that
                // host to RUNNING.
                startTest(pingHostDto, size);
            }
        });
    }

    /**
     * 结束后 将HolderView 上的所有的button 开始 的状况还原到第一次
     */
    public void afterAutoFinish() {
        // Changes the holders' views directly and leaves every dto's state as it is, so a later
        // bind repaints from the state and replaces these changes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                for (String key : mBoundViewHolders.keySet()) {
                    PingHostViewHolder holder = mBoundViewHolders.get(key);
                    PingHostDto dto = (PingHostDto) holder.mRoot.getTag();

                    holder.mStart.setEnabled(true);
                    // Only rows whose error code is 0 get the restart text. Rows with an error
                    // keep their current text but are still enabled.
                    if (dto.getErrorCode() == 0)
                        holder.mStart.setText(R.string.button_restart);

                    holder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_important_btn));
                }
            }
        });
    }

    /**
     * Does nothing for a null dto or when no holder has been bound for its id.
     */
    public void startTest(PingHostDto dto, final int size) {//开始测速
        if (dto == null) return;
        PingHostViewHolder holder = mBoundViewHolders.get(dto.getIdString());
        if (holder == null) return;
        startTest(dto, holder, size);
    }

    private void startTest(PingHostDto dto, PingHostViewHolder holder, int size) {//开始测速
        // The running flag stops the same host from being started twice, for example by a tap
        // during an automatic run.
        if (dto.isPingTestRunning()) {
            return;
        }

        dto.setPingTestRunning(true);
        // State is set before the redraw is posted, so the bind sees RUNNING.
        dto.setState(PingHostDto.TestState.RUNNING);

        final SpeedTestLocationAdapter that = this;
        // Posting keeps notifyDataSetChanged on the main thread whatever thread called startTest.
        // The test request below is made at once, without waiting for the redraw.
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
        // Rows whose country strings have the same hashCode share one header id, so equal
        // countries are grouped under one header.
        return pingHostDto.getCountry().hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_speed_test_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header layout's root is cast to RelativeLayout, and the icon and label are looked up
        // again on each bind.
        RelativeLayout hRoot = (RelativeLayout) holder.itemView;

        PingHostDto item = getItem(position);
        String shrotCode = item.getCountry();

        final ImageView icon = hRoot.findViewById(R.id.location_icon);
        final TextView location = hRoot.findViewById(R.id.location_text);

        int resource = LocationUtility.getIconRes(shrotCode);
        // A resource id of 0 means there is no icon, and the ImageView keeps whatever it last
        // showed.
        if (resource != 0) {
            Picasso.with(mContext).load(resource).into(icon);
        }
        location.setText(LocationUtility.getFullNameText(mContext, shrotCode));

        // Text color is set only on a match; nothing here sets another color.
        if (topStickyHeaderSortLetter != null && topStickyHeaderSortLetter.equalsIgnoreCase(shrotCode)) {//选中绿色
            location.setTextColor(mContext.getResources().getColor(R.color.selected_green));
        }
    }

    /**
     * Takes effect on the next header bind and does not refresh the list itself.
     */
    public void setChoose(String letter) {
        this.topStickyHeaderSortLetter = letter;
    }

    @Override
    public int getPositionForSection(char section) {
        // Returns the first index whose country, upper-cased, starts with section, or -1 if none
        // does. For example, countries ab then cd with section 'C' give 1. The loop is bounded by
        // getItemCount but reads mLists, so both must hold the same rows in the same order.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mLists.get(i).getCountry();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;

    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row type, and onCreateViewHolder ignores viewType.
        return 1;
    }

    /**
     * Recycling does nothing, so the holder stays in mBoundViewHolders.
     */
    @Override
    public void onViewRecycled(PingHostViewHolder holder) {
    }

    /**
     * Looks up the row's views once per inflated item, so binds do not search the view tree.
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
