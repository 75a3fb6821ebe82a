/*
 * Builds and shows two kinds of AlertDialog: a confirm/cancel prompt that reports the choice
 * through a boolean callback, and a dialog around a caller-supplied view whose confirm button runs
 * a caller-supplied listener.
 */
package com.alrilor.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alrilor.android.R;

public class DialogUtil {

    public interface DialogCallBack {
        public void dialogCallBack(final boolean ok);
    }

    /**
     * Maps the clicked button to the callback: positive gives true, negative dismisses and gives
     * false, and any other button only dismisses without calling back. The callback must be
     * non-null by the time a button is clicked.
     */
    static class DialogPromptListener implements DialogInterface.OnClickListener{

        private DialogCallBack callBack;

        public DialogPromptListener(DialogCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    callBack.dialogCallBack(true);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    callBack.dialogCallBack(false);
                    break;
                default:
                    dialog.dismiss();
            }

        }
    }

    /**
     * The title is plain text and the button labels come from the confirm and cancel string
     * resources. Each button gets its own listener instance wrapping the same callback.
     */
    public static void confirmDialog(Activity context, String title,
                                     DialogCallBack back){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setPositiveButton(context.getString(R.string.confirm),
                new DialogPromptListener(back));
        dialog.setNegativeButton(context.getString(R.string.cancel),
                new DialogPromptListener(back));
        dialog.create().show();
    }



    /**
     * The message argument is a string resource id used as the title. Cancel only dismisses and
     * never reaches confirmListener.
     */
    public static void showTextDialog(final Context context, int message, View view, DialogInterface.OnClickListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(message).setView(view).
                setPositiveButton(R.string.confirm, confirmListener).
                setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
