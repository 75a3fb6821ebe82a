/*
 * Launches activities by explicit class from an Activity, a Fragment or any Context, optionally
 * passing a Bundle or one Serializable or String extra, optionally for a result, and optionally
 * finishing the caller afterwards. Extras go under DATA_OBJ, DATA_OBJ_ID or DATA_PARENT unless the
 * caller supplies a key, and the launched screen reads them back under the same key. Fragment
 * overloads use the host activity as the Intent's Context. Those that call the fragment's own
 * startActivityForResult route the result to that fragment. giveObjAndFinish is the returning
 * side: it sets RESULT_OK with a Serializable under a key, hides the soft keyboard and finishes.
 */
package com.alrilor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class TransactionUtil {

    /**
     * Works from any Context; the target is resolved as objClass in that Context's package.
     */
    public static <T> void goTo(android.content.Context activity, Class<T> objClass) {
        Intent intent = new Intent();
        intent.setClass(activity, objClass);
        activity.startActivity(intent);
    }

    public static <T> void goTo(Fragment activity, Class<T> objClass) {
        Intent intent = new Intent();
        // getActivity() supplies the Context, so the fragment must be attached when this is
        // called.
        intent.setClass(activity.getActivity(), objClass);
        activity.startActivity(intent);
    }


    public static void goToFinishForResult(Activity activity, Class<? extends Activity> objClass, int requestCode) {
        goToForResult(activity, objClass, requestCode);
        // The target is started before finish(), so the Intent is sent while the caller is still
        // alive.
        activity.finish();
    }

    public static <T> void goToForResult(Activity activity, Class<T> objClass, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, objClass);
        activity.startActivityForResult(intent, requestCode);
    }

    public static <T> void goToForResult(Fragment activity, Class<T> objClass, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity.getActivity(), objClass);
        activity.startActivityForResult(intent, requestCode);
    }

    public static <T> void goToWithBundle(android.content.Context activity, Class<T> objClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, objClass);
        activity.startActivity(intent);
    }

    public static <T> void goToWithBundle(Fragment activity, Class<T> objClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity.getActivity(), objClass);
        activity.startActivity(intent);
    }


    public static void goToFinishWithBundle(Activity activity, Class<? extends Activity> objClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, objClass);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void goToFinish(Activity activity, Class<? extends Activity> objClass) {
        Intent intent = new Intent();
        intent.setClass(activity, objClass);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The caller builds the whole Intent, target and extras included; this only adds the
     * start-then-finish order.
     */
    public static void goToFinishWithIntent(Activity activity, Intent targetIntent) {
        activity.startActivity(targetIntent);
        activity.finish();
    }

    public static void goToFinish(Fragment activity, Class<? extends Activity> objClass) {
        // Finishes the fragment's host activity, not just the fragment.
        goToFinish(activity.getActivity(), objClass);
    }


    public static <T> void goToForResultWithBundle(Activity activity, Class<T> objClass, int requestCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, objClass);
        activity.startActivityForResult(intent, requestCode);
    }

    public static <T> void goToForResultWithBundle(Fragment activity, Class<T> objClass, int requestCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity.getActivity(), objClass);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param obj      需要实现 Serializable 接口
     */
    public static <T> void goToWithObj(Activity activity, Class<T> objClass, Serializable obj) {
        Intent intent = new Intent();
        // The target reads this back with getSerializableExtra(DATA_OBJ).
        intent.putExtra(DATA_OBJ, obj);
        intent.setClass(activity, objClass);
        activity.startActivity(intent);
    }

    public static <T> void goToWithObjId(Activity activity, Class<T> objClass, String obj) {
        Intent intent = new Intent();
        // Passes a String under DATA_OBJ_ID instead of a Serializable object.
        intent.putExtra(DATA_OBJ_ID, obj);
        intent.setClass(activity, objClass);
        activity.startActivity(intent);
    }

    public static <T> void goToWithObj(Fragment activity, Class<T> objClass, Serializable obj) {
        // Delegates to the Activity overload, so the host activity starts the target.
        goToWithObj(activity.getActivity(), objClass, obj);
    }


    /**
     * @param obj         需要实现 Serializable 接口
     */
    public static <T> void goToWithObjForResult(Activity activity, Class<T> objClass, Serializable obj, int requestCode) {
        // Uses DATA_OBJ as the key, matching giveObjAndFinish's default on the way back.
        goToWithObjForResult(activity, objClass, DATA_OBJ, obj, requestCode);
    }

    public static <T> void goToWithObjForResult(Activity activity, Class<T> objClass, String key, Serializable obj, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(key, obj);
        intent.setClass(activity, objClass);
        activity.startActivityForResult(intent, requestCode);
    }

    public static <T> void goToWithObjForResult(Fragment activity, Class<T> objClass, Serializable obj, int requestCode) {
        goToWithObjForResult(activity, objClass, DATA_OBJ, obj, requestCode);
    }

    public static <T> void goToWithObjForResult(Fragment activity, Class<T> objClass, String key, Serializable obj, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(key, obj);
        intent.setClass(activity.getActivity(), objClass);
        // Started through the fragment, so the result arrives in the fragment's onActivityResult
        // with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param parent      需要实现 Serializable 接口
     */
    public static <T> void goToWithParentForResult(Activity activity, Class<T> objClass, Serializable parent, int requestCode) {
        // Same transport as goToWithObjForResult, but under DATA_PARENT so the target can tell a
        // parent apart from the object itself.
        goToWithObjForResult(activity, objClass, DATA_PARENT, parent, requestCode);
    }

    public static <T> void goToWithParentForResult(Fragment activity, Class<T> objClass, Serializable parent, int requestCode) {
        goToWithObjForResult(activity, objClass, DATA_PARENT, parent, requestCode);
    }

    public static <T> void giveObjAndFinish(Activity activity, Serializable data) {
        giveObjAndFinish(activity, DATA_OBJ, data);
    }

    public static <T> void giveObjAndFinish(Activity activity, String key, Serializable data) {
        Intent intent = new Intent();
        intent.putExtra(key, data);
        // The result must be set before finish() for the caller to receive RESULT_OK and the data.
        activity.setResult(Activity.RESULT_OK, intent);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Only a focused view can hold the soft keyboard
        if (focus != null) {
            // Hides the keyboard through the focused view's window token before the activity
            // closes.
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), 0);
        }
        activity.finish();
    }


    /**
     * Extra keys shared by sender and receiver; changing one breaks screens that read the old
     * value.
     */
    public static final String DATA_OBJ = "data_obj";
    public static final String DATA_OBJ_ID = "data_obj_id";
    public static final String DATA_PARENT = "data_parent";

}
