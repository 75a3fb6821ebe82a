// Stand-in for tourguide.tourguide.ToolTip (TourGuide; no registry serves it): the text box a TourGuide
// step shows next to its target.
package tourguide.tourguide;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToolTip {

    String title;
    String description;
    /**
     * The library's ToolTip has setTextColor and setShadow. This stub has neither, so tooltip text
     * is always white and the box never has a shadow.
     */
    int textColor = 0xFFFFFFFF;
    int backgroundColor = 0xFF3498DB;
    /** Where the box goes relative to the target. */
    int gravity = Gravity.BOTTOM;
    int textGravity = Gravity.CENTER;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setTextGravity(int textGravity) {
        this.textGravity = textGravity;
        return this;
    }

    View createView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(12 * density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(4 * density);
        box.setBackground(background);
        if (title != null && !title.isEmpty()) {
            box.addView(text(context, title, Typeface.BOLD));
        }
        if (description != null && !description.isEmpty()) {
            box.addView(text(context, description, Typeface.NORMAL));
        }
        return box;
    }

    private TextView text(Context context, String value, int style) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(textColor);
        view.setTypeface(view.getTypeface(), style);
        view.setGravity(textGravity);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
