package zentetor.zentetor.saturotechnologies.zentetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A tile image that flips over around its vertical axis. Flips add up: two quick toggles give
 * one whole turn back to the front.
 */
public class FlipImageView extends ImageView {

    private static final long FLIP_MILLIS = 600;

    private boolean mFlipped;
    private float mRotation;

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Far enough that the turning tile is not clipped by its perspective.
        setCameraDistance(8000 * getResources().getDisplayMetrics().density);
    }

    public void toggleFlip() {
        toggleFlip(true);
    }

    public void toggleFlip(boolean animated) {
        mFlipped = !mFlipped;
        if (animated) {
            mRotation += 180f;
            animate().rotationY(mRotation).setDuration(FLIP_MILLIS);
        } else {
            animate().cancel();
            mRotation = mFlipped ? 180f : 0f;
            setRotationY(mRotation);
        }
    }
}
