/*
 * Draws the 27 index letters in equal vertical cells and turns touch positions into letters. Down
 * and move events map the y position to a cell, show the letter in the bubble and scroll the
 * linked list to that section. Up and cancel events hide the bubble and give the touch back to the
 * parent. The theme colours are read at construction and again by notifyByThemeChanged.
 */
package com.alrilor.android.customview.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.R;
import com.alrilor.android.adapter.base.IndexAdapter;

/**
 * The A-Z index bar beside a sorted list. Touching a letter shows it in the bubble TextView and
 * scrolls the list (whose adapter is an IndexAdapter) to the first item of that section; the
 * letter of the list's current section is highlighted through setChoose.
 */
public class ZSideBar extends View {

    /**
     * Array order is the top-to-bottom drawing order, and a touch index maps straight into it.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int textColor;
    private int chosenColor;
    /**
     * Compared ignoring case; null highlights no letter.
     */
    private String chosen;
    private TextView bubble;
    private RecyclerView recyclerView;

    public ZSideBar(Context context) {
        this(context, null);
    }

    public ZSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        notifyByThemeChanged();
    }

    /** The TextView that shows the touched letter; it is hidden again when the touch ends. */
    public void setTextView(TextView bubble) {
        this.bubble = bubble;
    }

    /** Highlights the given section letter. */
    public void setChoose(String letter) {
        this.chosen = letter;
        invalidate();
    }

    /** Touched letters scroll this list; its adapter must be an IndexAdapter. */
    public void setupWithRecycler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Re-reads the letter colours from the current theme. */
    public void notifyByThemeChanged() {
        MarioResourceHelper helper = MarioResourceHelper.getInstance(getContext());
        textColor = helper.getColorByAttr(R.attr.custom_attr_app_text_hint_color);
        chosenColor = helper.getColorByAttr(R.attr.custom_attr_app_text_highlight_color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 24dp plus horizontal padding wide and 16dp per letter tall. At
        // density 2 the height is 32 * 27 = 864 px, and resolveSize then applies the parent's
        // limits.
        int width = resolveSize((int) (24 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (16 * density) * LETTERS.length, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        if (cell <= 0) {
            return;
        }
        // The text is capped at three quarters of a cell, so letters still fit when the bar is
        // short, and otherwise at 12dp scaled by the user's font scale.
        paint.setTextSize(Math.min(cell * 0.75f, 12 * density * getResources().getConfiguration().fontScale));
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean isChosen = LETTERS[i].equalsIgnoreCase(chosen);
            paint.setColor(isChosen ? chosenColor : textColor);
            paint.setTypeface(isChosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Subtracting half of (descent + ascent) centres the glyphs vertically in cell i
            // rather than sitting them on the cell's middle.
            float baseline = getPaddingTop() + cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], x, baseline, paint);
        }
    }

    private float cellHeight() {
        // Float division keeps the cells exact, so the error of an integer division does not pile
        // up over the 27 rows.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over the touch while the finger slides
                // along the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                float cell = cellHeight();
                if (cell > 0) {
                    // For example, with no padding and a height of 540 the cell is 20, so y = 95
                    // gives index 4, "E". Positions above or below the bar are clamped to "A" or
                    // "#".
                    int index = (int) ((event.getY() - getPaddingTop()) / cell);
                    index = Math.max(0, Math.min(LETTERS.length - 1, index));
                    onLetterTouched(LETTERS[index]);
                }
                // Returning true on down is what makes this view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (bubble != null) {
                    bubble.setVisibility(View.INVISIBLE);
                }
                // A cancelled touch hides the bubble but is not reported as a click.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onLetterTouched(String letter) {
        if (bubble != null) {
            bubble.setText(letter);
            bubble.setVisibility(View.VISIBLE);
        }
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof IndexAdapter)) {
            return;
        }
        // Only the first character is passed. A negative result means no section exists for that
        // letter, so the list is not moved.
        int position = ((IndexAdapter) recyclerView.getAdapter()).getPositionForSection(letter.charAt(0));
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
