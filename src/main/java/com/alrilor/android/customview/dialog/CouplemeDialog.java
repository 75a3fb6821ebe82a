package com.alrilor.android.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

/**
 * Dialog with a title, an optional subtitle, text or image content, an optional input box, and
 * either one full-width button or a left/right pair. Views are looked up only in initUI from
 * onCreate, so the view fields stay null until the dialog is first created.
 */
public class CouplemeDialog extends Dialog {
    /** 다이얼로그 제목 영역 */
    private LinearLayout mTitleArea;

    /** 다이얼로그 내용 영역 */
    private LinearLayout mContentArea;

    /** 다이얼로그 버튼 영역 */
    private LinearLayout mButtonArea;

    /** 왼쪽 버튼 */
    private Button mLeftButton;

    /** 오른쪽 버튼 */
    private Button mRightButton;

    /** 전체 버튼 */
    private Button mFullButton;

    /** 전체 버튼 클릭 리스너 */
    private View.OnClickListener mFullClickListener = null;

    /** input box일 경우 validation 체크 여부 */
    private boolean mInputboxValidationCheck = false;

    /** 왼쪽 버튼 클릭 리스너 */
    private View.OnClickListener mLeftClickListener = null;

    /** 오른쪽 버튼 클릭 리스너 */
    private View.OnClickListener mRightClickListener = null;

    /** 제목 텍스트 TextView */
    private TextView mTitleTxt;

    /** 서브제목 텍스트 TextView */
    private TextView mSubTitleTxt;

    /** 버튼영역 설명 텍스트 TextView */
    private TextView mButtonTxt;

    /** 내용 영역 텍스트 TextView */
    private TextView mContentTxt;

    /** 내용 영역 input box */
    private EditText mContentInput;

    /** 제목 밑줄 Line */
    private TextView mTitleLine;

    /** 내용 밑줄 Line */
    private TextView mContentLine;

    /** 제목 텍스트 */
    private String mTitle;

    /** 서브 제목 텍스트 */
    private String mSubTitle;

    /** 내용 텍스트 */
    private String mContent;

    /** input box 힌트용 텍스트 */
    private String mEditHint;

    /** 이미 input box에 기존에 쓰여진 text */
    private String mEditText;

    /** 내용 이미지 리소스 아이디 */
    private int mResId;

    /** 버튼영역 설명 텍스트 */
    private String mBtnDesc;

    /** 왼쪽 버튼 텍스트 */
    private String mLeftButtonString;

    /** 오른쪽 버튼 텍스트 */
    private String mRightButtonString;

    /** 전체버튼 텍스트 */
    private String mFullButtonString;

    /** 내용 영역 input box 사용 유무 **/
    private boolean mEnableInputBox;

    /** 상단 하단 밑줄 안 보이게 할지 유무 **/
    private boolean mHideLine;

    /** inputBox 의 text watcher 정의 */
    private TextWatcher textWatcher = null;

    /**
     * 2개 버튼을 가지는 다이얼로그 class
     *
     * @param context
     * @param title
     * @param SubTitle
     * @param content
     * @param imagesource
     * @param enableInputBox
     * @param btn_desc
     * @param leftbutton
     * @param rightbutton
     * @param leftClickListener
     * @param rightClickaListener
     * @param hideLine
     * @param editHint
     * @param editText
     */
    public CouplemeDialog(Context context, String title, String SubTitle, String content, int imagesource, boolean enableInputBox,
                          String btn_desc, String leftbutton, String rightbutton, View.OnClickListener leftClickListener, View.OnClickListener rightClickaListener,
                          boolean hideLine, String editHint, String editText) {
        // Theme 0 lets Dialog fall back to the default dialog theme of the context.
        super(context, 0);

        this.mTitle = title;
        this.mSubTitle = SubTitle;
        this.mContent = content;
        this.mBtnDesc = btn_desc;
        this.mResId = imagesource;
        this.mEnableInputBox = enableInputBox;
        this.mHideLine = hideLine;
        this.mLeftButtonString = leftbutton;
        this.mRightButtonString = rightbutton;
        this.mLeftClickListener = leftClickListener;
        this.mRightClickListener = rightClickaListener;
        this.mEditHint = editHint;
        this.mEditText = editText;
    }

    /**
     * 2개 버튼을 가지는 다이얼로그 class
     *
     * @param context
     * @param title
     * @param subTitle
     * @param content
     * @param imagesource
     * @param enableInputBox
     * @param btn_desc
     * @param leftbutton
     * @param rightbutton
     * @param leftClickListener
     * @param rightClickaListener
     * @param hideLine
     * @param editHint
     * @param editText
     */
    public CouplemeDialog(Context context, String title, String subTitle, String content, int imagesource, boolean enableInputBox,
                          String btn_desc, String leftbutton, String rightbutton, View.OnClickListener leftClickListener, View.OnClickListener rightClickaListener,
                          boolean hideLine, String editHint, String editText, boolean inputboxValidationCheck) {
        super(context, 0);

        this.mTitle = title;
        this.mSubTitle = subTitle;
        this.mContent = content;
        this.mBtnDesc = btn_desc;
        this.mResId = imagesource;
        this.mEnableInputBox = enableInputBox;
        this.mHideLine = hideLine;
        this.mLeftButtonString = leftbutton;
        this.mRightButtonString = rightbutton;
        this.mLeftClickListener = leftClickListener;
        this.mRightClickListener = rightClickaListener;
        this.mEditHint = editHint;

        this.mInputboxValidationCheck = inputboxValidationCheck;

        this.mEditText = editText;
    }

    /**
     * 1개의 버튼을 가지는 다이얼로그 class
     *
     * @param context
     * @param title
     * @param SubTitle
     * @param content
     * @param imagesource
     * @param enableInputBox
     * @param btn_desc
     * @param fullbutton
     * @param clickListener
     * @param hideLine
     * @param editHint
     * @param editText
     */
    public CouplemeDialog(Context context, String title, String SubTitle, String content, int imagesource, boolean enableInputBox,
                          String btn_desc, String fullbutton, View.OnClickListener clickListener, boolean hideLine, String editHint, String editText) {
        // One-button form. A non-null fullbutton later selects the single-button layout in initUI.
        super(context, 0);

        this.mTitle = title;
        this.mSubTitle = SubTitle;
        this.mContent = content;
        this.mBtnDesc = btn_desc;
        this.mResId = imagesource;
        this.mEnableInputBox = enableInputBox;
        this.mHideLine = hideLine;
        this.mFullButtonString = fullbutton;
        this.mFullClickListener = clickListener;
        this.mEditHint = editHint;
        this.mEditText = editText;

    }

    /**
     * UI 초기화
     */
    private void initUI() {
        /* 컴포넌트 바인딩 */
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

        /* 제목 텍스트 설정 */
        mTitleTxt.setText(mTitle);

		/* 서브제목 텍스트 설정 */
        if (mSubTitle != null) {
            mSubTitleTxt.setText(mSubTitle);
        } else {
            mSubTitleTxt.setVisibility(View.GONE);
        }

		/* 내용 텍스트 설정 */
        if (mContent != null) {
            mContentTxt.setText(mContent);

            // 내용에 뭔가 뜬다면 밑줄 하나 더 생긴다
            mContentLine.setVisibility(View.VISIBLE);
            mContentArea.setVisibility(View.VISIBLE);
            mContentTxt.setVisibility(View.VISIBLE);
        }
		/* 내용 이미지 설정 */
        if (mResId != 0) {
            mContentLine.setVisibility(View.VISIBLE);
            // TODO image화
            mContentTxt.setBackgroundResource(mResId);
            mContentArea.setVisibility(View.VISIBLE);
            mContentTxt.setVisibility(View.VISIBLE);
        }

		/* input box 사용시 */
        if (mEnableInputBox) {
            // This overrides the VISIBLE set by the text or image branches above. With an input
            // box, the content line keeps its space but is not drawn.
            mContentLine.setVisibility(View.INVISIBLE);
            mContentArea.setVisibility(View.VISIBLE);
            mContentInput.setVisibility(View.VISIBLE);
            // 키보드 표시
            showKeyboard(mContentInput);

            // A null or empty hint or text leaves the layout defaults in place.
            if (mEditHint != null && mEditHint.length() > 0) {
                mContentInput.setHint(mEditHint);
            }

            if (mEditText != null && mEditText.length() > 0) {
                mContentInput.setText(mEditText);
            }

            // input box 에 대한 validation 이 필요할 경우
            if (mInputboxValidationCheck) {
                textWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s != null) {
                            int length = s.length();
                            if (mRightButton != null) {
                                // The right button is enabled only while the box holds at least
                                // one character.
                                if (length <= 0) {
                                    mRightButton.setEnabled(false);
                                } else {
                                    mRightButton.setEnabled(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                };
                mContentInput.addTextChangedListener(textWatcher);

                // beginning state follows the initial text
                mRightButton.setEnabled(mContentInput.length() > 0);
            } else {
                // if textWatcher was listening, remove it
                if (textWatcher != null) {
                    mContentInput.removeTextChangedListener(textWatcher);
                }
            }
        }

		/* 버튼영역 설명 텍스트 설정 */
        if (mBtnDesc != null) {
            mButtonTxt.setText(mBtnDesc);
            mButtonTxt.setVisibility(View.VISIBLE);
        } else {
            mButtonTxt.setVisibility(View.GONE);
        }

        // The button mode is picked by mFullButtonString, not by the listener. Any non-null text
        // shows the full button and leaves the left/right pair hidden.
        if (mFullButtonString != null) {
            setClickListener(mFullClickListener);
            mFullButton.setText(mFullButtonString);
            mFullButton.setVisibility(View.VISIBLE);
        } else {
            /* 버튼 텍스트 설정 */
            mLeftButton.setText(mLeftButtonString);
            mRightButton.setText(mRightButtonString);

            /* 버튼 보이기 */
            mLeftButton.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.VISIBLE);

            /* 버튼 클릭리스너 설정 */
            setClickListener(mLeftClickListener, mRightClickListener);
        }

        // This runs last, so it overrides every earlier visibility change of the two lines.
        if (mHideLine) {
            mTitleLine.setVisibility(View.GONE);
            mContentLine.setVisibility(View.GONE);
        }
    }

    /**
     * 버튼 클릭 리스너 설정
     *
     * @param listener
     */
    private void setClickListener(final View.OnClickListener listener) {
        if (listener != null) {
            mFullButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before the caller's listener. mContentInput keeps its
                    // reference, so getInputData still works inside the listener.
                    CouplemeDialog.this.dismiss();
                    listener.onClick(v);
                }
            });
            return;
        }

        mFullButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CouplemeDialog.this.dismiss();
            }
        });
    }

    /**
     * 버튼 클릭 리스너 설정
     *
     * @param leftListener
     * @param rightListener
     */
    private void setClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // Both listeners are required. If either is null, both buttons only dismiss and the other
        // listener is dropped. Supplied listeners are attached as they are, so they must dismiss
        // the dialog themselves.
        if (leftListener != null && rightListener != null) {
            mLeftButton.setOnClickListener(leftListener);
            mRightButton.setOnClickListener(rightListener);

        } else {
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CouplemeDialog.this.dismiss();
                }
            });
            mRightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CouplemeDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * dialog 가 닫힐 때 text watcher 가 있으면 listen 을 종료 시킨다.
     */
    @Override
    public void dismiss() {
        // The keyboard is hidden whenever the input box is used. The watcher is removed only when
        // validation attached one. Clearing textWatcher makes a second dismiss skip that block.
        if (mEnableInputBox && mContentInput != null) {
            // 키보드 숨기기
            hideKeyboard(mContentInput);
        }
        if (textWatcher != null && mContentInput != null) {
            mContentInput.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }

        super.dismiss();
    }

    /**
     * input box 에 입력된 내용을 받는다.
     */
    public String getInputData() {
        if (mContentInput != null) {
            // Returns the trimmed text. The result is null only before onCreate has bound the
            // views.
            return mContentInput.getText().toString().trim();
        }

        return null;
    }

    /**
     * 키보드 숨기기
     *
     * @param view
     */
    public void hideKeyboard(View view) {
        if (view != null) {
            IBinder token = view.getWindowToken();
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the framework rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_coupleme_base);

        /* 배경을 투명하게 한다. */
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /* UI 초기화 */
        initUI();
    }

    /**
     * input box 에 text 를 설정한다.
     */
    public void setInputData(String text) {
        // This does nothing before onCreate. Null or empty text clears the box.
        if (mContentInput != null) {
            if (StringUtility.isNotNullOrEmpty(text)) {
                mContentInput.setText(text);
            } else {
                mContentInput.setText("");
            }

        }
    }

    /**
     * 키보드 표시
     *
     * @param view
     */
    public void showKeyboard(final View view) {
        if (view != null) {
            // The task runs on the UI thread 500 ms later, after initUI has returned.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    view.requestFocus();
                    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            }, 500);
        }

    }
}
