/*
 * Wraps another Drawable and shows only the rectangle mRegion of it, scaled so the region covers
 * this drawable's bounds. setRegionBounds sizes the wrapped drawable and records the region's
 * offset. onBoundsChange rescales both by one factor whenever the bounds change. draw clips to the
 * bounds and shifts the canvas so the region's top-left corner lands on the bounds' top-left
 * corner. Alpha, color filter, state and visibility are forwarded to the wrapped drawable.
 */
package giant.image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RegionDrawable extends Drawable {

    private Drawable mDrawable;
    private final Rect mRegion = new Rect();
    private int mDrawableIntrinsicWidth;
    private int mDrawableIntrinsicHeight;
    private float mDrawableDrawX;
    private float mDrawableDrawY;
    
    public RegionDrawable(Drawable drawable, int left, int top, int right, int bottom) {
        mDrawable = drawable;
        setRegionBounds(left, top, right, bottom);
    }

    public void setRegionBounds(int left, int top, int right, int bottom) {
        mRegion.set(left, top, right, bottom);
        mDrawableIntrinsicWidth = mDrawable.getIntrinsicWidth();
        mDrawableIntrinsicHeight = mDrawable.getIntrinsicHeight();
        // A non-positive intrinsic size, such as -1 from a drawable with no size of its own, falls
        // back to the region's size.
        if (mDrawableIntrinsicWidth<=0) {
            mDrawableIntrinsicWidth = mRegion.width();
        }
        if (mDrawableIntrinsicHeight<=0) {
            mDrawableIntrinsicHeight = mRegion.height();
        }
        mDrawable.setBounds(0, 0, mDrawableIntrinsicWidth, mDrawableIntrinsicHeight);
        mDrawableDrawX = mRegion.left;
        mDrawableDrawY = mRegion.top;
        // Rescales against the current bounds, so a new region takes effect without new bounds.
        onBoundsChange(getBounds());
    }
    
    @Override
    public void draw(Canvas canvas) {
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);
        final Rect bounds = getBounds();
        // Don't allow drawable to exceed bounds
        canvas.clipRect(bounds);
        // For example, region left 10 at scale 4 gives drawX 40, so bounds.left 0 shifts the
        // canvas by -40.
        canvas.translate(bounds.left - mDrawableDrawX, bounds.top - mDrawableDrawY);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * @return The wrapped drawable.
     */
    public Drawable getDrawable() {
        return mDrawable;
    }
    
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        final float scaleX = (float) bounds.width() / (float) mRegion.width();
        final float scaleY = (float) bounds.height() / (float) mRegion.height();
        // The larger ratio makes the region cover the bounds, and draw's clip trims the rest:
        // region 100x50 in bounds 200x200 gives scaleX 2, scaleY 4, scale 4.
        final float scale = Math.max(scaleX, scaleY);
        // Empty bounds give 0, which keeps the previous size and offsets.
        if (scale > 0) {
            mDrawable.setBounds(0, 0, (int) (mDrawableIntrinsicWidth * scale),
                    (int) (mDrawableIntrinsicHeight * scale));
            mDrawableDrawX = mRegion.left * scale;
            mDrawableDrawY = mRegion.top * scale;
        }
    }
    
    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | mDrawable.getChangingConfigurations();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        mDrawable.setVisible(visible, restart);
        return super.setVisible(visible, restart);
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mDrawable.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }

    @Override
    public boolean isStateful() {
        return mDrawable.isStateful();
    }

    @Override
    public int getIntrinsicWidth() {
        return mRegion.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mRegion.height();
    }

    private boolean mMutated;
    @Override
    public Drawable mutate() {
        // mMutated lets the wrapped drawable mutate only once.
        if (!mMutated && super.mutate() == this) {
            mDrawable.mutate();
            mMutated = true;
        }
        return this;
    }
    
}
