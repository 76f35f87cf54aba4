/*
 * Sizes a TextureView to a requested width-to-height ratio while it is measured. setAspectRatio
 * stores the ratio and asks for a new layout. onMeasure then either stretches one side so the
 * content fills the space offered (view mode 0) or shrinks one side so it fits inside it (any
 * other mode). The view mode is a static field, so every instance measures with the same mode. The
 * resume and pause callbacks do nothing.
 */
package com.dradalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.dradalia.camerafi.VaultLog;

import unnamed.PreviewController;

/**
 * This class describes the camera view
 */
public class UVCCameraTextureView extends TextureView implements PreviewController {

    /**
     * At -1 or 0 measuring is left untouched, because onMeasure reshapes only when this is above
     * zero.
     */
    private double mRequestedAspect = -1.0;
    // shared by all instances
    private static int mViewMode;

    public UVCCameraTextureView(Context context) {
        this(context, null, 0);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    /**
     * update aspect ratio
     * @param aspectRatio width / height
     */
    @Override
    public void setAspectRatio(final double aspectRatio) {
        VaultLog.logStart("UVCCameraTextureView - " + VaultLog.getMethodName());

        // Zero passes this check and turns the resizing off again, since onMeasure skips values
        // that are not positive.
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }

        mRequestedAspect = aspectRatio;
        // The new ratio takes effect only on the next measure pass, which this schedules.
        requestLayout();

        VaultLog.logEnd("UVCCameraTextureView - " + VaultLog.getMethodName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VaultLog.logStart("UVCCameraTextureView - " + VaultLog.getMethodName());
        VaultLog.logLabeled("UVCCameraTextureView - " + VaultLog.getMethodName(), "mRequestedAspect : " + "%f", mRequestedAspect);
        if (mRequestedAspect > 0) {
            int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = MeasureSpec.getSize(heightMeasureSpec);
            VaultLog.logLabeled("UVCCameraTextureView - " + VaultLog.getMethodName(), "%d %d", initialWidth, initialHeight);

            // Padding comes off first so the ratio applies to the content area, and it is added
            // back before the specs are rebuilt.
            final int horizontalPadding = getPaddingLeft() + getPaddingRight();
            final int verticalPadding = getPaddingTop() + getPaddingBottom();
            initialWidth -= horizontalPadding;
            initialHeight -= verticalPadding;

            final double viewAspectRatio = (double)initialWidth / initialHeight;
            // Positive when the requested shape is wider than the available area, negative when it
            // is taller; for example 16:9 requested in a 1000x1000 area gives 1.7778 / 1.0 - 1 =
            // 0.7778.
            final double aspectDifference = mRequestedAspect / viewAspectRatio - 1;
            VaultLog.logLabeled("UVCCameraTextureView - " + VaultLog.getMethodName(), "%f", aspectDifference);

            // Within a 1% mismatch the parent's specs pass through unchanged.
            if (Math.abs(aspectDifference) > 0.01) {
                VaultLog.logLabeled("UVCCameraTextureView - " + VaultLog.getMethodName(), "%d %d", initialWidth, initialHeight);

                if (mViewMode == 0) {

                    // fill the view, letting the other side overflow
                    if (aspectDifference > 0){
                        // With 16:9 in a 1000x1000 area, fill mode makes the width 1000 * 1.7778 +
                        // 0.5 = 1778, while fit mode below makes the height 1000 / 1.7778 + 0.5 =
                        // 563; adding 0.5 before the cast rounds to the nearest pixel.
                        initialWidth = (int)(initialHeight * mRequestedAspect + 0.5);
                    } else {
                        initialHeight = (int)(initialWidth / mRequestedAspect + 0.5);
                    }

                } else {

                    // fit inside the view
                    if (aspectDifference > 0){
                        initialHeight = (int)(initialWidth / mRequestedAspect + 0.5);
                    } else {
                        initialWidth = (int)(initialHeight * mRequestedAspect + 0.5);
                    }

                }

                VaultLog.logLabeled("UVCCameraTextureView - " + VaultLog.getMethodName(), "%d %d %d %d", initialWidth, initialHeight, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
                initialWidth += horizontalPadding;
                initialHeight += verticalPadding;
                // EXACTLY makes the superclass take these sizes even when they exceed what the
                // parent offered, which fill mode relies on.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);
            }

        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        VaultLog.logEnd("UVCCameraTextureView - " + VaultLog.getMethodName());
    }

    public int getViewMode() {
        return mViewMode;
    }

    /**
     * Writes the static field, so the mode changes for every instance and applies at each view's
     * next measure.
     */
    public void setViewMode(int mViewMode) {
        UVCCameraTextureView.mViewMode = mViewMode;
    }

}
