// Stand-in for com.oguzdev.circularfloatingactionmenu.library.SubActionButton as the app's fork has it
// (setBackgroundByTheme is not in the served 1.0.2, so this package replaces that AAR): a round button
// around a content view, used as an item of a FloatingActionMenu.
package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.alrilor.android.MarioTheme;

public class SubActionButton extends FrameLayout {

    public SubActionButton(Activity activity, FrameLayout.LayoutParams layoutParams, View contentView) {
        super(activity);
        setLayoutParams(layoutParams);
        setBackground(oval(0xFFFFFFFF, 0xFFBDBDBD));
        setClickable(true);
        if (contentView != null) {
            int margin = Math.round(8 * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            params.setMargins(margin, margin, margin, margin);
            contentView.setClickable(false);
            addView(contentView, params);
        }
    }

    /** Fills the button with the theme's background colour and rings it with its highlight colour. */
    public void setBackgroundByTheme(Context context, MarioTheme theme) {
        setBackground(oval(ContextCompat.getColor(context, theme.getBackgroundFillColor()),
                ContextCompat.getColor(context, theme.getTextHighlightColor())));
    }

    private GradientDrawable oval(int fill, int ring) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fill);
        drawable.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), ring);
        return drawable;
    }

    public static class Builder {
        private final Activity activity;
        private FrameLayout.LayoutParams layoutParams;
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
            int size = Math.round(48 * activity.getResources().getDisplayMetrics().density);
            layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
        }

        public Builder setLayoutParams(FrameLayout.LayoutParams params) {
            this.layoutParams = params;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /** Each button gets its own copy of the layout params, so one builder can make several. */
        public SubActionButton build() {
            return new SubActionButton(activity, new FrameLayout.LayoutParams(layoutParams), contentView);
        }
    }
}
