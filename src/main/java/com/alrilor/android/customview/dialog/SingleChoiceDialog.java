/*
 * Shows a list of strings with one entry preselected; on a tap it hands the chosen string and its
 * position to the callback and dismisses. It builds its view in the constructor, so the layout and
 * adapter exist before show is called. The array constructor wraps the array with Arrays.asList,
 * which gives a fixed-size list backed by that array.
 */
package com.alrilor.android.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alrilor.android.R;
import com.alrilor.android.adapter.SingleChoiceAdapter;

import java.util.Arrays;
import java.util.List;

public class SingleChoiceDialog extends Dialog {

    private List<String> list;
    private int selectedItem;
    private OnItemClickListener callback;
    private ListView listView;

    private Context context;

    public SingleChoiceDialog(Context context, List<String> list, int selectedItem, OnItemClickListener callback) {
        super(context);
        this.context = context;
        this.list = list;
        this.selectedItem = selectedItem;
        this.callback = callback;
        initView();
    }

    public SingleChoiceDialog(Context context, String[] strArray, int selectedItem, OnItemClickListener callback) {
        super(context);
        this.context = context;
        this.list = Arrays.asList(strArray);
        this.selectedItem = selectedItem;
        this.callback = callback;
        initView();
    }

    private void initData() {
        listView.setAdapter(new SingleChoiceAdapter(context, list, selectedItem));
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before dismiss, so it sees the dialog still showing.
                callback.onSelect(list.get(position), position);
                dismiss();
            }
        });
    }

    /**
     * requestWindowFeature has to run before setContentView, so it comes first; initData needs
     * listView, so it runs last.
     */
    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_choice);

        listView = (ListView) findViewById(R.id.listView);
        initData();
    }

    public interface OnItemClickListener {
        void onSelect(String selectedItem, int position);
    }
}
