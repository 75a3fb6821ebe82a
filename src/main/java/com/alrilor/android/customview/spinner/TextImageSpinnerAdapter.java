/*
 * Serves spinner rows built in code. getView and getDropDownView both go through bind, which
 * reuses a recycled view only when its tag holds a Row. Count and text come from texts, and icons
 * is read by the same position but may be shorter. Colours are looked up from theme attributes on
 * every bind, so a row follows the theme in force when it is bound. Closed rows have no
 * background, and drop-down rows lie on the theme background at backgroundAlpha.
 */
package com.alrilor.android.customview.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.R;

/**
 * Spinner rows of an icon and a text, coloured from the current theme: the icon is tinted with
 * the text colour, and drop-down rows lie on the theme background at the given alpha (0-255).
 */
public class TextImageSpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final Drawable[] icons;
    private final String[] texts;
    /**
     * Alpha channel of drop-down rows, from 0 (transparent) to 255 (opaque).
     */
    private final int backgroundAlpha;

    public TextImageSpinnerAdapter(Context context, Drawable[] icons, String[] texts, int backgroundAlpha) {
        this.context = context;
        this.icons = icons;
        this.texts = texts;
        this.backgroundAlpha = backgroundAlpha;
    }

    @Override
    public int getCount() {
        // Only texts sets the item count, so a shorter icons array does not drop items.
        return texts.length;
    }

    @Override
    public String getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, true);
    }

    /** Whether icons take the theme's text colour; subclasses showing coloured images say no. */
    protected boolean tintIcons() {
        return true;
    }

    private View bind(int position, View convertView, boolean dropDown) {
        // A convertView whose tag is not a Row is ignored, and fresh views are built instead.
        Row row = convertView != null && convertView.getTag() instanceof Row
                ? (Row) convertView.getTag() : new Row();
        MarioResourceHelper helper = MarioResourceHelper.getInstance(context);

        // Positions past the end of icons get no icon, and the icon view goes GONE so the text
        // starts at the row's padding.
        Drawable icon = position < icons.length ? icons[position] : null;
        if (icon != null && tintIcons()) {
            // When the drawable has a constant state, a fresh mutated copy is tinted and the
            // drawable in icons stays as it was. Otherwise the drawable itself is passed in.
            icon = helper.createTintDrawable(icon.getConstantState() != null
                            ? icon.getConstantState().newDrawable().mutate() : icon,
                    helper.getColorStateListByAttr(R.attr.custom_attr_app_text_color));
        }
        row.icon.setImageDrawable(icon);
        row.icon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        row.text.setText(texts[position]);
        helper.setTextColorByAttr(row.text, R.attr.custom_attr_app_text_color);
        if (dropDown) {
            int bg = helper.getColorByAttr(R.attr.custom_attr_app_bg_color);
            // Only the theme colour's RGB is kept and backgroundAlpha replaces its alpha, so theme
            // 0xFF202020 with alpha 128 gives 0x80202020.
            row.root.setBackgroundColor(Color.argb(backgroundAlpha, Color.red(bg), Color.green(bg), Color.blue(bg)));
        } else {
            // This clears the background, so a view last bound as a drop-down row shows no tint
            // when closed.
            row.root.setBackground(null);
        }
        return row.root;
    }

    /** The views of one row, built in code and kept in the row's tag. */
    private class Row {
        final LinearLayout root;
        final ImageView icon;
        final TextView text;

        /**
         * All sizes are in dp scaled by density: at density 2.0 the padding is 16 px, the icon is
         * 40 px square and the minimum height is 80 px.
         */
        Row() {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (8 * density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            root.setMinimumHeight((int) (40 * density));

            icon = new ImageView(context);
            int size = (int) (20 * density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.setMarginEnd(padding);
            root.addView(icon, iconParams);

            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setSingleLine(true);
            root.addView(text, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The tag is how bind recognises this row's view when it is recycled.
            root.setTag(this);
        }
    }
}
