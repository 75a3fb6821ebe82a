package com.alrilor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.alrilor.android.util.Logger;

/**
 * Resolves the custom_attr_* theme attributes and applies them to views. An attribute is looked
 * up in the context's live theme first (BaseActivity.loadingCurrentTheme has set it), then in
 * the style of the MarioTheme stored in the "MarioCache" preferences, so contexts whose theme
 * is not a MarioTheme (the application, services) still get the current colours. Nothing is
 * cached, so every call reflects the latest theme switch.
 */
public class MarioResourceHelper {
    private static Logger logger = Logger.getLogger(MarioResourceHelper.class);

    private final Context context;

    private MarioResourceHelper(Context context) {
        this.context = context;
    }

    public static MarioResourceHelper getInstance(Context context) {
        return new MarioResourceHelper(context);
    }

    private static MarioTheme getStoredTheme(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("MarioCache", Context.MODE_PRIVATE);
        MarioTheme theme = MarioTheme.valueOf(preferences.getInt("MarioCache_themeTag", MarioTheme.BLACK.getIndex()));
        return (theme == null || theme.getResId() == 0) ? MarioTheme.BLACK : theme;
    }

    /**
     * Returns the resolved value, or null when neither theme defines the attribute.
     */
    private TypedValue resolve(int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        Context themed = new ContextThemeWrapper(context, getStoredTheme(context).getResId());
        if (themed.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        logger.w("theme attribute not found: " + attr);
        return null;
    }

    public int getColorByAttr(int attr) {
        TypedValue value = resolve(attr);
        if (value == null) {
            return Color.TRANSPARENT;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return getColorStateListByAttr(attr).getDefaultColor();
    }

    public ColorStateList getColorStateListByAttr(int attr) {
        TypedValue value = resolve(attr);
        if (value == null) {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return ColorStateList.valueOf(value.data);
        }
        // A reference to a colour resource or a colour selector.
        ColorStateList list = ContextCompat.getColorStateList(context, value.resourceId);
        return list != null ? list : ColorStateList.valueOf(Color.TRANSPARENT);
    }

    public void setTextColorByAttr(TextView textView, int attr) {
        textView.setTextColor(getColorStateListByAttr(attr));
    }

    public void setBackgroundColorByAttr(View view, int attr) {
        view.setBackgroundColor(getColorByAttr(attr));
    }

    public Drawable createTintDrawable(Drawable drawable, ColorStateList tint) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }

    public void setTintImageDrawable(ImageView imageView, Drawable drawable, ColorStateList tint) {
        imageView.setImageDrawable(createTintDrawable(drawable, tint));
    }

    public void setTintImageDrawableByAttr(ImageView imageView, Drawable drawable, int attr) {
        setTintImageDrawable(imageView, drawable, getColorStateListByAttr(attr));
    }

    /**
     * Tints the left compound drawable; the right one is shown as given (null for none).
     */
    public void setTintTextInputEditTextDrawableLeftByAttr(TextInputEditText editText, Drawable left, int attr, Drawable right) {
        Drawable tinted = createTintDrawable(left, getColorStateListByAttr(attr));
        editText.setCompoundDrawablesWithIntrinsicBounds(tinted, null, right, null);
    }

    /**
     * For reference attributes such as custom_attr_app_round_icon.
     */
    public void setImageResourceByAttr(ImageView imageView, int attr) {
        TypedValue value = resolve(attr);
        if (value != null && value.resourceId != 0) {
            imageView.setImageResource(value.resourceId);
        }
    }
}
