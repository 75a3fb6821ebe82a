// Stand-in for com.imangazaliev.circlemenu.CircleMenu (no registry serves it): a FrameLayout with a centre
// button that opens its CircleMenuButton children on a circle around it; tapping one reports it and closes
// the menu.
package com.imangazaliev.circlemenu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

public class CircleMenu extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(CircleMenuButton menuButton);
    }

    public interface OnStateUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private final List<CircleMenuButton> buttons = new ArrayList<>();
    private ImageButton centreButton;
    private OnItemClickListener itemClickListener;
    private OnStateUpdateListener stateUpdateListener;
    private boolean expanded;

    public CircleMenu(Context context) {
        this(context, null);
    }

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setStateUpdateListener(OnStateUpdateListener listener) {
        this.stateUpdateListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CircleMenuButton) {
                final CircleMenuButton button = (CircleMenuButton) getChildAt(i);
                buttons.add(button);
                button.setVisibility(INVISIBLE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(button);
                        }
                        setExpanded(false);
                    }
                });
            }
        }
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        centreButton = new ImageButton(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFF4081);
        centreButton.setBackground(circle);
        centreButton.setImageResource(android.R.drawable.ic_input_add);
        centreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        addView(centreButton, new LayoutParams(size, size, Gravity.CENTER));
    }

    private void setExpanded(boolean expand) {
        if (expand == expanded) {
            return;
        }
        expanded = expand;
        for (CircleMenuButton button : buttons) {
            button.setVisibility(expand ? VISIBLE : INVISIBLE);
        }
        centreButton.animate().rotation(expand ? 45 : 0).setDuration(200).start();
        if (stateUpdateListener != null) {
            if (expand) {
                stateUpdateListener.onMenuExpanded();
            } else {
                stateUpdateListener.onMenuCollapsed();
            }
        }
    }

    /** The buttons sit evenly on a circle around the centre, the first one at the top. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int count = buttons.size();
        float cx = (right - left) / 2f, cy = (bottom - top) / 2f;
        for (int i = 0; i < count; i++) {
            CircleMenuButton button = buttons.get(i);
            int w = button.getMeasuredWidth(), h = button.getMeasuredHeight();
            float radius = Math.min(cx, cy) - Math.max(w, h) / 2f;
            double angle = Math.toRadians(-90 + 360.0 * i / count);
            int x = Math.round(cx + (float) (radius * Math.cos(angle)) - w / 2f);
            int y = Math.round(cy + (float) (radius * Math.sin(angle)) - h / 2f);
            button.layout(x, y, x + w, y + h);
        }
    }
}
