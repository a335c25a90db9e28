package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for CameraX's FocusMeteringAction: the points with their AF/AE flags. */
public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 1 << 1;

    private final List<MeteringPoint> points;
    private final List<Integer> flags;

    private FocusMeteringAction(Builder builder) {
        points = new ArrayList<>(builder.points);
        flags = new ArrayList<>(builder.flags);
    }

    public static final class Builder {
        private final List<MeteringPoint> points = new ArrayList<>();
        private final List<Integer> flags = new ArrayList<>();

        public Builder(MeteringPoint point, int meteringMode) {
            addPoint(point, meteringMode);
        }

        public Builder addPoint(MeteringPoint point, int meteringMode) {
            points.add(point);
            flags.add(meteringMode);
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
