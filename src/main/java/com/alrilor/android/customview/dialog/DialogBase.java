/*
 * Shows a custom dialog built from options chosen at construction: a title, an optional subtitle,
 * text or image content, an optional text input, and either one full-width button or a left/right
 * pair. The three constructors only store these values. Nothing is inflated until onCreate sets
 * the layout and calls initUI, which looks up the views and applies the stored options. Button
 * taps go through setClickListener wrappers that usually dismiss before calling the caller's
 * listener. In input mode with validation, a TextWatcher keeps the right button enabled only while
 * the box has text, and dismiss removes the watcher and hides the keyboard.
 */
package com.alrilor.android.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilor.android.R;
import com.alrilor.android.util.StringUtility;

public class DialogBase extends Dialog {

    private LinearLayout mTitleArea;
    private LinearLayout mContentArea;
    private LinearLayout mButtonArea;
    private TextView mTitleTxt;
    private TextView mSubTitleTxt;
    private TextView mButtonTxt;
    private TextView mContentTxt;
    private TextView mContentLine;
    private TextView mTitleLine;
    private Button mLeftButton;
    private Button mRightButton;
    private Button mFullButton;
    private EditText mContentInput;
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

    /**
     * Used only when mFullButtonString is non-null; initUI wraps it so that the full button
     * dismisses the dialog first.
     */
    private View.OnClickListener mFullClickListener = null;
    /**
     * Set only by the third constructor. When it is true and the input box is enabled, initUI
     * installs textWatcher to gate the right button.
     */
    private boolean mInputboxValidationCheck = false;
    private View.OnClickListener mLeftClickListener = null;
    private View.OnClickListener mRightClickListener = null;

    /**
     * Read only by initUI. It turns on the edit box and the delayed keyboard, and it is the only
     * path that can create textWatcher.
     */
    private boolean mEnableInputBox;
    /**
     * Non-null only from initUI in validation mode until the first dismiss. Dismiss clears it, so
     * a second dismiss skips the keyboard and listener cleanup.
     */
    private TextWatcher textWatcher = null;

    /**
     * Initial text that initUI puts in the input box; null or empty leaves the box untouched, so
     * the hint shows instead.
     */
    private String mEditText;

    /**
     * Full-button variant. The left/right labels and listeners stay null, so initUI shows only the
     * full button as long as fullButtonString is non-null. Theme id 0 makes Dialog use the
     * context's default dialog theme.
     */
    public DialogBase(Context context, String title, String subTitle, String content, int resId, boolean enableInputBox, String btnDesc, String fullButtonString, View.OnClickListener fullClickListener, boolean hideLine, String editHint, String editText) {
        super(context, 0);
        mTitle = title;
        mSubTitle = subTitle;
        mContent = content;
        mBtnDesc = btnDesc;
        mResId = resId;
        mEnableInputBox = enableInputBox;
        mHideLine = hideLine;
        mFullButtonString = fullButtonString;
        mFullClickListener = fullClickListener;
        mEditHint = editHint;
        mEditText = editText;
    }

    /**
     * Two-button variant without input validation; mInputboxValidationCheck keeps its default of
     * false.
     */
    public DialogBase(Context context, String title, String subTitle, String content, int resId, boolean enableInputBox, String btnDesc, String leftButtonString, String rightButtonString, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener, boolean hideLine, String editHint, String editText) {
        super(context, 0);
        mTitle = title;
        mSubTitle = subTitle;
        mContent = content;
        mBtnDesc = btnDesc;
        mResId = resId;
        mEnableInputBox = enableInputBox;
        mHideLine = hideLine;
        mLeftButtonString = leftButtonString;
        mRightButtonString = rightButtonString;
        mLeftClickListener = leftClickListener;
        mRightClickListener = rightClickListener;
        mEditHint = editHint;
        mEditText = editText;
    }

    /**
     * Two-button variant that can also turn on validation, which matters only when enableInputBox
     * is true.
     */
    public DialogBase(Context context, String title, String subTitle, String content, int resId, boolean enableInputBox, String btnDesc, String leftButtonString, String rightButtonString, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener, boolean hideLine, String editHint, String editText, boolean inputboxValidationCheck) {
        super(context, 0);
        mTitle = title;
        mSubTitle = subTitle;
        mContent = content;
        mBtnDesc = btnDesc;
        mResId = resId;
        mEnableInputBox = enableInputBox;
        mHideLine = hideLine;
        mLeftButtonString = leftButtonString;
        mRightButtonString = rightButtonString;
        mLeftClickListener = leftClickListener;
        mRightClickListener = rightClickListener;
        mEditHint = editHint;
        mInputboxValidationCheck = inputboxValidationCheck;
        mEditText = editText;
    }

    /**
     * Runs once from onCreate, after setContentView, so every findViewById here resolves against
     * dialog_base. The order of steps matters: content text and image make the content line
     * visible, the input box then makes it INVISIBLE, and mHideLine is checked last so it makes
     * both lines GONE whatever came before.
     */
    private void initUI() {
        mTitleArea = (LinearLayout) findViewById(R.id.title_area);
        mContentArea = (LinearLayout) findViewById(R.id.content_area);
        mButtonArea = (LinearLayout) findViewById(R.id.button_area);
        mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mSubTitleTxt = (TextView) findViewById(R.id.subtitle_txt);
        mButtonTxt = (TextView) findViewById(R.id.button_txt);
        mContentTxt = (TextView) findViewById(R.id.content_txt);
        mTitleLine = (TextView) findViewById(R.id.title_line);
        mContentLine = (TextView) findViewById(R.id.content_line);
        mLeftButton = (Button) findViewById(R.id.btn_left);
        mRightButton = (Button) findViewById(R.id.btn_right);
        mFullButton = (Button) findViewById(R.id.btn_full);
        mContentInput = (EditText) findViewById(R.id.content_input);

        // The title is set as given with no null check; the subtitle, by contrast, is removed from
        // the layout when it is null.
        mTitleTxt.setText(mTitle);
        if (mSubTitle != null) {
            mSubTitleTxt.setText(mSubTitle);
        } else {
            mSubTitleTxt.setVisibility(View.GONE);
        }

        if (mContent != null) {
            mContentTxt.setText(mContent);
            mContentLine.setVisibility(View.VISIBLE);
            mContentArea.setVisibility(View.VISIBLE);
            mContentTxt.setVisibility(View.VISIBLE);
        }

        // A non-zero resource id becomes the background of the content text view, so text and
        // image share one view when both are set.
        if (mResId != 0) {
            mContentLine.setVisibility(View.VISIBLE);
            mContentTxt.setBackgroundResource(mResId);
            mContentArea.setVisibility(View.VISIBLE);
            mContentTxt.setVisibility(View.VISIBLE);
        }

        if (mEnableInputBox) {
            // INVISIBLE rather than GONE keeps the divider's space in the layout while hiding it.
            mContentLine.setVisibility(View.INVISIBLE);
            mContentArea.setVisibility(View.VISIBLE);
            mContentInput.setVisibility(View.VISIBLE);
            // The keyboard request is delayed inside showKeyboard, so it runs after initUI and
            // onCreate have returned.
            showKeyboard(mContentInput);

            if (mEditHint != null && mEditHint.length() > 0) {
                mContentInput.setHint(mEditHint);
            }

            if (mEditText != null && mEditText.length() > 0) {
                mContentInput.setText(mEditText);
            }

            if (mInputboxValidationCheck) {
                // Right button is only enabled while the input box is not empty
                textWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s != null) {
                            int length = s.length();
                            if (mRightButton != null) {
                                // A zero length, for example after deleting the last character,
                                // disables the button; any single character, even a space, enables
                                // it again.
                                if (length <= 0) {
                                    mRightButton.setEnabled(false);
                                } else {
                                    mRightButton.setEnabled(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                mContentInput.addTextChangedListener(textWatcher);
                // The watcher reacts only to later edits, so the starting state of the button has
                // to be set here by hand.
                mRightButton.setEnabled(false);
            } else {
                if (textWatcher != null) {
                    mContentInput.removeTextChangedListener(textWatcher);
                }
            }
        }

        // A null description removes button_txt from the layout; otherwise its text is shown.
        if (mBtnDesc != null) {
            mButtonTxt.setText(mBtnDesc);
            mButtonTxt.setVisibility(View.VISIBLE);
        } else {
            mButtonTxt.setVisibility(View.GONE);
        }

        // The full button wins whenever its label is non-null. Otherwise both side buttons are
        // shown, even if their labels are null.
        if (mFullButtonString != null) {
            setClickListener(mFullClickListener);
            mFullButton.setText(mFullButtonString);
            mFullButton.setVisibility(View.VISIBLE);
        } else {
            mLeftButton.setText(mLeftButtonString);
            mRightButton.setText(mRightButtonString);
            mLeftButton.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.VISIBLE);
            setClickListener(mLeftClickListener, mRightClickListener);
        }

        if (mHideLine) {
            mTitleLine.setVisibility(View.GONE);
            mContentLine.setVisibility(View.GONE);
        }
    }

    /**
     * Puts a wrapper on the full button that dismisses the dialog and then, if a listener was
     * given, calls it with the clicked view.
     */
    private void setClickListener(final View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mFullButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onClickListener.onClick(v);
                }
            });
        }
        // This is the listener that stays on the button, because a view keeps only its last click
        // listener. With a null caller listener, a tap still dismisses.
        mFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * When both listeners are given, they are attached directly, so neither button dismisses the
     * dialog and the callers must do it. If either listener is null, both buttons get wrappers
     * that dismiss first and then call whichever listener exists.
     */
    private void setClickListener(final View.OnClickListener leftClickListener, final View.OnClickListener rightClickListener) {
        if (leftClickListener != null && rightClickListener != null) {
            mLeftButton.setOnClickListener(leftClickListener);
            mRightButton.setOnClickListener(rightClickListener);
        } else {
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (leftClickListener != null) {
                        leftClickListener.onClick(v);
                    }
                }
            });
            mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (rightClickListener != null) {
                        rightClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Cleanup runs only in validation mode, where textWatcher is set. The keyboard is hidden
     * through the input box's window token before super.dismiss removes the window.
     */
    @Override
    public void dismiss() {
        if (textWatcher != null) {
            if (mContentInput != null) {
                hideKeyboard(mContentInput);
                mContentInput.removeTextChangedListener(textWatcher);
                textWatcher = null;
            }
        }
        super.dismiss();
    }

    /**
     * Returns the box text with leading and trailing whitespace trimmed, for example "  abc "
     * gives "abc". Before onCreate has run the view is unset and null is returned.
     */
    public String getInputData() {
        if (mContentInput != null) {
            return mContentInput.getText().toString().trim();
        }
        return null;
    }

    /**
     * Uses the view's window token, so it has an effect only while the view is attached to a
     * window; a null view does nothing.
     */
    public void hideKeyboard(View v) {
        if (v != null) {
            IBinder binder = v.getWindowToken();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binder, 0);
        }
    }

    /**
     * requestWindowFeature must come before setContentView, or Android throws. The transparent
     * window background lets only the layout's own backgrounds show. initUI needs the inflated
     * views, so it runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        initUI();
    }

    /**
     * Does nothing before onCreate. A null or empty string clears the box and any other text
     * replaces it; in validation mode either change also passes through textWatcher.
     */
    public void setInputData(String text) {
        if (mContentInput != null) {
            if (StringUtility.isNotNullOrEmpty(text)) {
                mContentInput.setText(text);
            } else {
                mContentInput.setText("");
            }
        }
    }

    /**
     * Posts a task to the view's queue with a 500 ms delay. When it runs, the view takes focus and
     * the keyboard is requested with SHOW_FORCED. A null view does nothing.
     */
    public void showKeyboard(View v) {
        if (v != null) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    v.requestFocus();
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                }
            }, 500);
        }
    }
}
