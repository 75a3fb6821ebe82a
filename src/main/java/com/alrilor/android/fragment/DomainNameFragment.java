/*
 * Inflates the domain-name page layout and does nothing on page selection, deselection or theme
 * change. It also declares ExampleAdapter, a RecyclerView adapter that fills itself with fixed
 * sample rows. That adapter also acts as a fast-scroll section indexer, labelling each row by its
 * first letter.
 */
package com.alrilor.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.l4digital.fastscroll.FastScroller;
import com.alrilor.android.R;
import com.alrilor.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DomainNameFragment extends BaseFragment{

    private static Logger logger = Logger.getLogger(DomainNameFragment.class);
	/**
	 * Host fragment handed in through setup; MultiplePaneTestFragment passes itself when it builds
	 * its tabs.
	 */
	private BaseFragment activity;

	public void setup(BaseFragment act){
		this.activity = act;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_domain_name,container,false);
		initView(view);
		return view;
	}

	private void initView(View view){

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

	class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ViewHolder> implements FastScroller.SectionIndexer {

		private final List<String> mItemList = new ArrayList<>();

		public ExampleAdapter() {
			// Builds 130 rows, five per letter from A to Z: positions 0 to 4 hold "A example
			// item", positions 5 to 9 hold "B example item", and so on.
			for (int letter = 0; letter < 26; letter++) {
				for (int i = 0; i < 5; i++) {
					mItemList.add(Character.toString((char) ('A' + letter)) + " example item");
				}
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			return new ViewHolder(inflater.inflate(R.layout.test_recycle_item_example, parent, false));
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.bind(mItemList.get(position));
		}

		@Override
		public int getItemCount() {
			return mItemList.size();
		}

		@Override
		public String getSectionText(int position) {
			// The fast scroller's section label is the row's first character, so position 7 yields
			// "B".
			return String.valueOf(mItemList.get(position).charAt(0));
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			private TextView mTextView;
			public ViewHolder(View itemView) {
				super(itemView);
				// The cast requires the root of the inflated item layout to be a TextView; any
				// other root type throws ClassCastException here.
				mTextView = (TextView) itemView;
			}

			public void bind(String item) {
				mTextView.setText(item);
			}
		}
	}


}
