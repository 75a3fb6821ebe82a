/*
 * Shows a list of strings in a dialog and reports the chosen item, with its position and text,
 * through OnListDialogItemClickListener. onCreate inflates list_dialog and calls initUI, which
 * fills the title area and binds ItemAdapter to the list view. initUI also shows the cancel and
 * confirm buttons, but only if setShowBottomButton(true) was called beforehand. Without the bottom
 * buttons, a row tap reports the item and dismisses at once; with them, a tap only moves
 * selectedPosition and redraws, and confirm reports the chosen row. show then sizes the window
 * from the item count.
 */
package com.alrilor.android.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.ScreenUtility;
import com.alrilor.android.util.StringUtility;

import java.util.List;

public class ListDialog extends Dialog {
    private static Logger logger = Logger.getLogger(ListDialog.class);

    private List<String> itemList;

    private OnListDialogItemClickListener onItemClickListener;
    private String title;
    private String subTitle;
    private String btnString;
    private Context context;
    private ItemAdapter adapter;
    private ListView listView;
    /**
     * Null means no row is marked. The adapter restyles rows only when this is non-null, so an
     * unselected list keeps the layout's default styling.
     */
    private Integer selectedPosition = null;
    /**
     * Read by initUI during onCreate and by every row tap, so it must be set before the first show
     * for the buttons to appear.
     */
    private boolean showBottomButton = false;

    public ListDialog(Context context, String title, List<String> list, OnListDialogItemClickListener listener) {
        super(context, 0);
        this.context = context;
        this.title = title;
        this.itemList = list;
        this.onItemClickListener = listener;
    }

    /**
     * Adds a subtitle and a confirm button label; the other constructor leaves both null.
     */
    public ListDialog(Context context, String title, String subTitle, String btnString, List<String> list, OnListDialogItemClickListener listener) {
        super(context, 0);
        this.context = context;
        this.title = title;
        this.subTitle = subTitle;
        this.itemList = list;
        this.onItemClickListener = listener;
        this.btnString = btnString;
    }

    /**
     * With an empty title, the title area is hidden and the subtitle is shown only if it has text.
     * The confirm label is replaced only when btnString has text; otherwise the layout's own label
     * stays.
     */
    private void initUI() {
        View titleArea = findViewById(R.id.area_title);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        TextView txtSubTitle = (TextView) findViewById(R.id.txt_subtitle);
        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        if (StringUtility.isNotNullOrEmpty(btnString)) {
            btnConfirm.setText(btnString);
        }

        if (StringUtility.isNullOrEmpty(title)) {
            titleArea.setVisibility(View.GONE);
            if (!StringUtility.isNullOrEmpty(subTitle)) {
                txtSubTitle.setVisibility(View.VISIBLE);
                txtSubTitle.setText(subTitle);
            } else {
                txtTitle.setText(title);
                txtSubTitle.setVisibility(View.GONE);
            }
        } else {
            txtTitle.setText(title);
            if (StringUtility.isNotNullOrEmpty(subTitle)) {
                txtSubTitle.setVisibility(View.VISIBLE);
                txtSubTitle.setText(subTitle);
            }
        }

        listView = (ListView) findViewById(R.id.listView);
        adapter = new ItemAdapter(this, context);
        listView.setAdapter(adapter);

        View bottomArea = findViewById(R.id.area_bottom);
        if (showBottomButton) {
            bottomArea.setVisibility(View.VISIBLE);
            Button btnCancel = (Button) findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm does nothing until a row has been tapped or setSelectedPosition
                    // supplied a position, and in that case the dialog stays open.
                    if (itemList != null && selectedPosition != null && selectedPosition >= 0) {
                        onItemClickListener.onItemClick(selectedPosition, itemList.get(selectedPosition));
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        initUI();
    }

    /**
     * Call before show to preselect a row; a later call shows up on the list's next redraw.
     */
    public void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setShowBottomButton(boolean showBottomButton) {
        this.showBottomButton = showBottomButton;
    }

    /**
     * Sizing happens after super.show, which creates the window and, on the first call, runs
     * onCreate and so creates adapter. Width is fixed at 320 dp. For 3 items the height estimate
     * is 3 × 51 + 249.5 = 402.5 dp converted to pixels; if that is taller than the display, the
     * height falls back to WRAP_CONTENT.
     */
    @Override
    public void show() {
        super.show();

        Display display = ((WindowManager) AlriLorApplication.getCurrentApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Estimated dialog height: 51dp per item plus title and button areas
        int height = ScreenUtility.getPixelFromDP((float) (adapter.getCount() * 51 + 249.5));
        logger.d("height(%s)", height);
        logger.d("display.getHeight(%s)", display.getHeight());
        if (display.getHeight() < height) {
            getWindow().setLayout(ScreenUtility.getPixelFromDP(320), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(ScreenUtility.getPixelFromDP(320), height);
        }
    }

    /**
     * Reads itemList, selectedPosition and showBottomButton from the enclosing dialog instead of
     * holding copies, so rows are bound against the dialog's current state.
     */
    class ItemAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;

        ItemAdapter(ListDialog listDialog, Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return itemList == null ? 0 : itemList.size();
        }

        @Override
        public String getItem(int position) {
            // A position at or past the end gives null instead of throwing.
            if (itemList != null && itemList.size() > position) {
                return itemList.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are identified by position only.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled and reused. When a selection exists, the style and check mark
            // below are therefore reset on each bind.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.list_dialog_item, null);

            TextView txtItem = (TextView) convertView.findViewById(R.id.txt_item);
            txtItem.setText(getItem(position));


            ImageView imgItem = (ImageView) convertView.findViewById(R.id.chk_item);

            if (selectedPosition != null) {
                if (position == selectedPosition) {
                    txtItem.setTextAppearance(context, R.style.font_17_333_B);
                    imgItem.setVisibility(View.VISIBLE);
                } else {
                    txtItem.setTextAppearance(context, R.style.font_17_333);
                    imgItem.setVisibility(View.INVISIBLE);
                }
            }

            // A fresh listener is attached on every bind, so the captured position matches the row
            // a recycled view is currently showing.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (showBottomButton) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                    } else {
                        onItemClickListener.onItemClick(position, getItem(position));
                        dismiss();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Called with the row position and its text. The dialog dismisses itself right after this call
     * returns.
     */
    public interface OnListDialogItemClickListener {
        void onItemClick(int position, String item);
    }
}
