/*
 * Lists the app's themes as buttons, each painted in that theme's fill and highlight colours, and
 * applies the tapped theme. A click stores the theme through setThemeTag, then calls the
 * application's notifyByThemeChanged. The host activity must implement
 * OnFragmentToolbarInteractionListener. The toolbar is shown with the theme title when the view is
 * created and hidden on detach. Theme index 0 is left out, so the list has one row fewer than the
 * theme count.
 */
package com.alrilor.android.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.MarioTheme;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.fragment.BaseRootFragment;
import com.alrilor.android.fragment.OnFragmentToolbarInteractionListener;
import com.alrilor.android.util.Logger;

public class ChangeThemeFragment extends BaseRootFragment {

    private static Logger logger = Logger.getLogger(ChangeThemeFragment.class);

    /**
     * Bound by ButterKnife.bind in initAllViews.
     */
    @BindView(R.id.fragment_main_recycler_view)
    public RecyclerView mRecyclerView;

    /**
     * Created in onCreateView; null before then, which notifyByThemeChanged checks.
     */
    private CustomAdapter mAdapter;

    private View rootView;

    /**
     * The host activity as toolbar listener, set in onAttach and cleared in onDetach.
     */
    private OnFragmentToolbarInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity leaves mListener null, so the toolbar calls are
        // skipped. The catch rethrows with a message naming the activity and the required
        // interface.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                mListener = (OnFragmentToolbarInteractionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(((Activity) context).toString()
                        + " must implement OnFragmentToolbarInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mListener != null) {
            // Hides the toolbar that initAllViews showed, before dropping the listener.
            mListener.showToolbar(false);
        }
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here. rootView is set before
        // initAllViews, which paints its background.
        View view = inflater.inflate(R.layout.fragment_change_theme, null);
        this.rootView = view;
        // initAllViews binds mRecyclerView, so it must run before initAllDatum uses it.
        this.initAllViews(view);
        initAllDatum();
        return view;
    }

    private void initAllViews(View view) {
        ButterKnife.bind(this, view);
        if(mListener != null) {
            mListener.showToolbar(true);
            mListener.setToolbarTitle( getResources().getString(R.string.setting_theme));
        }
        MarioResourceHelper instance = MarioResourceHelper.getInstance(getContext());
        instance.setBackgroundColorByAttr(this.rootView, R.attr.custom_attr_app_bg_color);

    }

    private void initAllDatum() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        // The RecyclerView's own size does not change with adapter contents, so it can skip
        // re-laying itself out on item changes.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new CustomAdapter();
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Repaints the background, then has the adapter reload its divider colour and rebind rows. The
     * null check covers calls made before onCreateView.
     */
    @Override
    public void notifyByThemeChanged() {
        {
            MarioResourceHelper instance = MarioResourceHelper.getInstance(getContext());
            instance.setBackgroundColorByAttr(this.rootView, R.attr.custom_attr_app_bg_color);
            if (this.mAdapter != null) {
                this.mAdapter.notifyByThemeChanged();
            }
        }
    }

    @Override
    public void onPageSelected() {
    }

    @Override
    public void onPageDeselected() {
    }

    class CustomAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        /**
         * All start transparent; only item_div_color is replaced from the theme, by
         * initAllThemeAttrs.
         */
        private int item_background_color = Color.parseColor("#00000000");
        private int item_arrow_tint_color = Color.parseColor("#00000000");
        private int item_main_text_color = Color.parseColor("#00000000");
        private int item_sub_text_color = Color.parseColor("#00000000");
        private int item_div_color = Color.parseColor("#00000000");

        /**
         * Reads the theme through the fragment's context, so the adapter must be created while the
         * fragment has one, as in onCreateView.
         */
        public CustomAdapter() {
            this.initAllThemeAttrs();
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent; the holder's constructor binds the row's button and
            // dividers.
            return new CustomViewHolder(LayoutInflater.from(ChangeThemeFragment.this.getContext()).inflate(R.layout.include_layout_item_theme_change, null));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {

            {
                // The top divider shows only above the first row, so the list has one line at the
                // top and one under each row.
                int item_div_top_visibility = (position == 0) ? View.VISIBLE : View.GONE;
                viewHolder.item_div_top.setVisibility(item_div_top_visibility);
            }

            {
                ViewGroup.LayoutParams item_div_bottom$layoutParams = viewHolder.item_div_bottom.getLayoutParams();
                if (item_div_bottom$layoutParams != null) {
                    ViewGroup.MarginLayoutParams item_div_bottom$marginLayoutParams = (ViewGroup.MarginLayoutParams) item_div_bottom$layoutParams;
                    // The last row's bottom divider spans the full width; other rows are inset by
                    // 12dp, converted to pixels with the screen density (24 px at density 2.0).
                    // The cast requires the divider's parent to use margin layout params.
                    float item_div_bottom$leftMargin = (position == this.getItemCount() - 1) ? 0.0f : 12.0f;
                    item_div_bottom$marginLayoutParams.leftMargin = (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, item_div_bottom$leftMargin,
                                    ChangeThemeFragment.this.getContext().getResources().getDisplayMetrics());
                    viewHolder.item_div_bottom.setLayoutParams(item_div_bottom$marginLayoutParams);
                }
            }

            // theme index 0 is not listed, so rows start at index 1
            int themeIndex = position + 1;

            // With four themes, getItemCount is 3, and positions 0, 1 and 2 show themes 1, 2 and
            // 3. The theme is stored in the holder so the click listener can read it.
            MarioTheme theme = MarioTheme.getByIndex((themeIndex));
            viewHolder.theme = theme;

            // Button colours come from the listed theme, not the active one, so each button
            // previews its own theme; only the dividers follow the active theme.
            viewHolder.item_btn
                    .setBackgroundTintList(ColorStateList.valueOf(ChangeThemeFragment.this.getResources().getColor(theme.getBackgroundFillColor())));
            viewHolder.item_btn.setStrokeColor(ColorStateList.valueOf(ChangeThemeFragment.this.getResources().getColor(theme.getTextHighlightColor())));

            viewHolder.item_btn.setText(theme.getName());
            viewHolder.item_btn.setTextColor(ChangeThemeFragment.this.getResources().getColor(theme.getTextHighlightColor()));

            viewHolder.item_div_bottom.setBackgroundColor(this.item_div_color);
            viewHolder.item_div_top.setBackgroundColor(this.item_div_color);

            // The tag links the button back to its holder, so a click reads the theme bound last,
            // even after the row is recycled.
            viewHolder.item_btn.setTag(viewHolder);
            viewHolder.item_btn.setOnClickListener(new CustomItemClickListener());

        }

        @Override
        public int getItemCount() {
            // One less than the theme count, because index 0 is not listed.
            return (MarioTheme.getThemeCount() - 1);
        }

        /**
         * Only the divider colour is reloaded here; the other colour fields keep their initial
         * values.
         */
        private void initAllThemeAttrs() {
            MarioResourceHelper instance = MarioResourceHelper.getInstance(ChangeThemeFragment.this.getContext());
            this.item_div_color = instance.getColorByAttr(R.attr.custom_attr_list_separator_color);

        }

        /**
         * Reloads first, then rebinds every row so the dividers take the new colour.
         */
        public void notifyByThemeChanged() {
            this.initAllThemeAttrs();
            this.notifyDataSetChanged();
        }

        private void tintDrawable(ImageView iconView, int color) {

            if (iconView == null) {
                return;
            }

            Drawable drawable = iconView.getDrawable();
            if (drawable == null) {
                return;
            }

            // mutate gives this drawable its own state, so tinting it does not change other views
            // that share the resource; wrap lets DrawableCompat tint it on older platforms.
            drawable = drawable.mutate();
            drawable = DrawableCompat.wrap(drawable);
            if (drawable == null) {
                return;
            }
            DrawableCompat.setTint(drawable, color);

            if (drawable == null) {
                return;
            }
            iconView.setImageDrawable(drawable);

        }

        class CustomItemClickListener implements View.OnClickListener  {

            private CustomItemClickListener() {
            }

            @Override
            public void onClick(View view) {
                // onBindViewHolder set the tag to this row's holder.
                CustomViewHolder viewHolder = (CustomViewHolder) view.getTag();
                MarioTheme theme = viewHolder.theme;

                ChangeThemeFragment.this.setThemeTag(theme);
                AlriLorApplication.getInstance().notifyByThemeChanged();

            }
        }

    }

    /**
     * Holds one row's views and the theme it shows; ButterKnife fills the views in the
     * constructor, and onBindViewHolder sets the theme.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public MarioTheme theme;
        @BindView(R.id.item_theme_btn)
        public MaterialButton item_btn;
        @BindView(R.id.item_div_top)
        public View item_div_top;
        @BindView(R.id.item_div_bottom)
        public View item_div_bottom;

        public CustomViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
