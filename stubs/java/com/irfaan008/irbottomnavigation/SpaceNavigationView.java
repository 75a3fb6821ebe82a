// Stand-in for com.irfaan008.irbottomnavigation.SpaceNavigationView (the app's fork of SpaceNavigationView,
// which no registry serves): a bottom bar with one button per SpaceItem and a round centre button in the
// middle, coloured from the app theme. The host moves its pages itself; this view keeps the selection and
// tells the pages when they are switched.
package com.irfaan008.irbottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alrilor.android.R;
import com.alrilor.android.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SpaceNavigationView extends LinearLayout {

    private static final String KEY_CURRENT_ITEM = "irbottomnavigation.currentItem";

    private final List<SpaceItem> spaceItems = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private ImageView centreButton;
    private SpaceOnClickListener listener;
    private int currentIndex = 0;
    private boolean centreIconColorFilterEnabled = true;

    public SpaceNavigationView(Context context) {
        this(context, null);
    }

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Restores the selected index that onSaveInstanceState(Bundle) stored; null keeps the first item. */
    public void initWithSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(KEY_CURRENT_ITEM, 0);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_ITEM, currentIndex);
    }

    public void addSpaceItem(SpaceItem item) {
        spaceItems.add(item);
        rebuild();
    }

    public List<SpaceItem> getSpaceItems() {
        return spaceItems;
    }

    public SpaceItem getIndexedItem(int index) {
        return spaceItems.get(index);
    }

    public SpaceItem getCurrentSelectedItem() {
        if (currentIndex < 0 || currentIndex >= spaceItems.size()) {
            return null;
        }
        return spaceItems.get(currentIndex);
    }

    public void setCentreButtonIconColorFilterEnabled(boolean enabled) {
        centreIconColorFilterEnabled = enabled;
        rebuild();
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        this.listener = listener;
    }

    /** Moves the selection without calling the listener. */
    public void changeCurrentItem(int index) {
        if (index < 0 || index >= spaceItems.size()) {
            return;
        }
        currentIndex = index;
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == currentIndex);
        }
    }

    /**
     * Tells the page being left that it is no longer shown and the page coming in that it is, for pages
     * that are app fragments with their views already created.
     */
    public void switchCurrentSelectedFragment(SpaceItem current, SpaceItem old) {
        if (current == old) {
            return;
        }
        if (old != null && isLive(old.getFragment())) {
            ((BaseFragment) old.getFragment()).onPageDeselected();
        }
        if (current != null && isLive(current.getFragment())) {
            ((BaseFragment) current.getFragment()).onPageSelected();
        }
    }

    private static boolean isLive(Fragment fragment) {
        return fragment instanceof BaseFragment && fragment.isAdded() && fragment.getView() != null;
    }

    /** Re-reads the bar, item and centre button colours from the current theme. */
    public void notifyByThemeChanged() {
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        itemViews.clear();
        Context context = getContext();
        int highlight = themeColor(R.attr.custom_attr_app_text_highlight_color, 0xFF2196F3);
        int hint = themeColor(R.attr.custom_attr_app_text_hint_color, 0xFF9E9E9E);
        setBackgroundColor(themeColor(R.attr.custom_attr_toolbar_bg_color, 0xFFFFFFFF));
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{highlight, hint});

        int half = (spaceItems.size() + 1) / 2;
        for (int i = 0; i < spaceItems.size(); i++) {
            if (i == half) {
                addCentreButton(highlight);
            }
            final int index = i;
            SpaceItem item = spaceItems.get(i);
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.getIconRes());
            icon.setImageTintList(colors);
            itemView.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(context);
            title.setText(item.getTitleRes());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setTextColor(colors);
            title.setGravity(Gravity.CENTER);
            itemView.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemTapped(index);
                }
            });
            itemViews.add(itemView);
            addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (half >= spaceItems.size()) {
            addCentreButton(highlight);
        }
        // A restored index may point past the items added so far; it is kept for the later ones.
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == currentIndex);
        }
    }

    private void addCentreButton(int highlight) {
        centreButton = new ImageView(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(highlight);
        centreButton.setBackground(circle);
        centreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int pad = dp(4);
        centreButton.setPadding(pad, pad, pad, pad);
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(R.attr.custom_attr_app_round_icon, tv, true) && tv.resourceId != 0) {
            Drawable icon = ContextCompat.getDrawable(getContext(), tv.resourceId);
            centreButton.setImageDrawable(icon);
        }
        if (centreIconColorFilterEnabled) {
            centreButton.setColorFilter(themeColor(R.attr.custom_attr_app_bg_color, 0xFFFFFFFF));
        }
        centreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCentreButtonClick();
                }
            }
        });
        LayoutParams lp = new LayoutParams(dp(48), dp(48));
        lp.leftMargin = dp(8);
        lp.rightMargin = dp(8);
        addView(centreButton, lp);
    }

    private void onItemTapped(int index) {
        if (index == currentIndex) {
            if (listener != null) {
                listener.onItemReselected(index);
            }
            return;
        }
        // The listener still sees the old selection through getCurrentSelectedItem.
        if (listener != null) {
            listener.onItemClick(index);
        }
        changeCurrentItem(index);
    }

    private int themeColor(int attr, int fallback) {
        TypedValue tv = new TypedValue();
        if (!getContext().getTheme().resolveAttribute(attr, tv, true)) {
            return fallback;
        }
        if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return tv.data;
        }
        return tv.resourceId != 0 ? ContextCompat.getColor(getContext(), tv.resourceId) : fallback;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
