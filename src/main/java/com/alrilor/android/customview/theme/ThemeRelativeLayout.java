/*
 * A RelativeLayout that applies the theme values of its XML attributes through
 * ThemeHelper.overrideAttributes and also reads a theme_auto flag. When that flag is true,
 * setBackgroundResource resolves the resource id through ThemeHelper.getThemeDrawable rather than
 * the normal resource lookup.
 */
package com.alrilor.android.customview.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alrilor.android.R;

public class ThemeRelativeLayout extends RelativeLayout {

  // to setup the styled properties for this custom view
  public static final int themes[] = new int[] {
    R.attr.theme_auto, 
    R.attr.theme_drawable, 
    R.attr.theme_color,
    R.attr.theme_shadowColor, 
    R.attr.theme_hintColor,
    R.attr.theme_backgroundColor, 
    R.attr.theme_backgroundDrawable,
    R.attr.theme_alternativeBackgroundDrawable,
    R.attr.theme_divider, 
    R.attr.theme_listSelector,
    R.attr.theme_bigTextSize,
    R.attr.theme_biggerTextSize,
    R.attr.theme_default_BackgroundDrawable,
    R.attr.theme_drawable_colortint
  };
  
  public ThemeRelativeLayout(Context c) {
    super(c);
  }
  
  public ThemeRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttrs(attrs);
  }
  public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttrs(attrs);
  }
  
  /**
   * Set only from theme_auto in initAttrs, so it stays false for views built with the one-argument
   * constructor.
   */
  private boolean autoTheme = false;
  
  protected void initAttrs(AttributeSet attrs) {
    ThemeHelper.overrideAttributes(this, attrs);
    
    // The TypedArray index is the position in themes, so case 0 is theme_auto and it must stay
    // first in that array; other entries are not read here, and recycle returns the array for
    // reuse.
    TypedArray ta = getContext().obtainStyledAttributes(attrs, themes);
    for (int i = 0, N = ta.getIndexCount(); i < N; i++) {
      int index = ta.getIndex(i);
      switch (index) {
        case 0: autoTheme = ta.getBoolean(index, false);
      }
    }
    ta.recycle();
  }
  
  @Override
  public void setBackgroundResource(int resid) {
    // With autoTheme on, the id goes through the theme drawable lookup instead of the inherited
    // resource path.
    if (autoTheme) {
      super.setBackgroundDrawable(ThemeHelper.getThemeDrawable(resid));
    } else {
      super.setBackgroundResource(resid);
    }
  }
}
