package com.alrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * List rows of plain texts with a radio mark, the row at selectedItem marked.
 */
public class SingleChoiceAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items;
    private final int selectedItem;

    public SingleChoiceAdapter(Context context, List<String> items, int selectedItem) {
        this.context = context;
        this.items = items;
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(items.get(position));
        row.setChecked(position == selectedItem);
        return row;
    }
}
