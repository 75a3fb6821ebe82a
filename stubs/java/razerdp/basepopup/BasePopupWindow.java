// Stand-in for razerdp.basepopup.BasePopupWindow with the 2.x API the app is written for (the served
// io.github.razerdp:BasePopup 3.x has another API; 2.x is not served): a popup whose subclass builds its
// content in onCreateContentView(), shown in an android.widget.PopupWindow over the owner's activity.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

public abstract class BasePopupWindow {

    public enum GravityMode {
        /** The gravity places the popup against the sides of its anchor (the screen when shown without one). */
        ALIGN_TO_ANCHOR_SIDE
    }

    /** What the popup was made for: the Context or the Fragment passed to the constructor. */
    protected Object ownerAnchorParent;

    private final Context context;
    private final PopupWindow popupWindow;
    private GravityMode gravityMode = GravityMode.ALIGN_TO_ANCHOR_SIDE;
    private int popupGravity = Gravity.CENTER;

    public BasePopupWindow(Context context) {
        this(context, context, 0, 0);
    }

    public BasePopupWindow(Fragment fragment) {
        this(fragment, fragment.requireContext(), 0, 0);
    }

    private BasePopupWindow(Object ownerAnchorParent, Context context, int width, int height) {
        this.ownerAnchorParent = ownerAnchorParent;
        this.context = context;
        onCreateConstructor(ownerAnchorParent, width, height);
        View contentView = onCreateContentView();
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        int popupWidth = width != 0 ? width : params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int popupHeight = height != 0 ? height : params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(contentView, popupWidth, popupHeight, true);
        // A background lets a touch outside the content dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /** Called from the constructor before onCreateContentView, with what the popup was made for. */
    public void onCreateConstructor(Object ownerAnchorParent, int width, int height) {
    }

    /** Called from the constructor: returns the popup's content. */
    public abstract View onCreateContentView();

    /** Inflates a layout keeping its root's layout params, which give the popup's size. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public Context getContext() {
        return context;
    }

    public BasePopupWindow setPopupGravity(GravityMode mode, int gravity) {
        this.gravityMode = mode;
        this.popupGravity = gravity;
        return this;
    }

    /** Shows the popup over the owner's activity window, placed by the popup gravity. */
    public void showPopupWindow() {
        Activity activity = activity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        int gravity = popupGravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }
        popupWindow.showAtLocation(root, gravity, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
