// Stand-in for com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu (this package replaces the
// served 1.0.2 AAR, whose SubActionButton lacks the app fork's setBackgroundByTheme): tapping the main view
// opens its sub-action views on a circular arc around it, in the activity's content view, and tapping it
// again closes them.
package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenu {

    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    private static final long ANIMATION_MS = 300;

    private final Activity activity;
    private final View mainActionView;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private final List<View> subActionViews;
    private MenuStateChangeListener stateChangeListener;
    private boolean open;

    private FloatingActionMenu(Builder builder) {
        this.activity = builder.activity;
        this.mainActionView = builder.mainActionView;
        this.startAngle = builder.startAngle;
        this.endAngle = builder.endAngle;
        this.radius = builder.radius;
        this.subActionViews = new ArrayList<>(builder.subActionViews);
        if (mainActionView != null) {
            mainActionView.setClickable(true);
            mainActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(true);
                }
            });
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * The library's FloatingActionMenu makes open, close and toggle public, each taking the
     * animated flag. Here open and toggle are private, so the menu opens only when the main action
     * view is tapped.
     */
    private void toggle(boolean animated) {
        if (open) {
            close(animated);
        } else {
            open(animated);
        }
    }

    private void open(boolean animated) {
        ViewGroup container = activity.findViewById(android.R.id.content);
        if (open || container == null || mainActionView == null) {
            return;
        }
        int[] main = new int[2];
        int[] origin = new int[2];
        mainActionView.getLocationInWindow(main);
        container.getLocationInWindow(origin);
        float centreX = main[0] - origin[0] + mainActionView.getWidth() / 2f;
        float centreY = main[1] - origin[1] + mainActionView.getHeight() / 2f;

        int count = subActionViews.size();
        int arc = endAngle - startAngle;
        // A full circle would put the first and the last item on the same spot.
        float step = Math.abs(arc) >= 360 ? arc / (float) count : (count > 1 ? arc / (float) (count - 1) : 0);
        for (int i = 0; i < count; i++) {
            View view = subActionViews.get(i);
            ViewGroup.LayoutParams size = view.getLayoutParams();
            int width = size != null && size.width > 0 ? size.width : mainActionView.getWidth();
            int height = size != null && size.height > 0 ? size.height : mainActionView.getHeight();
            double angle = Math.toRadians(startAngle + step * i);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
            params.leftMargin = Math.round(centreX + (float) (radius * Math.cos(angle)) - width / 2f);
            params.topMargin = Math.round(centreY + (float) (radius * Math.sin(angle)) - height / 2f);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, params);
            view.animate().cancel();
            if (animated) {
                view.setAlpha(0f);
                view.setTranslationX(centreX - params.leftMargin - width / 2f);
                view.setTranslationY(centreY - params.topMargin - height / 2f);
                view.animate().alpha(1f).translationX(0).translationY(0).setDuration(ANIMATION_MS).start();
            } else {
                view.setAlpha(1f);
                view.setTranslationX(0);
                view.setTranslationY(0);
            }
        }
        open = true;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    public void close(boolean animated) {
        if (!open) {
            return;
        }
        open = false;
        for (final View view : subActionViews) {
            if (!(view.getParent() instanceof ViewGroup)) {
                continue;
            }
            final ViewGroup parent = (ViewGroup) view.getParent();
            view.animate().cancel();
            if (animated && mainActionView != null) {
                int[] main = new int[2];
                int[] own = new int[2];
                mainActionView.getLocationInWindow(main);
                view.getLocationInWindow(own);
                float dx = main[0] + mainActionView.getWidth() / 2f - own[0] - view.getWidth() / 2f;
                float dy = main[1] + mainActionView.getHeight() / 2f - own[1] - view.getHeight() / 2f;
                view.animate().alpha(0f).translationXBy(dx).translationYBy(dy).setDuration(ANIMATION_MS)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (!open) {
                                    parent.removeView(view);
                                }
                            }
                        }).start();
            } else {
                parent.removeView(view);
            }
        }
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<View> subActionViews = new ArrayList<>();
        private View mainActionView;
        private int startAngle = 180;
        private int endAngle = 270;
        private int radius;

        public Builder(Activity activity) {
            this.activity = activity;
            this.radius = Math.round(72 * activity.getResources().getDisplayMetrics().density);
        }

        /** Degrees clockwise from the positive x axis; the defaults open towards the upper left. */
        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder addSubActionView(View view) {
            subActionViews.add(view);
            return this;
        }

        public Builder attachTo(View mainActionView) {
            this.mainActionView = mainActionView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(this);
        }
    }
}
