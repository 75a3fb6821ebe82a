/*
 * Collects dialog settings through chained setters and turns them into a CouplemeDialog in
 * build(). Each setter stores one value and returns this same builder, so calls chain in any order
 * before build(). build() chooses the one-button or two-button dialog constructor from the stored
 * values, and anything left unset reaches the dialog as null, 0 or false. Only the two-button path
 * passes the input validation flag on.
 */
package com.alrilor.android.customview.dialog;

import android.content.Context;
import android.view.View;

public class CouplemeDialogBuilder {

    /**
     * Context
     */
    private Context mContext;

    /**
     * 제목
     */
    private String mTitle;

    /**
     * 서브 제목
     */
    private String mSubTitle;

    /**
     * 내용
     */
    private String mContent;

    /**
     * 내용 이미지 리소스 아이디
     */
    private int mResId;

    /**
     * input box 사용 유무
     */
    private boolean mEnableInputBox;

    /**
     * 버튼 영역 텍스트
     */
    private String mBtnDesc;

    /**
     * 전체 버튼 텍스트
     */
    private String mFullButtonString;

    /**
     * 전체 버튼 클릭 리스너
     */
    private View.OnClickListener mFullClickListener = null;

    /**
     * input box 일때 validation 설정 유무
     */
    private boolean mInputValidation = false;

    /**
     * 제목, 내용 line 삭제 유무
     */
    private boolean mHideLine;

    /**
     * 왼쪽 버튼 텍스트
     */
    private String mLeftButtonString;

    /**
     * 오른쪽 버튼 텍스트
     */
    private String mRightButtonString;

    /**
     * 왼쪽 버튼 클릭 리스너
     */
    private View.OnClickListener mLeftClickListener = null;

    /**
     * 오른쪽 버튼 클릭 리스너
     */
    private View.OnClickListener mRightClickListener = null;

    /**
     * input box 사용 시 힌트 텍스트
     */
    private String mEditHint;

    /**
     * input box 에 처음부터 들어가 있을 글씨
     */
    private String mEditText;

    public CouplemeDialog build() {

        // 1 button
        if (mFullClickListener != null) {
            // The choice rests on the listener, not the text: setFullBtn("OK", null) leaves
            // mFullClickListener null, so the two-button constructor runs with whatever setTwoBtn
            // stored, null if it was never called. Each build() call makes a new dialog from the
            // current fields.
            return new CouplemeDialog(
                    mContext, mTitle, mSubTitle, mContent, mResId,
                    mEnableInputBox,
                    mBtnDesc, mFullButtonString, mFullClickListener, mHideLine, mEditHint, mEditText
            );
        } else {
            // 2 buttons
            return new CouplemeDialog(
                    mContext, mTitle, mSubTitle, mContent, mResId, mEnableInputBox, mBtnDesc,
                    mLeftButtonString, mRightButtonString,
                    mLeftClickListener, mRightClickListener, mHideLine, mEditHint, mEditText, mInputValidation
            );
        }
    }

    public CouplemeDialogBuilder setBtnDesc(String btnDesc) {
        this.mBtnDesc = btnDesc;
        return this;
    }

    /**
     * This reaches the dialog only on the two-button path. There, with the input box on, it keeps
     * the right button enabled only while the box holds text.
     */
    public CouplemeDialogBuilder setCheckInputValidation(boolean flag) {
        this.mInputValidation = flag;
        return this;
    }

    /**
     * Zero means no image, because the dialog applies the resource as the content text's
     * background only when the id is nonzero.
     */
    public CouplemeDialogBuilder setContentImage(int resId) {
        this.mResId = resId;
        return this;
    }

    /**
     * Once set it stays true for this builder, since no setter clears it.
     */
    public CouplemeDialogBuilder setContentInputBox() {
        this.mEnableInputBox = true;
        return this;
    }

    public CouplemeDialogBuilder setContentText(String content) {
        this.mContent = content;
        return this;
    }

    /**
     * build() hands this context to the dialog's constructor, so it should be set before build().
     */
    public CouplemeDialogBuilder setContext(Context context) {
        this.mContext = context;
        return this;
    }

    public CouplemeDialogBuilder setEditHint(String editHint) {
        this.mEditHint = editHint;
        return this;
    }

    public CouplemeDialogBuilder setEditText(String editText) {
        this.mEditText = editText;
        return this;
    }

    public CouplemeDialogBuilder setFullBtn(String string, View.OnClickListener listener) {
        this.mFullButtonString = string;
        this.mFullClickListener = listener;
        return this;
    }

    /**
     * Like the input box flag, no setter clears this.
     */
    public CouplemeDialogBuilder setHideLine() {
        this.mHideLine = true;
        return this;
    }

    public CouplemeDialogBuilder setSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
        return this;
    }

    public CouplemeDialogBuilder setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * The dialog uses these listeners only when both are non-null. If either is null, both buttons
     * just dismiss the dialog.
     */
    public CouplemeDialogBuilder setTwoBtn(String leftBtnString, String rightBtnString,
                                           View.OnClickListener leftBtnView, View.OnClickListener rightBtnView) {
        this.mLeftButtonString = leftBtnString;
        this.mRightButtonString = rightBtnString;
        this.mLeftClickListener = leftBtnView;
        this.mRightClickListener = rightBtnView;

        return this;
    }
}
