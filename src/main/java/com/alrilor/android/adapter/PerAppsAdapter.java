/*
 * Lists apps in a RecyclerView with sticky letter headers. Each row holds an icon, a name and a
 * SwitchButton whose changes go to ProxiedAppsSwitchChangedListener by package name. Rows come
 * from BaseAdapter through getItem after the constructor's addAll. Binding sets the switch from
 * the item's selected flag and stores the item in the holder, so the switch callback knows which
 * app it belongs to. setChoose picks the highlighted header letter, and getPositionForSection maps
 * an index letter to the first matching row.
 */
package com.alrilor.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jiang.android.lib.adapter.BaseAdapter;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.R;
import com.alrilor.android.adapter.base.IndexAdapter;
import com.alrilor.android.adapter.item.ProxiedAppItem;
import com.alrilor.android.customview.button.SwitchButton;
import com.alrilor.android.util.Logger;

import java.util.List;

public class PerAppsAdapter extends BaseAdapter<ProxiedAppItem, PerAppsAdapter.AppViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {
    private static Logger logger = Logger.getLogger(DomainNameRuleAdapter.class);
    private Activity mContext;
    private List<ProxiedAppItem> mLists;
    /**
     * Compared to each header's letter, ignoring case, to choose its color; while it is null, no
     * header is highlighted.
     */
    private String topStickyHeaderSortLetter;
    private ProxiedAppsSwitchChangedListener switchChangedListener;

    public PerAppsAdapter(Activity context, List<ProxiedAppItem> lists, ProxiedAppsSwitchChangedListener listener) {
        this.mLists = lists;
        this.mContext = context;
        this.switchChangedListener = listener;

        // getItem and getPositionForSection read from the BaseAdapter storage filled here.
        addAll(lists);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_proxied_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        RelativeLayout mRoot = holder.mRoot;

        ProxiedAppItem item = getItem(position);

        holder.domainNameItemId = item.getId();
        holder.mName.setText(item.getName());
        holder.icon.setImageDrawable(item.getIcon());

        // The switch is first forced on and then set to match the item. An unselected item
        // therefore ends with the switch off, and a selected one with it on.
        holder.switchButton.setChecked(true);

        if (item.isSelected()) {
            holder.switchButton.setEnableEffect(false);
            holder.switchButton.setIsChecked(true);
            holder.switchButton.setChecked(true);
        } else {
            holder.switchButton.setEnableEffect(false);
            holder.switchButton.setChecked(false);
        }

        // The switch listener reads holder.item, so this assignment decides which package a later
        // toggle reports.
        holder.item = item;
        mRoot.setTag(item);
    }

    /**
     * Items with the same first sort character share an id, for example 97 for 'a', so they fall
     * under one header.
     */
    @Override
    public long getHeaderId(int position) {
        // the first character of the sort letter serves as the header id
        return getItem(position).getSortLetter().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_header_domain_name, parent, false);

        MarioResourceHelper.getInstance(mContext).setBackgroundColorByAttr(view, R.attr.custom_attr_list_sticky_header_bg_color);

        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
        // view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView.findViewById(R.id.header_title);
        String sortLetter = String.valueOf(getItem(position).getSortLetter().charAt(0));

        // '$' gives a visible header with no text, and '%' hides the title; any other character
        // becomes the title.
        if ("$".equals(sortLetter)) {
            textView.setText("");
            textView.setVisibility(View.VISIBLE);
        } else if ("%".equals(sortLetter)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(sortLetter);
        }

        MarioResourceHelper resourceHelper = MarioResourceHelper.getInstance(mContext);

        // For example, after setChoose("c") the 'C' header uses the highlight color; the others
        // use the hint color.
        if (topStickyHeaderSortLetter != null && topStickyHeaderSortLetter.equalsIgnoreCase(sortLetter)) {
            resourceHelper.setTextColorByAttr(textView, R.attr.custom_attr_app_text_highlight_color);
        } else {
            resourceHelper.setTextColorByAttr(textView, R.attr.custom_attr_app_text_hint_color);
        }
    }

    /**
     * Holder for one app row. Its colors and switch listener are set once at creation, while item
     * and the other fields are reassigned on each bind.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView mName;
        public RelativeLayout mRoot;
        public String domainNameItemId;

        public SwitchButton switchButton;

        public ImageView icon;

        public ProxiedAppItem item;

        public AppViewHolder(View itemView) {
            super(itemView);
            switchButton = (SwitchButton) itemView.findViewById(R.id.switch_button);

            mName = (TextView) itemView.findViewById(R.id.app_name);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);

            mRoot = (RelativeLayout) itemView.findViewById(R.id.item_contact_swipe_root);

            MarioResourceHelper resourceHelper = MarioResourceHelper.getInstance(mContext);

            resourceHelper.setBackgroundColorByAttr(mRoot, R.attr.custom_attr_app_bg_color);
            resourceHelper.setTextColorByAttr(mName, R.attr.custom_attr_app_text_color);

            // The checked state is drawn in the highlight color; the line and the unchecked state
            // use the background color.
            int checkedLineColor = resourceHelper.getColorByAttr(R.attr.custom_attr_app_text_highlight_color);
            int elementColor = resourceHelper.getColorByAttr(R.attr.custom_attr_app_bg_color);

            switchButton.setCheckLineColor(elementColor);
            switchButton.setCheckedColor(checkedLineColor);
            switchButton.setUncheckColor(elementColor);

            // Registered once per holder. It reads item when the switch changes, so it always
            // reports the app the holder was last bound to.
            switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                    logger.i("onCheckedChanged:" + isChecked + " " + item.getName());
                    // isChecked is passed on as the app's proxied state, keyed by its package
                    // name.
                    switchChangedListener.appSwitchChanged(item.getPackageName(), isChecked);
                }
            });
        }
    }

    /**
     * Takes effect only when headers are next bound.
     */
    public void setChoose(String letter) {
        this.topStickyHeaderSortLetter = letter;
    }

    /**
     * Returns the first index whose upper-cased first sort character equals section, or -1. For
     * example, an item sorted under 'w' is found for 'W'.
     */
    @Override
    public int getPositionForSection(char section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getSortLetter().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Told a package name and whether its switch is now on.
     */
    public interface ProxiedAppsSwitchChangedListener {
        void appSwitchChanged(String packageName, boolean isProxied);
    }
}
