// Stand-in for tourguide.tourguide.Pointer (TourGuide; no registry serves it): the dot a TourGuide step
// puts on its target.
package tourguide.tourguide;

import android.view.Gravity;

public class Pointer {

    int color = 0xFFFFFFFF;
    /** Which side of the target the dot sits on; CENTER puts it in the middle. */
    int gravity = Gravity.CENTER;

    public Pointer setColor(int color) {
        this.color = color;
        return this;
    }

    public Pointer setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
