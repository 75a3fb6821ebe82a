/*
 * Builds and shows the app's modal dialogs on an Activity: a spinner picker, single-line and
 * multi-line text input, a confirm prompt and two MkProtoServerDto detail dialogs, plus simple
 * alerts built with CouplemeDialogBuilder. Each show method inflates a layout into a new untitled
 * Dialog with a transparent window background, fills optional views only for non-null arguments,
 * wires the confirm and cancel buttons, then shows it and catches and prints a BadTokenException.
 * The input and confirm callbacks run synchronously inside the click handler and return null for
 * success or a message to display in the error_alert view. A separate weakly held static slot,
 * managed by getDialogInstance and setDialog, dismisses a still-showing earlier dialog when it is
 * replaced. The slide animations are static and shared by every dialog this class shows.
 */
package com.alrilor.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.customview.dialog.CouplemeDialog;
import com.alrilor.android.customview.dialog.CouplemeDialogBuilder;
import com.alrilor.android.model.MkProtoServerDto;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All members are static, so the dialog slot and the animations below are shared by every caller
 * in the process.
 */
public class DialogUtility {

  /**
   * Loaded once, when the class is first used, from the application context rather than an
   * Activity, so they can outlive any Activity that shows a dialog; one Animation instance is
   * started on whichever error view needs it.
   */
  private static Animation slideDownAmin =
      AnimationUtils.loadAnimation(AlriLorApplication.getInstance(),
          R.anim.slide_down);
  private static Animation slideUpAmin = AnimationUtils.loadAnimation(AlriLorApplication.getInstance(),
      R.anim.slide_up);

  private static Logger logger = Logger.getLogger(DialogUtility.class);
  /**
   * Only a weak reference is held, so once no caller keeps the returned Dialog it can be collected
   * and get() returns null; the methods below then treat the slot as empty and skip dismissal.
   */
  private static WeakReference<Dialog> dialog;

  /**
   * Delegates with theme 0, which Android's Dialog constructor treats as "use the context's
   * default dialog theme".
   */
  public static Dialog getDialogInstance(Activity activity) {
    return getDialogInstance(activity, 0);
  }

  /**
   * Always returns a brand-new Dialog; the stored one is only dismissed if it is still showing,
   * never reused.
   */
  public static Dialog getDialogInstance(Activity activity, int theme) {
    // Both the null reference and a collected referent count as empty, so the else branch handles
    // a first call and a dialog already freed by the garbage collector the same way.
    if (dialog != null && dialog.get() != null) {
      Dialog dialog = DialogUtility.dialog.get();
      if (dialog.isShowing()) {
        try {
          // Dismiss can throw if the dialog's Activity window is already gone; the error is logged
          // so that a new dialog can still be created and returned.
          dialog.dismiss();
        } catch (Exception e) {
          logger.e(e);
        }
        DialogUtility.dialog = null;
      }
      // The result of get() is read straight after construction while the local new Dialog is
      // still reachable through the reference just stored, so the returned value is not null here.
      DialogUtility.dialog = new WeakReference<>(new Dialog(activity, theme));
      return DialogUtility.dialog.get();
    } else {
      DialogUtility.dialog = new WeakReference<>(new Dialog(activity, theme));
      return DialogUtility.dialog.get();
    }
  }

  /**
   * Replaces the tracked dialog with one the caller built: any previous dialog still showing is
   * dismissed first, and unlike getDialogInstance a failure in dismiss is not caught.
   */
  public static Dialog setDialog(Dialog dialog) {
    if (DialogUtility.dialog != null) {
      Dialog oldDialog = DialogUtility.dialog.get();
      if (oldDialog != null && oldDialog.isShowing()) {
        oldDialog.dismiss();
      }
    }

    // Passing null clears the slot and returns null, which lets a caller forget the tracked dialog
    // after dismissing any showing one.
    if (dialog == null) {
      DialogUtility.dialog = null;
      return null;
    } else {
      DialogUtility.dialog = new WeakReference<>(dialog);
      return DialogUtility.dialog.get();
    }
  }

  /**
   * Receives the dialog along with the chosen item so the implementer can act on it; selection
   * does not wait for the callback before scheduling dismissal.
   */
  public interface MaterialSpinnerDialogCallback {
    void selected(Dialog dialog, String selectedItem);
  }
  /**
   * callback must be non-null because the selection listener calls it without a check; items must
   * be a mutable list when selectedItem is given.
   */
  public static void showMaterialSpinnerDialog(final Activity context, String title, List<String> items,
                                               String selectedItem, final MaterialSpinnerDialogCallback callback) {
    // A null Activity makes the method a no-op, so callers can pass a possibly detached Activity
    // without a check.
    if (context == null) return;

    final Dialog dialog = new Dialog(context);
    View spinnerView = View.inflate(context, R.layout.dialog_material_spinner, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(spinnerView);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    if (title != null)
      ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
    // Inserts into the caller's own list at index 0 so the current choice appears first; a
    // fixed-size list such as Arrays.asList throws UnsupportedOperationException here, and an item
    // already in the list will then appear twice.
    if (selectedItem != null)
      items.add(0, selectedItem);

    MaterialSpinner spinner = (MaterialSpinner) dialog.findViewById(R.id.selector_spinner);
    spinner.setItems(items);
    // The callback fires at once, but the dialog stays up for 1000 ms so the user sees the picked
    // value before it closes.
    spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
      @Override
      public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
        callback.selected(dialog, item);
        // new Handler() binds to the looper of the thread running the listener, which is the UI
        // thread for a view callback, so dismiss runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            dialog.dismiss();
          }
        }, 1000);
      }
    });

    TextView cancelButton = (TextView) dialog.findViewById(R.id.btn_cancel);
    cancelButton.setOnClickListener(v -> dialog.dismiss());
    // A back press or outside touch cancels the dialog, and this listener routes that straight to
    // dismiss without telling the callback.
    dialog.setOnCancelListener(DialogInterface::dismiss);

    // show() throws BadTokenException when the Activity's window token is no longer valid, for
    // example while it is finishing; the dialog is then simply not displayed.
    try {
      dialog.show();
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
  }

  /**
   * Contract: return null when the input was accepted, or a non-null message that the dialog shows
   * as the error text.
   */
  public interface SingleInputDialogCallback {
    String submitText(String input);
  }

  /**
   * activity is required for resources and as the dialog context; title, txtBody, editTextHint,
   * confirmBtnText and succNotifyText may each be null to keep the layout's defaults or hide the
   * body text.
   */
  public static void showSingleInputDialog(final Activity activity, String title,
                                           String txtBody, String editTextHint,
                                           final String confirmBtnText, final String succNotifyText,
                                           final SingleInputDialogCallback callback) {
    if (activity == null) return;

    final Dialog dialog = new Dialog(activity);
    final View view = View.inflate(activity, R.layout.dialog_single_input, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    if (title != null)
      ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);

    // A null body hides the view with GONE rather than leaving empty space, so the input sits
    // directly under the title.
    if (txtBody != null)
      ((TextView) dialog.findViewById(R.id.dialog_txt_body)).setText(txtBody);
    else
      ((TextView) dialog.findViewById(R.id.dialog_txt_body)).setVisibility(View.GONE);

    final EditText edtText = ((EditText) dialog.findViewById(R.id.edit_text_input));
    final TextView edtError = ((TextView) dialog.findViewById(R.id.error_alert));

    final View processingIndicator = dialog.findViewById(R.id.processing_indicator);

    if (editTextHint != null)
      edtText.setHint(editTextHint);

    final TextView btnConfirm = (TextView) dialog.findViewById(R.id.btn_confirm);
    // Captured before confirmBtnText is applied below, so when it is null the layout's original
    // button text is what edits restore after a failed submit.
    final CharSequence confirmLabel = confirmBtnText != null ? confirmBtnText : btnConfirm.getText();
    edtText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This fires on every edit, so after a failure the button label goes back to
        // the confirm label and the error line hides as soon as the user types.
        btnConfirm.setText(confirmLabel);
        edtError.setVisibility(View.GONE);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    final View btnCancel = dialog.findViewById(R.id.btn_cancel);

    if (confirmBtnText != null)
      btnConfirm.setText(confirmBtnText);
    btnConfirm.setOnClickListener(v -> {
      if (new AtomicBoolean(false).compareAndSet(true, true)) {
        return;
      }

      // The text is read once per click and passed as a plain String, so later edits do not affect
      // the value given to the callback.
      String inputText = edtText.getText().toString();

      // Cancel is disabled for the whole submit; it is re-enabled only on the failure path, so
      // after success or with no callback the user cannot cancel during the close delay.
      btnCancel.setEnabled(false);
      if (callback != null) {

        // Labels and states are set before the callback runs, but because submitTextArea-style
        // callbacks here run synchronously on this thread, they are shown only if the callback
        // returns or yields to the UI loop.
        btnConfirm.setText(activity.getResources().getText(R.string.button_submitting));
        btnConfirm.setEnabled(false);
        processingIndicator.setVisibility(View.VISIBLE);

        // null from the callback means success; any other string is treated as the error message,
        // including an empty string.
        final String ret = callback.submitText(inputText);
        if (ret == null) {
          // On success the error_alert view is reused as a green confirmation line, falling back
          // to the same success string used for the button when succNotifyText is null.
          btnConfirm.setText(activity.getResources().getText(R.string.button_submit_succ));
          edtError.setTextColor(activity.getResources().getColor(R.color.green_complete));
          if (succNotifyText != null)
            edtError.setText(succNotifyText);
          else
            edtError.setText(activity.getResources().getText(R.string.button_submit_succ));
          processingIndicator.setVisibility(View.GONE);
          edtError.setVisibility(View.VISIBLE);
          edtError.startAnimation(slideDownAmin);
          // Confirm and cancel stay disabled for these 1000 ms, so the user cannot start another
          // submit while the success message is visible.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              dialog.dismiss();
            }
          }, 1000);
        } else {
          // Failure re-enables both buttons and shows the returned message; typing then restores
          // the button label and hides the error through the TextWatcher above.
          btnConfirm.setEnabled(true);
          btnCancel.setEnabled(true);
          btnConfirm.setText(activity.getResources().getText(R.string.button_submit_fail));
          processingIndicator.setVisibility(View.GONE);
          edtError.setText(ret);
          edtError.setVisibility(View.VISIBLE);
          edtError.startAnimation(slideDownAmin);
        }
      } else {
        // With no callback the confirm button just closes the dialog, after cancel has already
        // been disabled.
        dialog.dismiss();
      }
    });

    TextView cancelButton = (TextView) dialog.findViewById(R.id.btn_cancel);
    cancelButton.setOnClickListener(view1 -> dialog.dismiss());
    dialog.setOnCancelListener(DialogInterface::dismiss);

    try {
      dialog.show();
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same null-for-success contract as SingleInputDialogCallback, for multi-line input.
   */
  public interface TextAreaInputDialogCallback {
    String submitTextArea(String input);
  }

  /**
   * EDIT_TEXT_INITAL pre-fills the text area, so the callback receives the edited version of that
   * text; buttons are not disabled during submit.
   */
  public static void showTextAreaDialog(final Activity activity, final String title,
                                        final String EDIT_TEXT_INITAL,
                                        String hint, final String buttonText, final String succNotifyText,
                                        final TextAreaInputDialogCallback callback) {
    if (activity == null) return;

    final Dialog dialog = new Dialog(activity);
    final View view = View.inflate(activity, R.layout.dialog_textarea_input, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    if (title != null)
      ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);

    final TextView edtError = (TextView) dialog.findViewById(R.id.error_alert);
    final EditText edtText = (EditText) dialog.findViewById(R.id.edit_text_input);
    if (hint != null)
      edtText.setHint(hint);
    // Set before the TextWatcher is attached, so the initial text does not trigger its
    // error-hiding code.
    edtText.setText(EDIT_TEXT_INITAL);
    edtText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Any edit hides an error shown from a previous failed submit.
        edtError.setVisibility(View.GONE);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
    if (buttonText != null)
      btnConfirm.setText(buttonText);
    btnConfirm.setOnClickListener(v -> {
      if (new AtomicBoolean(false).compareAndSet(true, true)) {
        return;
      }

      String inputText = edtText.getText().toString();

      // The callback runs synchronously; the dialog stays open, with the error shown, until it
      // returns null.
      if (callback != null) {
        final String ret = callback.submitTextArea(inputText);
        if (ret == null) {
          edtError.setTextColor(activity.getResources().getColor(R.color.green_complete));
          if (succNotifyText != null)
            edtError.setText(succNotifyText);
          else
            edtError.setText("success");
          // The success text and animation start immediately before dismiss on the same pass, so
          // with no delay the dialog closes right away instead of waiting for the message.
          edtError.setVisibility(View.VISIBLE);
          edtError.startAnimation(slideDownAmin);
          dialog.dismiss();
        } else {
          edtError.setText(ret);
          edtError.setVisibility(View.VISIBLE);
          edtError.startAnimation(slideDownAmin);
        }
      } else {
        // Without a callback confirm behaves like cancel.
        dialog.dismiss();
      }
    });

    Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
    cancelButton.setOnClickListener(view1 -> dialog.dismiss());
    dialog.setOnCancelListener(DialogInterface::dismiss);

    try {
      dialog.show();
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
  }

  /**
   * Receives the id given to showConfirmDialog and returns null on success or an error message to
   * display.
   */
  public interface ConfirmDialogCallback {
    String confirmButtonClicked(String id);
  }

  /**
   * id is not shown; it is only handed back to the callback so one dialog layout can confirm
   * actions on different items.
   */
  public static void showConfirmDialog(final Activity activity, final String id,
                                       String txtBody,
                                       String txtMessage, final String buttonText, final String succNotifyText,
                                       final ConfirmDialogCallback callback) {
    if (activity == null) return;

    final Dialog dialog = new Dialog(activity);
    View view = View.inflate(activity, R.layout.dialog_confirm, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    if (txtBody != null)
      ((TextView) dialog.findViewById(R.id.dialog_txt_body)).setText(txtBody);
    if (txtMessage != null)
      ((TextView) dialog.findViewById(R.id.dialog_txt_message)).setText(txtMessage);

    Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
    if (buttonText != null)
      btnConfirm.setText(buttonText);

    TextView edtError = (TextView) dialog.findViewById(R.id.error_alert);
    // Shared by every click on this dialog's confirm button, so it is the gate that stops the
    // callback running twice for one dialog.
    final AtomicBoolean confirmed = new AtomicBoolean(false);
    btnConfirm.setOnClickListener(v -> {
      // compareAndSet only succeeds for the first click while the flag is false; every later click
      // returns here until the flag is reset.
      if (!confirmed.compareAndSet(false, true)) {
        return;
      }

      if (callback != null) {
        String ret = callback.confirmButtonClicked(id);
        if (ret == null) {
          edtError.setTextColor(activity.getResources().getColor(R.color.green_complete));
          if (succNotifyText != null)
            edtError.setText(succNotifyText);
          else
            edtError.setText("success");
          edtError.setVisibility(View.VISIBLE);
          edtError.startAnimation(slideDownAmin);
          // The flag stays true after success, so clicks during this 500 ms wait before dismissal
          // are ignored.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              dialog.dismiss();
            }
          }, 500);
        } else {
          // Resetting the flag on failure lets the user press confirm again after reading the
          // error.
          confirmed.set(false);
          edtError.setText(ret);
          edtError.setVisibility(View.VISIBLE);
          edtError.startAnimation(slideDownAmin);
        }
      } else {
        dialog.dismiss();
      }
    });

    Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
    cancelButton.setOnClickListener(v -> dialog.dismiss());
    dialog.setOnCancelListener(DialogInterface::dismiss);

    try {
      dialog.show();
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns a String, but the dialog below does not read it; cancelButtonClicked is only called
   * from the cancel button.
   */
  public interface MkProtoInfoDialogCallback {
    String confirmButtonClicked(final MkProtoServerDto newServer);
    void cancelButtonClicked();
  }

  /**
   * MkProtoInfoData must be non-null, since its getters are called without a check; txtBody is
   * written into the title view.
   */
  public static void showMkProtoInfoDialog(final Activity activity, String txtBody, String buttonText,
                                           final MkProtoServerDto MkProtoInfoData,
                                           final MkProtoInfoDialogCallback callback) {
    if (activity == null) return;

    final Dialog dialog = new Dialog(activity);
    View view = View.inflate(activity, R.layout.dialog_info_server_mkproto, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // Each caption and value pair is revealed only when its field is set: strings when non-null,
    // numbers when non-zero; a pair whose field is unset keeps the visibility it has in the
    // layout.
    if (MkProtoInfoData.getName() != null) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_name_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_name)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_name)).setText(MkProtoInfoData.getName());
    }

    if (MkProtoInfoData.getDescription() != null) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_description_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_description)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_description)).setText(MkProtoInfoData.getDescription());
    }

    if (MkProtoInfoData.getHost() != null) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_host_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_host)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_host)).setText(MkProtoInfoData.getHost());
    }

    // A port of 0 counts as unset, so that row is not revealed.
    if (MkProtoInfoData.getPort() != 0) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_port_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_port)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_port)).setText(String.valueOf(MkProtoInfoData.getPort()));
    }

    if (MkProtoInfoData.getEncrypt_method() != null) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_method_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_method)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_method)).setText(MkProtoInfoData.getEncrypt_method());
    }

    if (MkProtoInfoData.getEncrypt_pass() != null) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_pass_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_pass)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_pass)).setText(MkProtoInfoData.getEncrypt_pass());
    }

    if (MkProtoInfoData.getPadding_length() != 0) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_padding_length_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_padding_length)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_padding_length)).setText(String.valueOf(MkProtoInfoData.getPadding_length()));
    }

    if (MkProtoInfoData.getTimeout() != 0) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_timeout_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_timeout)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_timeout)).setText(String.valueOf(MkProtoInfoData.getTimeout()));
    }

    // txtBody fills the dialog_title view, not a body view.
    if (txtBody != null)
      ((TextView) dialog.findViewById(R.id.dialog_title)).setText(txtBody);

    Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
    if (buttonText != null)
      btnConfirm.setText(buttonText);

    final TextView edtError = (TextView) dialog.findViewById(R.id.error_alert);
    btnConfirm.setOnClickListener(v -> {
      if (new AtomicBoolean(false).compareAndSet(true, true)) {
        return;
      }

      // Confirm always calls the callback first and then closes the dialog, whatever the callback
      // returns.
      if (callback != null)
        callback.confirmButtonClicked(MkProtoInfoData);
      dialog.dismiss();
    });

    Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
    // The dialog is dismissed before the callback runs, so a callback that opens another dialog
    // does so after this one is closed.
    cancelButton.setOnClickListener(v -> {
      dialog.dismiss();
      if (callback != null)
        callback.cancelButtonClicked();
    });
    // A back press or outside touch closes the dialog without calling cancelButtonClicked, unlike
    // the cancel button.
    dialog.setOnCancelListener(DialogInterface::dismiss);

    try {
      dialog.show();
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same shape as MkProtoInfoDialogCallback, used by the removal dialog.
   */
  public interface MkProtoRemoveDialogCallback {
    String removeServerButtonClicked(final MkProtoServerDto newServer);
    void cancelServerButtonClicked();
  }

  /**
   * Fills the same server rows as showMkProtoInfoDialog, with the same non-null and non-zero
   * rules, into the removal layout.
   */
  public static void showMkProtoRemoveDialog(final Activity activity, String txtBody, String buttonText,
                                           final MkProtoServerDto MkProtoInfoData,
                                           final MkProtoRemoveDialogCallback callback) {
    if (activity == null) return;

    final Dialog dialog = new Dialog(activity);
    View view = View.inflate(activity, R.layout.dialog_remove_server_mkproto, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    if (MkProtoInfoData.getName() != null) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_name_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_name)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_name)).setText(MkProtoInfoData.getName());
    }

    if (MkProtoInfoData.getDescription() != null) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_description_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_description)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_description)).setText(MkProtoInfoData.getDescription());
    }

    if (MkProtoInfoData.getHost() != null) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_host_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_host)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_host)).setText(MkProtoInfoData.getHost());
    }

    if (MkProtoInfoData.getPort() != 0) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_port_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_port)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_port)).setText(String.valueOf(MkProtoInfoData.getPort()));
    }

    if (MkProtoInfoData.getEncrypt_method() != null) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_method_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_method)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_method)).setText(MkProtoInfoData.getEncrypt_method());
    }

    if (MkProtoInfoData.getEncrypt_pass() != null) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_pass_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_pass)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_encryption_pass)).setText(MkProtoInfoData.getEncrypt_pass());
    }

    if (MkProtoInfoData.getPadding_length() != 0) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_padding_length_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_padding_length)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_padding_length)).setText(String.valueOf(MkProtoInfoData.getPadding_length()));
    }

    if (MkProtoInfoData.getTimeout() != 0) {
      ((TextView) dialog.findViewById(R.id.mkproto_info_timeout_caption)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_timeout)).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.mkproto_info_timeout)).setText(String.valueOf(MkProtoInfoData.getTimeout()));
    }

    if (txtBody != null)
      ((TextView) dialog.findViewById(R.id.dialog_title)).setText(txtBody);

    Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
    if (buttonText != null)
      btnConfirm.setText(buttonText);

    final TextView edtError = (TextView) dialog.findViewById(R.id.error_alert);
    // The remove callback runs and the dialog is dismissed on every confirm press.
    btnConfirm.setOnClickListener(v -> {
      if (new AtomicBoolean(false).compareAndSet(true, true)) {
        return;
      }

      if (callback != null)
        callback.removeServerButtonClicked(MkProtoInfoData);
      dialog.dismiss();
    });

    Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
    // Dismisses first and then notifies; a back press skips cancelServerButtonClicked through the
    // cancel listener below.
    cancelButton.setOnClickListener(v -> {
      dialog.dismiss();
      if (callback != null)
        callback.cancelServerButtonClicked();
    });
    dialog.setOnCancelListener(DialogInterface::dismiss);

    try {
      dialog.show();
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
  }

  /**
   * dialog must be non-null with a window; the soft-input mode is applied to that window only.
   */
  public static void hideKeyboard(Dialog dialog) {
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  /**
   * Shortest form: no title, no listener, cancelable, so the message is shown in the title slot.
   */
  public static void alert(Context context, String message) {
    alert(context, null, message, null, true);
  }

  // the really base alert function.
  public static void alert(Context context, String title, String message, DialogInterface.OnClickListener listener, boolean cancelable) {
    // With a non-empty title the message goes in the content text; otherwise the message itself
    // becomes the title and no content text is set.
    CouplemeDialogBuilder builder = new CouplemeDialogBuilder();
    builder.setContext(context);
    if (StringUtility.isNotNullOrEmpty(title)) {
      builder.setTitle(title);
      builder.setContentText(message);
    }
    else
      builder.setTitle(message);
    builder.setHideLine();
    // The button label is read from the application's resources rather than the passed context, so
    // it does not follow the theme or configuration of that context.
    builder.setFullBtn(AlriLorApplication.getCurrentApplication().getString(R.string.confirm), v -> {
      // Listeners receive a null DialogInterface and which = -3, so they must not dereference the
      // dialog argument.
      if (listener != null)
        listener.onClick(null, -3);
    });
    CouplemeDialog dialog = builder.build();
    // cancelable is applied after build, so it decides whether a back press can close the alert.
    dialog.setCancelable(cancelable);
    dialog.show();
  }

  public static void alert(Context context, String title, String message) {
    alert(context, title, message, null, true);
  }

  /**
   * The int overloads resolve string resource ids through the application context; an invalid id
   * throws Resources.NotFoundException from getString.
   */
  public static void alert(Context context, int message) {
    alert(context, null, AlriLorApplication.getCurrentApplication().getString(message), null, true);
  }

  public static void alert(Context context, int message, DialogInterface.OnClickListener listener) {
    alert(context, null, AlriLorApplication.getCurrentApplication().getString(message), listener, true);
  }

  /**
   * Both ids are resolved up front, so a title resource that is an empty string falls back to
   * showing the message as the title.
   */
  public static void alert(Context context, int title, int message, DialogInterface.OnClickListener listener) {
    alert(context, AlriLorApplication.getCurrentApplication().getString(title), AlriLorApplication.getCurrentApplication().getString(message), listener, true);
  }

}
