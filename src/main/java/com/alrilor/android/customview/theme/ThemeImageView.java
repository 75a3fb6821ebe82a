package com.alrilor.android.customview.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ThemeImageView extends ImageView {

  /**
   * No AttributeSet here, so no theme attributes are applied.
   */
  public ThemeImageView(Context context) {
    super(context);
  }

  public ThemeImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttrs(attrs);
  }

  public ThemeImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttrs(attrs);
  }
  
  /** 
   * Clears any color filter on the current drawable and applies the theme values
   * of the {@code theme_} prefixed XML attributes.
   * @param attrs
   */
  protected void initAttrs(AttributeSet attrs) {
    // Drawable already set from XML by the superclass constructor. Its color filter is cleared
    // before the theme attributes are applied.
    Drawable drawable = getDrawable();
    if (drawable != null) {
      drawable.setColorFilter(null);
      setImageDrawable(drawable);
    }
    
    ThemeHelper.overrideAttributes(this, attrs);
  }
}
