/*
 * Tab page that only inflates the me_layout view. Its page, theme and tab-menu callbacks are
 * empty, and as a tab click listener it offers itself as the fragment to show.
 */
package com.alrilor.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alrilor.android.R;
import com.alrilor.android.customview.tab.ITabClickListener;

public class MoreFragment extends BaseFragment implements ITabClickListener {

	private Activity activity;

	public void setup(Activity act){
		this.activity = act;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_layout,container,false);
		return view;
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
		// Returning this lets tab code reach the page through the ITabClickListener interface
		// alone.
		return this;
	}

	@Override
	public void notifyByThemeChanged(){
		
	}

}
