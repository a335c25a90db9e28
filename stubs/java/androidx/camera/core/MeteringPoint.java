package androidx.camera.core;

/** Stand-in for CameraX's MeteringPoint: a point normalised to the preview (0..1) and its size. */
public final class MeteringPoint {
    private final float x;
    private final float y;
    private final float size;

    MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
