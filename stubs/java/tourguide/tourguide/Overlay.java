// Stand-in for tourguide.tourguide.Overlay (TourGuide; no registry serves it): the shade a TourGuide step
// lays over the screen, with a hole over its target through which the target still takes taps.
package tourguide.tourguide;

import android.view.View;
import android.view.animation.Animation;

public class Overlay {

    int backgroundColor = 0x99000000;
    View.OnClickListener onClickListener;
    Animation enterAnimation;
    Animation exitAnimation;

    public Overlay setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /** Called for a tap on the shade outside the hole. */
    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public Overlay setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public Overlay setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
        return this;
    }
}
