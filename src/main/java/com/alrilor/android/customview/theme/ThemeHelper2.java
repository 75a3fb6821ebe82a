package com.alrilor.android.customview.theme;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilor.android.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Applies XML attributes whose names match a theme key, using the theme currently installed in
 * ThemeHelper.
 */
public class ThemeHelper2 {
  private static Logger logger = Logger.getLogger(ThemeHelper2.class);

  /**
   * Keys are raw attribute names from AttributeSet.getAttributeName. Every mapped method must be
   * static and take (String, View), because it is invoked with (attrValue, view).
   */
  private final static HashMap<String, Method> themeSettingMethodMap = new HashMap<String, Method>();
  static {
    // initialize the theme set method map
    try {
      themeSettingMethodMap.put("theme_drawable",
          ThemeHelper2.class.getDeclaredMethod("setThemeDrawable", String.class, View.class));
      themeSettingMethodMap.put("theme_color",
          ThemeHelper2.class.getDeclaredMethod("setThemeColor", String.class, View.class));
      themeSettingMethodMap.put("theme_shadowColor",
          ThemeHelper2.class.getDeclaredMethod("setThemeShadowColor", String.class, View.class));
      themeSettingMethodMap.put("theme_hintColor",
          ThemeHelper2.class.getDeclaredMethod("setThemeHintColor", String.class, View.class));
      themeSettingMethodMap.put("theme_backgroundColor",
          ThemeHelper2.class.getDeclaredMethod("setThemeBackgroundColor", String.class, View.class));
      themeSettingMethodMap.put("theme_divider",
          ThemeHelper2.class.getDeclaredMethod("setThemeDivider", String.class, View.class));
      themeSettingMethodMap.put("theme_listSelector",
          ThemeHelper2.class.getDeclaredMethod("setThemeListSelector", String.class, View.class));
    } catch (NoSuchMethodException e) {
      // A failed lookup only prints the trace. Puts after it are skipped, so those attribute names
      // fall through to the "undefined" warning.
      e.printStackTrace();
    }
  }
  
  /**
   * Returns the theme color for the given resource name or "@id" reference.
   * @param resId
   * @return The color to be applied
   */
  public final static int getThemeColor(String resId) {
    // Auto-unboxes the result, so a non-numeric "@" reference returns null and throws
    // NullPointerException here.
    return getThemeColor(resId, true);
  }

  /**
   * Returns the theme color for the given resource name or "@id" reference,
   * or {@code null} if an "@" reference is not a valid number.
   * @param resName
   * @param themeOnly
   * @return The color to be applied
   */
  public final static Integer getThemeColor(String resName, boolean themeOnly) {
    // An empty name throws StringIndexOutOfBoundsException. "@123" is parsed to the int id 123;
    // anything else after "@" yields null.
    if (resName.charAt(0) == '@') {
      try {
        return ThemeHelper.getThemeColor(Integer.parseInt(resName.substring(1)), themeOnly);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    
    return ThemeHelper.getThemeColor(resName, themeOnly);
  }
  
  /**
   * Returns the theme drawable for the given resource name or "@id" reference,
   * or {@code null} if an "@" reference is not a valid number.
   * @param resName
   * @param themeOnly
   * @return The drawable to be applied
   */
  public final static Drawable getThemeDrawable(String resName, boolean themeOnly) {
    if (resName.charAt(0) == '@') {
      try {
        return ThemeHelper.getThemeDrawable(Integer.parseInt(resName.substring(1)), themeOnly);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    
    return ThemeHelper.getThemeDrawable(resName, themeOnly);
  }

  /**
   * Call this in the constructor of your own views to change the attributes. When a theme
   * is installed, every known theme attribute found in the XML attributes is applied to the view.
   *
   * @param v
   * @param attrSet
   */
  public final static void overrideAttributes(View v, AttributeSet attrSet) {
    // With no theme installed, nothing is changed and the plain XML values stay in effect.
    if (ThemeHelper.isThemeInstalled()) {
      // get the defined attribute count
      int attrCount = attrSet.getAttributeCount();
      
      // Both backgrounds are tracked across the whole loop, because XML attribute order is
      // arbitrary and the fallback can only be decided afterwards.
      Drawable bgDrawable = null;
      Drawable altBGDrawable = null;

      for (int index = 0; index < attrCount; index++) {
        String attrName = attrSet.getAttributeName(index);
        String attrValue = attrSet.getAttributeValue(index);
        
        Method m = themeSettingMethodMap.get(attrName);
        if (m != null) {
          try {
            // A null receiver works because every mapped method is static. Methods run in
            // attribute order, so a later attribute can overwrite an earlier one's effect.
            m.invoke(null, attrValue, v);
          } catch (IllegalAccessException e) {
            logger.e(e);
          }  catch (IllegalArgumentException e) {
            logger.e(e);
          }  catch (InvocationTargetException e) {
            // Wraps an exception thrown inside the setter. It is logged and the loop goes on with
            // the next attribute.
            logger.e(e);
          }
        } else if (attrName.equals("theme_backgroundDrawable")) {
          // These two are kept out of the map because their drawable is returned and needed for
          // the fallback below.
          bgDrawable = setThemeBackgroundDrawable(attrValue, v);
        } else if (attrName.equals("theme_alternativeBackgroundDrawable")) {
          altBGDrawable = setThemeAlternativeBackgroundDrawable(attrValue, v);
        } else {
          // Also reached for every non-theme attribute in the set, such as standard layout
          // attributes.
          logger.w("undefined theme property!");
        }
      }

      // fall back to the alternative background when no default background was set
      if (bgDrawable == null && altBGDrawable != null) {
        // Runs only if the default background is absent or failed to resolve. A resolved default
        // always wins, whatever the order.
        v.setBackgroundDrawable(altBGDrawable);
      }
    }
  }
  
  /** get the theme alternative background drawable */
  private static Drawable setThemeAlternativeBackgroundDrawable(String resName, View v) {
    // Sets nothing on the view; overrideAttributes decides whether the result is used.
    return getThemeDrawable(resName, false);
  }
  /** set the theme background color */
  private static void setThemeBackgroundColor(String resName, View v) {
    Integer color = getThemeColor(resName, false);
    if (color != null) {
      v.setBackgroundColor(color);
    }
  }
  /** set the theme background drawable */
  private static Drawable setThemeBackgroundDrawable(String resName, View v) {
    Drawable drawable = getThemeDrawable(resName, false);
    if (drawable != null) {
      v.setBackgroundDrawable(drawable);
    }

    return drawable;
  }
  /** set the theme text color */
  private static void setThemeColor(String resName, View v) {
    Integer color = getThemeColor(resName, false);
    // Silently ignored for views that are not a TextView.
    if (color != null && v instanceof TextView) {
      TextView tv = ((TextView) v);
      // TODO filter for default color when no theme is installed
      tv.setTextColor(color);
      // One color also sets hint and link colors. A theme_hintColor appearing later in the XML
      // overrides the hint color.
      tv.setHintTextColor(color);
      tv.setLinkTextColor(color);
    }
  }
  /** set the theme list divider */
  private static void setThemeDivider(String resName, View v) {
    Drawable drawable = getThemeDrawable(resName, false);
    if (drawable != null && v instanceof ListView) {
      ((ListView) v).setDivider(drawable);
    }
  }
  /** set the theme drawable of the view */
  private static void setThemeDrawable(String resName, View v) {
    Drawable drawable = getThemeDrawable(resName, false);
    if (drawable != null && v instanceof ImageView) {
      ((ImageView) v).setImageDrawable(drawable);
    }
  }
  /** set the theme text hint color */
  private static void setThemeHintColor(String resName, View v) {
    Integer color = getThemeColor(resName, false);
    if (color != null && v instanceof TextView) {
      ((TextView) v).setHintTextColor(color);
      // TODO filter for default color when no theme is installed
    }
  }
  /** set the theme list view selector */
  private static void setThemeListSelector(String resName, View v) {
    Drawable drawable = getThemeDrawable(resName, false);
    if (drawable != null && v instanceof ListView) {
      ((ListView) v).setSelector(drawable);
    }
  }
  /** set the theme text shadow */
  private static void setThemeShadowColor(String resName, View v) {
    Integer color = getThemeColor(resName, false);
    // Only the color is themed; the shadow is fixed at radius 2 with a 1 pixel offset right and
    // down.
    if (color != null && v instanceof TextView) {
      if (color == Color.TRANSPARENT) {
        ((TextView) v).setShadowLayer(0f, 0, 0, Color.TRANSPARENT);
        ((TextView) v).getPaint().clearShadowLayer();
      }
      // TODO filter for default color when no theme is installed
      ((TextView) v).setShadowLayer(2f, 1f, 1f, color);
    }
  }
  
}
