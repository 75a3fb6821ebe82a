/*
 * Collects dialog options through chained setters that each return this, and build turns them into
 * a DialogBase by picking one of two constructors. Unset fields keep Java defaults: null strings
 * and listeners, a zero image id and false flags.
 */
package com.alrilor.android.customview.dialog;

import android.content.Context;
import android.view.View;

public class DialogBaseBuilder {

    private Context mContext;
    private String mTitle;
    private String mSubTitle;
    private String mContent;
    private String mBtnDesc;
    private boolean mHideLine;
    private int mResId;
    private String mFullButtonString;
    private String mLeftButtonString;
    private String mRightButtonString;
    private String mEditHint;
    private String mEditText;

    /**
     * Whether this is non-null, not whether the full button has a label, decides which DialogBase
     * constructor build uses.
     */
    private View.OnClickListener mFullClickListener = null;
    private boolean mInputValidation = false;
    private View.OnClickListener mLeftClickListener = null;
    private View.OnClickListener mRightClickListener = null;

    private boolean mEnableInputBox;

    public DialogBaseBuilder() {

    }

    /**
     * Each call makes a new dialog from the current fields. With a non-null full click listener,
     * build uses the full-button constructor, and the left/right values and the validation flag
     * are not passed. Otherwise the two-button constructor receives mInputValidation. A full
     * button label set with a null listener is then dropped, so the dialog shows the side buttons.
     */
    public DialogBase build() {
        if (mFullClickListener != null) {
            return new DialogBase(mContext, mTitle, mSubTitle, mContent, mResId, mEnableInputBox, mBtnDesc, mFullButtonString, mFullClickListener, mHideLine, mEditHint, mEditText);
        } else {
            return new DialogBase(mContext, mTitle, mSubTitle, mContent, mResId, mEnableInputBox, mBtnDesc, mLeftButtonString, mRightButtonString, mLeftClickListener, mRightClickListener, mHideLine, mEditHint, mEditText, mInputValidation);
        }
    }

    public DialogBaseBuilder setBtnDesc(String btnDesc) {
        mBtnDesc = btnDesc;
        return this;
    }

    /**
     * Takes effect only on the two-button path, and only together with setContentInputBox.
     */
    public DialogBaseBuilder setCheckInputValidation(boolean validation) {
        mInputValidation = validation;
        return this;
    }

    public DialogBaseBuilder setContentImage(int resId) {
        mResId = resId;
        return this;
    }

    /**
     * Once set, the flag stays true on this builder; no setter turns it off.
     */
    public DialogBaseBuilder setContentInputBox() {
        mEnableInputBox = true;
        return this;
    }

    public DialogBaseBuilder setContentText(String content) {
        mContent = content;
        return this;
    }

    /**
     * The context is handed straight to the Dialog constructor, so it has to be set before build.
     */
    public DialogBaseBuilder setContext(Context context) {
        mContext = context;
        return this;
    }

    public DialogBaseBuilder setEditHint(String hint) {
        mEditHint = hint;
        return this;
    }

    public DialogBaseBuilder setEditText(String editText) {
        mEditText = editText;
        return this;
    }

    public DialogBaseBuilder setFullBtn(String fullButtonString, View.OnClickListener fullClickListener) {
        mFullButtonString = fullButtonString;
        mFullClickListener = fullClickListener;
        return this;
    }

    public DialogBaseBuilder setHideLine() {
        mHideLine = true;
        return this;
    }

    public DialogBaseBuilder setSubTitle(String subTitle) {
        mSubTitle = subTitle;
        return this;
    }

    public DialogBaseBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public DialogBaseBuilder setTwoBtn(String leftButtonString, String rightButtonString, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        mLeftButtonString = leftButtonString;
        mRightButtonString = rightButtonString;
        mLeftClickListener = leftClickListener;
        mRightClickListener = rightClickListener;
        return this;
    }
}
