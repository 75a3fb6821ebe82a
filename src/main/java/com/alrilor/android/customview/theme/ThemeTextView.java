package com.alrilor.android.customview.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ThemeTextView extends TextView {

  /**
   * No AttributeSet here, so no theme attributes, text size or style are applied.
   */
  public ThemeTextView(Context context) {
    super(context);
  }

  public ThemeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttrs(attrs);
  }
  public ThemeTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttrs(attrs);
  }
  
  /** 
   * Applies the theme values of the {@code theme_} prefixed XML attributes,
   * then the themed text size and text style.
   * @param attrs
   */
  protected void initAttrs(AttributeSet attrs) {
    // Theme attributes are applied first, then the themed text size, then the text style.
    ThemeHelper.overrideAttributes(this, attrs);
    ThemeHelper.overrideTextSize(this, attrs);
    ThemeHelper.overrideTextStyle(this, attrs);
  }
}
