/*
 * Draws a list of ping hosts grouped under sticky headers by the first character of their
 * provider, and each row's look comes from its host's test state. A start click, startTest or
 * prepareAutoStart marks a host running and passes it to the request listener, and
 * handleTestResult later sets FINISHED or ERROR from the result code. The id-to-holder cache
 * filled on each bind lets prepareAutoStart schedule and afterAutoFinish restyle the rows bound so
 * far. Flags change on the calling thread, while redraws are posted to the main looper.
 */
package com.alrilor.android.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jiang.android.lib.adapter.BaseAdapter;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.alrilor.android.R;
import com.alrilor.android.activity.PingTestRequestLisener;
import com.alrilor.android.adapter.base.IndexAdapter;
import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.util.Logger;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PingTestProviderAdapter
		extends BaseAdapter<PingHostDto, PingTestProviderAdapter.PingHostViewHolder>
		implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {

	private static Logger logger = Logger.getLogger(PingTestProviderAdapter.class);

	private Activity mContext;
	private List<PingHostDto> mLists;
	/**
	 * The choice given to setChoose. A header whose text matches it, ignoring case, is drawn in
	 * the selected colour.
	 */
	private String topStickyHeaderSortLetter;
	/**
	 * Maps a host's id string to the holder most recently bound for it. afterAutoFinish reaches
	 * each dto through that holder's root tag and prepareAutoStart looks the id up in the list,
	 * so only rows bound at least once take part.
	 */
	private Map<String, PingHostViewHolder> mBoundViewHolders = new HashMap<>();
	/**
	 * Every start request goes here. Outcomes come back only when handleTestResult is called.
	 */
	private PingTestRequestLisener requestLisener;

	public PingTestProviderAdapter(Activity context,List<PingHostDto> list,
	                               PingTestRequestLisener requestLisener) {
		this.mContext = context;
		this.requestLisener = requestLisener;
		updateData(list);
	}

	/**
	 * The base adapter's items feed binding through getItem. mLists, set from the same list, feeds
	 * the lookups by id and by section.
	 */
	public void updateData(List<PingHostDto> mLists) {
		this.mLists = mLists;
		addAll(mLists);
	}

	@Override
	public PingHostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ping_test,
				parent, false);
		PingHostViewHolder holder = new PingHostViewHolder(v);
		return holder;
	}

	/**
	 * A recycled holder is left in mBoundViewHolders, possibly under the ids of several hosts it
	 * has shown.
	 */
	@Override
	public void onViewRecycled(PingHostViewHolder holder) {

	}

	@Override
	public void onBindViewHolder(final PingHostViewHolder holder, int position) {
		RelativeLayout mRoot = holder.mRoot;
		final PingHostDto dto = getItem(position);
		// The tag lets afterAutoFinish get from a cached holder back to its dto.
		mRoot.setTag(dto);
		holder.mName.setText(dto.getName());
		holder.mCity.setText(dto.getCity());
		holder.mCountry.setText(dto.getCountry());
		int ping = dto.getPing();
		// Each state sets the button's enabled state and visibility and the loader's visibility,
		// since a reused holder keeps its previous row's settings.
		switch (dto.getState()) {
			case WAITING:
				holder.mValue.setText("--");
				holder.mStart.setEnabled(true);
				holder.mLoader.setVisibility(View.GONE);
				holder.mStart.setText(R.string.button_start);
				holder.mStart.setVisibility(View.VISIBLE);
				holder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_important_btn));
				break;
			case SCHEDULED:
				holder.mValue.setText("");
				holder.mStart.setEnabled(false);
				holder.mStart.setVisibility(View.VISIBLE);
				holder.mStart.setText(R.string.button_waiting);
				holder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_btn));
				holder.mLoader.setVisibility(View.GONE);
				break;
			case RUNNING:
				holder.mValue.setText("");
				holder.mStart.setEnabled(false);
				holder.mStart.setVisibility(View.GONE);
				holder.mLoader.setVisibility(View.VISIBLE);
				break;
			case FINISHED:
				holder.mLoader.setVisibility(View.GONE);
				holder.mValue.setText(String.valueOf(ping));
				holder.mStart.setEnabled(true);
				holder.mStart.setVisibility(View.VISIBLE);
				holder.mStart.setText(R.string.button_finished);
				holder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_important_btn));
				break;
			case ERROR:
				// Clearing the value keeps a recycled row from showing an earlier ping number.
				holder.mValue.setText("");
				holder.mLoader.setVisibility(View.GONE);
				holder.mStart.setEnabled(true);
				holder.mStart.setVisibility(View.VISIBLE);
				holder.mStart.setText(R.string.button_error);
				holder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cancel_btn));
				break;
		}

		// Each bind attaches a fresh listener holding this row's dto, so the button starts the
		// host it currently shows.
		holder.mStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startTest(dto, holder);
			}
		});
		// 将每条记录的id作为key，将对应的viewholder缓存起来，方便在自动测试的时候批量控制
		mBoundViewHolders.put(dto.getIdString(), holder);
	}

	/**
	 * A pingResult of 0 marks the host FINISHED, and any other value marks it ERROR. The running
	 * flag is cleared at once on the calling thread, while the state change and refresh are posted
	 * to the main looper. The host is looked up in the list, as rows below the visible area may
	 * never have been bound; an unknown id is ignored.
	 */
	public void handleTestResult(String id, int maxIteration, final int pingResult, boolean anotherTest) {
		final PingHostDto pingHostDto = findHost(id);
		if (pingHostDto == null) return;
		// Cleared at once, before the posted state change, so the running guard in startTest no
		// longer blocks this host.
		pingHostDto.setPingTestRunning(false);
		final PingTestProviderAdapter that = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (pingResult == 0) {
					pingHostDto.setState(PingHostDto.TestState.FINISHED);
				} else {
					pingHostDto.setState(PingHostDto.TestState.ERROR);
				}
				that.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 将未在测试的主机标记为等待，然后启动指定主机的PingTest
	 * @param pingHostDto
	 */
	public void prepareAutoStart(final PingHostDto pingHostDto) {
		final PingTestProviderAdapter that = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Walks the cached ids and resolves each in mLists. For example, with hosts A
				// (running), B and C bound and D unbound, B and C become SCHEDULED, A stays
				// RUNNING and D is untouched.
				Iterator<String> iterator = mBoundViewHolders.keySet().iterator();
				while (iterator.hasNext()) {
					PingHostDto mPingHost = findHost(iterator.next());
					if (mPingHost == null) {
						continue;
					}
					// 正在测试的主机保持原状
					if (mPingHost.isPingTestRunning()) {
						continue;
					}
					mPingHost.setState(PingHostDto.TestState.SCHEDULED);
				}

				that.notifyDataSetChanged();
				// Called after scheduling, so the chosen host moves on to RUNNING. A host that is
				// already running is left alone.
				startTest(pingHostDto);
			}
		});
	}

	/**
	 * Scans mLists in order by id string and returns the first match, or null, which callers treat
	 * as a signal to skip.
	 */
	private PingHostDto findHost(String id) {
		for (PingHostDto dto : mLists) {
			if (dto.getIdString().equals(id)) return dto;
		}
		return null;
	}

	/**
	 * Restyles the cached buttons without changing any state, so a later bind of a row draws it
	 * from its state again.
	 */
	public void afterAutoFinish() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Iterator<String> iterator = mBoundViewHolders.keySet().iterator();
				while (iterator.hasNext()) {
					PingHostViewHolder viewHolder = mBoundViewHolders.get(iterator.next());
					// Always set, because onBindViewHolder sets the tag before it caches the
					// holder.
					PingHostDto mPingHost = (PingHostDto) viewHolder.mRoot.getTag();
					// PingTest测完之后，按钮都必须可点，状态分为已完成或者错误
					viewHolder.mStart.setEnabled(true);
					// 其中错误的保持原状
					if (mPingHost.getErrorCode() == 0) {
						viewHolder.mStart.setText(R.string.button_restart);
					}
					viewHolder.mStart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_important_btn));

				}
			}
		});
	}

	/**
	 * 启动指定主机的PingTest
	 * @param pingHostDto
	 */
	public void startTest(PingHostDto pingHostDto) {
		// A null host does nothing. A row not bound yet starts too and shows its state once bound.
		if (pingHostDto == null) return;
		startTest(pingHostDto, mBoundViewHolders.get(pingHostDto.getIdString()));
	}

	private void startTest(PingHostDto pingHostDto, PingHostViewHolder itemViewHolder) {
		// Guards against a double start, such as two quick clicks. State and flag are set at once,
		// and the listener is called before the posted redraw runs.
		if (pingHostDto.isPingTestRunning()) {
			return;
		}
		pingHostDto.setPingTestRunning(true);
		pingHostDto.setState(PingHostDto.TestState.RUNNING);

		final PingTestProviderAdapter that = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				that.notifyDataSetChanged();
			}
		});

		requestLisener.requestStartPing(pingHostDto);
	}

	@Override
	public long getHeaderId(int position) {
		PingHostDto dto = getItem(position);
		// Only the provider's first character is used. 'A' gives 65, so all providers starting
		// with 'A' share a header, and upper and lower case form separate groups.
		return dto.getProvider().charAt(0);
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_ping_test_item,
				parent, false);
		return new RecyclerView.ViewHolder(v) {
		};
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		TextView view = (TextView) holder.itemView;
		// Shows the full provider string of the row at position, even though grouping looks only
		// at its first character.
		String initial = String.valueOf(getItem(position).getProvider());
		if ("$".equals(initial)) {
			view.setText("群主");
			view.setVisibility(View.GONE);
		} else if ("%".equals(initial)) {
			view.setText("系统管理员");
			view.setVisibility(View.GONE);
		} else {
			view.setText(initial);
			if (this.topStickyHeaderSortLetter != null && this.topStickyHeaderSortLetter.equalsIgnoreCase(initial)) {
				view.setTextColor(mContext.getResources().getColor(R.color.selected_green));
			}
		}
	}

	public void setChoose(String topStickyHeaderSortLetter) {
		this.topStickyHeaderSortLetter = topStickyHeaderSortLetter;
	}

	@Override
	public int getPositionForSection(char section) {
		for (int i = 0; i < getItemCount(); i++) {
			// Finds the first provider whose upper-cased first character equals section, or
			// returns -1. With Zenet, Alpha and Arcus, 'A' gives 1. Providers must be non-empty.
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
		return 1;
	}

	/**
	 * Looks its views up once, at creation, and binding and afterAutoFinish write to them
	 * directly.
	 */
	public class PingHostViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout mRoot;
		public TextView mName;
		public TextView mCity;
		public TextView mCountry;
		public TextView mValue;
		public Button mStart;
		public MKLoader mLoader;

		public PingHostViewHolder(View itemView) {
			super(itemView);
			mRoot = (RelativeLayout) itemView.findViewById(R.id.item_ping_test_root);
			mName = (TextView) itemView.findViewById(R.id.ping_host_title);
			mCity = (TextView) itemView.findViewById(R.id.ping_host_city);
			mCountry = (TextView) itemView.findViewById(R.id.ping_host_country);
			mValue = (TextView) itemView.findViewById(R.id.ping_value);
			mStart = (Button) itemView.findViewById(R.id.btn_start_test);
			mLoader = (MKLoader) itemView.findViewById(R.id.test_loader_anim);
		}
	}

	public interface DeleteListener {
		void delete(int position);
	}
}
