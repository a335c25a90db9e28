package androidx.camera.core;

/** Stand-in for CameraX's MeteringPointFactory: normalises view coordinates by the view's size. */
public class MeteringPointFactory {
    private final float width;
    private final float height;

    public MeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final MeteringPoint createPoint(float x, float y, float size) {
        return new MeteringPoint(width > 0 ? x / width : 0f, height > 0 ? y / height : 0f, size);
    }
}
