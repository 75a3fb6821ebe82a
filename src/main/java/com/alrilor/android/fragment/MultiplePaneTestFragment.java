/*
 * Two-page pane driven by a segmented radio selector. onCreateView inflates the layout, finds the
 * ViewPager, builds two tabs that each wrap a new DomainNameFragment, and installs an adapter
 * backed by the child fragment manager. After that, the selector is preset to its first button and
 * given this fragment as its listener. Checking a button moves the pager and shows a short toast.
 */
package com.alrilor.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrilor.android.R;
import com.alrilor.android.customview.tab.ITabClickListener;
import com.alrilor.android.customview.tab.TabItem;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class MultiplePaneTestFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener , ITabClickListener {

	private Activity activity;
	private ViewPager mViewPager;
	SegmentedGroup segmented5;
	private ArrayList<TabItem> tabs;

	public void setup(Activity act){
		this.activity = act;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_multiple_pane_test,container,false);
		initView(view);
		// initView must run first because initData sets the adapter on the mViewPager that
		// initView looks up.
		initData();
		segmented5 = (SegmentedGroup) view.findViewById(R.id.segmented_selector);

		// Checking before the listener is attached means this initial selection shows no toast and
		// moves no page.
		segmented5.check(R.id.button31); // select the first button
		segmented5.setOnCheckedChangeListener(this);

		return view;
	}

	private void initView(View view){
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
	}

	private void initData(){
		tabs = new ArrayList<>();

		DomainNameFragment tabFragment = new DomainNameFragment();
		tabFragment.setup(this);

		// Each tab pairs an icon selector and a title string with the fragment the pager will show
		// for it.
		TabItem tabSignature = new TabItem(R.drawable.selector_tab_analytics, R.string.analytics, tabFragment);
		DomainNameFragment contactFragment = new DomainNameFragment();
		contactFragment.setup(this);
		TabItem tabContact = new TabItem(R.drawable.selector_tab_more, R.string.more, contactFragment);

		tabs.add(tabSignature);
		tabs.add(tabContact);

		// The pages are nested inside this fragment, so they go through its child fragment manager
		// rather than the activity's.
		MyAdapter adapter = new MyAdapter(getChildFragmentManager());
		mViewPager.setAdapter(adapter);

	}


	/**
	 * Pages map one-to-one onto the tabs list: position 0 is the first tab's fragment, position 1
	 * the second, and getCount follows the list size.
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

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		switch (i) {
			case R.id.button31:
				mViewPager.setCurrentItem(0);
				Toast.makeText(getActivity(), "One", Toast.LENGTH_SHORT).show();
				break;
			case R.id.button32:
				mViewPager.setCurrentItem(1);
				Toast.makeText(getActivity(), "Two", Toast.LENGTH_SHORT).show();
				break;
			// Only a toast; the pager has two pages, so this button changes no page.
			case R.id.button33:
				Toast.makeText(getActivity(), "Three", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public void onPageSelected() {

	}

	@Override
	public void onPageDeselected() {

	}

	@Override
	public void onMenuItemClick(){

	}

	@Override
	public BaseFragment getFragment() {
		return this;
	}

	@Override
	public void notifyByThemeChanged(){
		
	}

}
