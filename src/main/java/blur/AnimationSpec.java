/*
 * Mutable blur settings. Alpha defaults to 1, the mode, content type and corner mode to 0, and the
 * corner params to null. Only alpha has a getter.
 */
package blur;

/**
 * Settings of a background blur: alpha, mode, content type and corners.
 */
public class AnimationSpec {
    private float alpha = 1.0f;
    private int blurMode;
    private int contentType;
    private int cornerMode;
    private BlurCornerParams cornerParams;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBlurMode(int blurMode) {
        this.blurMode = blurMode;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Unlike the other setters it returns this, so it can be chained.
     */
    public AnimationSpec setCornerParams(BlurCornerParams cornerParams) {
        this.cornerParams = cornerParams;
        return this;
    }

    public void setCornerMode(int cornerMode) {
        this.cornerMode = cornerMode;
    }
}
