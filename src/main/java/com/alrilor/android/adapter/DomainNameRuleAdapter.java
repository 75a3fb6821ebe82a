/*
 * Shows domain-name rules in a RecyclerView with sticky letter headers, swipe-to-reveal delete and
 * a multi-select mode. The constructor hands the rows to BaseAdapter through addAll, and binding
 * reads them back with getItem. Each row's item is also stored as its root view's tag, so the
 * holder can reach it in click and activation callbacks. Opened swipe rows are tracked so that
 * opening one closes the rest. A long press starts the delete action mode, and after that only
 * type-10 rows act on taps and record their selection.
 */
package com.alrilor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.jiang.android.lib.adapter.BaseAdapter;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.jiang.android.lib.widget.SwipeItemLayout;
import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.R;
import com.alrilor.android.adapter.base.IndexAdapter;
import com.alrilor.android.adapter.item.DomainNameItem;
import com.alrilor.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DomainNameRuleAdapter extends BaseAdapter<DomainNameItem, DomainNameRuleAdapter.DomainNameViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {
    private static Logger logger = Logger.getLogger(DomainNameRuleAdapter.class);
    private AppCompatActivity mContext;
    private List<DomainNameItem> mLists;
    /**
     * Swipe rows that are currently open. The list is cleared before each add, so after any open
     * it holds just the newly opened row.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();
    /**
     * Set by setChoose. Each header's letter is compared to it, ignoring case, to pick the
     * highlight or the hint color. While it is null, no header is highlighted.
     */
    private String topStickyHeaderSortLetter;
    private DeleteListener deleteListener;
    private DomainItemSelectListener selectListener;

    MultiSelector mMultiSelector;
    ModalMultiSelectorCallback mDeleteMode;

    public DomainNameRuleAdapter(AppCompatActivity context, DeleteListener deleteListener, DomainItemSelectListener selectListener, List<DomainNameItem> mLists,
                                 MultiSelector mMultiSelector, ModalMultiSelectorCallback mDeleteMode) {
        this.mLists = mLists;
        this.mContext = context;
        this.deleteListener = deleteListener;
        this.selectListener = selectListener;

        this.mMultiSelector = mMultiSelector;
        this.mDeleteMode = mDeleteMode;

        // Puts the shared selector into its selectable state as soon as the adapter is built. This
        // is skipped when no selector is given.
        if (this.mMultiSelector != null) {
            this.mMultiSelector.setSelectable(true);
        }

        // getItem reads from the BaseAdapter storage filled here. mLists itself is read only by
        // getPositionForSection.
        addAll(mLists);
    }

    @Override
    public DomainNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_domain_name, parent, false);
        return new DomainNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DomainNameViewHolder holder, final int position) {
        SwipeItemLayout mRoot = holder.mRoot;
        mRoot.setSwipeAble(true);
        // The delegate is set again on every bind, so a recycled row still reports to this
        // adapter's mOpenedSil. Opening a row, or starting to open one, closes every other tracked
        // row first.
        mRoot.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
            @Override
            public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });

        // A long press starts the multi-select delete mode.
        holder.itemView.setOnLongClickListener(holder);

        // The position is the one passed to this bind. The listener decides what deleting that
        // index means.
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.delete(position);
                }
            }
        });

        DomainNameItem item = getItem(position);

        // only items of type 10 can be selected
        if (item.getType() == 10) {
            holder.selectable = true;

            holder.selectBox.setVisibility(View.VISIBLE);
            // The click listener is attached only in this branch, but onClick also checks
            // selectable. A recycled holder later bound to another type therefore ignores taps.
            holder.itemView.setOnClickListener(holder);

            if (item.isSelected()) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
        } else {
            // Clears the flag a recycled holder may still carry from an earlier type-10 row.
            holder.selectable = false;
            holder.selectBox.setVisibility(View.GONE);
        }

        holder.domainNameItemId = item.getId();
        holder.mName.setText(item.getName());
        // The tag gives setActivated and onClick the item this row currently shows.
        mRoot.setTag(item);
    }

    /**
     * Items with the same first sort character share an id and so fall under one header. For
     * example, 'a' gives 97 while 'A' gives 65, so the two get separate headers.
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

        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to wrap
        // the header view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView.findViewById(R.id.header_title);
        String sortLetter = String.valueOf(getItem(position).getSortLetter().charAt(0));

        // '$' gives a visible header with no text, and '%' hides the title. Any other character is
        // shown as the title.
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

        // For example, after setChoose("b") the 'B' header uses the highlight color; every other
        // header uses the hint color.
        if (topStickyHeaderSortLetter != null && topStickyHeaderSortLetter.equalsIgnoreCase(sortLetter)) {
            resourceHelper.setTextColorByAttr(textView, R.attr.custom_attr_app_text_highlight_color);
        } else {
            resourceHelper.setTextColorByAttr(textView, R.attr.custom_attr_app_text_hint_color);
        }
    }

    /**
     * Row holder built on SwappingHolder with the adapter's MultiSelector. It serves as the click
     * and long-click listener for its own row, and its fields are reassigned on every bind.
     */
    public class DomainNameViewHolder extends SwappingHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public TextView mName, mDelete;
        public SwipeItemLayout mRoot;
        public String domainNameItemId;

        public boolean selectable = false;
        public AnimCheckBox selectBox;

        public DomainNameViewHolder(View itemView) {
            super(itemView, mMultiSelector);
            mName = (TextView) itemView.findViewById(R.id.item_domain_name);
            mRoot = (SwipeItemLayout) itemView.findViewById(R.id.item_contact_swipe_root);
            mDelete = (TextView) itemView.findViewById(R.id.item_contact_delete);

            selectBox = (AnimCheckBox) itemView.findViewById(R.id.item_select_box);

            // Theme colors are applied once, when the holder is created, not on each bind.
            MarioResourceHelper resourceHelper = MarioResourceHelper.getInstance(mContext);

            resourceHelper.setBackgroundColorByAttr(mRoot, R.attr.custom_attr_app_bg_color);

            resourceHelper.setTextColorByAttr(mName, R.attr.custom_attr_app_text_color);

            resourceHelper.setBackgroundColorByAttr(mDelete, R.attr.custom_attr_primary_btn_bg_color);
            resourceHelper.setTextColorByAttr(mDelete, R.attr.custom_attr_primary_btn_text_color);
        }

        @Override
        public void setActivated(boolean activated) {
            // Mirrors activation in the check box and, for type-10 items, in the item's selected
            // flag, so a later bind of that item shows the same state.
            selectBox.setChecked(activated, false);

            DomainNameItem item = (DomainNameItem) mRoot.getTag();

            // The row's current type decides, as the delete mode turns rows selectable without
            // rebinding the row that was long-pressed.
            if (item != null && item.getType() == 10) {
                item.setSelected(activated);
            }
        }

        @Override
        public void onClick(View v) {
            if (this.selectable) {
                // The selector handles the tap first; the listener is then told which item was
                // tapped.
                mMultiSelector.tapSelection(this);

                DomainNameItem item = (DomainNameItem) mRoot.getTag();
                item.setSelected(item.isSelected());

                if (selectListener != null) {
                    selectListener.itemSelect(item);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Starts the delete action mode and marks this row selected. Returning true consumes
            // the long press, so no click follows it.
            mContext.startSupportActionMode(mDeleteMode);
            mMultiSelector.setSelected(this, true);
            return true;
        }
    }

    /**
     * Linear scan that returns the first index whose upper-cased first sort character equals
     * section, or -1 if none does. Only the item side is upper-cased, so an item sorted under 'd'
     * is found for 'D' but not for 'd'.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mLists.get(i).getSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Closes each tracked row with its animation, then empties the list. The list is emptied after
     * the loop so the loop does not change what it iterates.
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    /**
     * The new letter shows only when headers are next bound; nothing is refreshed here.
     */
    public void setChoose(String letter) {
        this.topStickyHeaderSortLetter = letter;
    }

    /**
     * Receives the position that the tapped delete button's row was bound with.
     */
    public interface DeleteListener {
        void delete(int position);
    }

    /**
     * Called after a tap on a selectable row, with that row's item.
     */
    public interface DomainItemSelectListener {
        void itemSelect(DomainNameItem item);
    }
}
