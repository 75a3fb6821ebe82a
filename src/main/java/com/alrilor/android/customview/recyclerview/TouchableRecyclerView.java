package com.alrilor.android.customview.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.alrilor.android.adapter.DomainNameRuleAdapter;

/**
 * A RecyclerView that closes the swiped-open rows of its adapter as soon as the list starts to
 * scroll, so an opened delete button never travels with the list.
 */
public class TouchableRecyclerView extends RecyclerView {

    public TouchableRecyclerView(Context context) {
        super(context);
    }

    public TouchableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            closeOpenedSwipeItems();
        }
    }

    private void closeOpenedSwipeItems() {
        Adapter adapter = getAdapter();
        if (adapter instanceof DomainNameRuleAdapter) {
            ((DomainNameRuleAdapter) adapter).closeOpenedSwipeItemLayoutWithAnim();
        }
    }
}
