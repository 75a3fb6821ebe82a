// Stand-in for tourguide.tourguide.Sequence (TourGuide; no registry serves it): TourGuide steps played one
// after another by TourGuide.playInSequence, with the overlay and pointer used by steps that have none.
package tourguide.tourguide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Sequence {

    public enum ContinueMethod {
        /**
         * The overlay's click listener moves the tour on (by calling next() on the handler); a step whose
         * overlay has no listener uses the default overlay's.
         */
        OverlayListener
    }

    final List<TourGuide> guides;
    final Overlay defaultOverlay;
    final Pointer defaultPointer;
    final ContinueMethod continueMethod;

    private Sequence(SequenceBuilder builder) {
        this.guides = new ArrayList<>(builder.guides);
        this.defaultOverlay = builder.defaultOverlay;
        this.defaultPointer = builder.defaultPointer;
        this.continueMethod = builder.continueMethod;
    }

    public static class SequenceBuilder {
        private final List<TourGuide> guides = new ArrayList<>();
        private Overlay defaultOverlay;
        private Pointer defaultPointer;
        private ContinueMethod continueMethod = ContinueMethod.OverlayListener;

        public SequenceBuilder add(TourGuide... guides) {
            this.guides.addAll(Arrays.asList(guides));
            return this;
        }

        public SequenceBuilder setDefaultOverlay(Overlay overlay) {
            this.defaultOverlay = overlay;
            return this;
        }

        public SequenceBuilder setDefaultPointer(Pointer pointer) {
            this.defaultPointer = pointer;
            return this;
        }

        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            this.continueMethod = continueMethod;
            return this;
        }

        public Sequence build() {
            return new Sequence(this);
        }
    }
}
