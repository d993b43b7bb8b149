/*
 * The view animates itself with a repaint loop. onDraw centres the frame bitmap from the canvas
 * size, fades the laser through an alpha table and moves it right 5 px per frame, then calls
 * drawFrame. While no result bitmap is set, drawFrame draws the pending result points and
 * schedules another repaint 80 ms later. addPossibleResultPoint fills a list that drawFrame swaps
 * for a fresh one on each frame. One Paint is shared by all drawing, so each step resets its
 * alpha.
 */
package giant.jerryc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galbevel.lib.util.BitmapUtil;

import com.google.zxing.ResultPoint;
import giant.application.GammApplication;
import giant.jerryc.camera.CameraManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** This view is overlaid on top of the camera preview. It draws the scanner frame, a moving laser line and possible result points. */
public final class ViewfinderView extends View {
    /**
     * An eight-step fade up to opaque and back down. alphaIndex moves one step per draw, so at the
     * 80 ms repaint interval one cycle lasts about 640 ms.
     */
    private static final int[] laserAlphas = {0, 64, 128, 192, 255, 192, 128, 64};
    private Context context;
    private final Paint paint;
    /**
     * Points collected since the last draw. drawFrame replaces the list whenever it is non-empty,
     * and every access locks the list object itself.
     */
    private List possibleResultPoints;
    private final int possibleResultColor;
    /**
     * The batch drawn bright on the previous frame, drawn faint once more; it becomes null when a
     * frame finds no new points.
     */
    private List lastPossibleResultPoints;
    private Bitmap frameBitmap;
    private Bitmap laserBitmap;
    private Bitmap tabBackgroundBitmap;
    /**
     * The laser's x offset from frameLeft. It grows 5 px per draw and wraps to 0 near the frame
     * bitmap's width.
     */
    private int scanLineOffset;

    private int alphaIndex;
    /**
     * frameLeft and frameTop are recomputed on every onDraw, so the canvas size may change between
     * frames.
     */
    private int frameLeft;
    private int frameTop;


    /**
     * While non-null, drawFrame draws no points and schedules no repaint, which freezes the laser.
     */
    private Bitmap resultBitmap;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        this.context = context;
        paint = new Paint();
        Resources resources = getResources();

        possibleResultColor = resources.getColor( R.color.possible_result_points );
        alphaIndex = 0;
        possibleResultPoints = new ArrayList(5);
        lastPossibleResultPoints = null;
        // onDraw reads the sizes of all three bitmaps, so they are loaded here, before the first
        // draw.
        loadBitmaps( context );


    }

    /**
     * If converting one drawable throws, the exception is printed, and that bitmap and any later
     * ones stay null.
     */
    private void loadBitmaps( Context context ) {
        try {
            frameBitmap = BitmapUtil.drawableToBitmap( context.getResources().getDrawable( R.drawable.scanner_frame ) );
            laserBitmap = BitmapUtil.drawableToBitmap( context.getResources().getDrawable( R.drawable.scan_line ) );
            tabBackgroundBitmap = BitmapUtil.drawableToBitmap( context.getResources().getDrawable( R.drawable.qrcode_login_tab_bg ) );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the bitmap lets the next draw restart the 80 ms repaint loop in drawFrame.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }
    /**
     * The invalidate causes one more draw, which skips the points and schedules no further
     * repaint.
     */
    public void setResultBitmap(Bitmap b) {
        this.resultBitmap = b;
        invalidate();
    }

    public void addPossibleResultPoint( ResultPoint point ) {
        // The local reference makes the lock and the add use the same list even if drawFrame swaps
        // the field meanwhile.
        List points = possibleResultPoints;
        synchronized ( points ) {
            points.add( point );
            int size = points.size();
            // The list is kept bounded. For example, at size 21, subList(0, 11) is cleared,
            // leaving the 10 newest points.
            if ( size > 20 ) {
                // trim it
                points.subList( 0, size - 10 ).clear();
            }
        }
    }

    @Override
    public void onDraw( Canvas canvas ) {
        Rect frame = CameraManager.get().getFramingRect();
        // Without a framing rect nothing is drawn and no repaint is scheduled, so the animation
        // stops until something else invalidates the view.
        if ( frame == null ) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // A width of exactly 900, or 480 and below, falls to the else branches, which add neither
        // the 25 px nor the 20 px shift.
        int screenWidth = GammApplication.getInstance().getScreenWidth();

        if ( screenWidth > 900 ) {
            // For example, with a width of 1080, frame bitmap height 600 and tab width 200: (1080
            // - 600 - 200) / 2 + 25 = 165, and the frame is drawn at x 185.
            frameLeft = ( width - frameBitmap.getHeight() - tabBackgroundBitmap.getWidth() ) / 2 + 25;
        } else if ( screenWidth < 900 && screenWidth > 480 ) {
            frameLeft = ( width - frameBitmap.getHeight() - tabBackgroundBitmap.getWidth() ) / 2 + 25;
        } else {
            frameLeft = ( width - frameBitmap.getHeight() - tabBackgroundBitmap.getWidth() ) / 2;
        }
        // Centres the frame bitmap vertically on the canvas.
        frameTop = ( height - frameBitmap.getHeight() ) / 2;
        canvas.save();
        if ( screenWidth > 900 ) {
            canvas.drawBitmap( frameBitmap, frameLeft + 20, frameTop, paint );
        } else if ( screenWidth < 900 && screenWidth > 480 ) {
            canvas.drawBitmap( frameBitmap, frameLeft + 20, frameTop, paint );
        } else {
            canvas.drawBitmap( frameBitmap, frameLeft, frameTop, paint );
        }

        // The alpha is read before the index advances; from index 7 the index wraps back to 0.
        paint.setAlpha( laserAlphas[alphaIndex] );
        alphaIndex = ( alphaIndex + 1 ) % laserAlphas.length;
        // The laser is placed relative to frameLeft without the 20 px frame shift, and 10 px above
        // frameTop.
        canvas.drawBitmap( laserBitmap, frameLeft + scanLineOffset, frameTop - 10, paint );

        // The shared Paint goes back to opaque so the next frame bitmap and point drawing are not
        // faded.
        paint.setAlpha( 0xFF );
        scanLineOffset += 5;
        // For example, with a frame 300 px wide, the offset runs 0, 5, ..., 295; reaching 300 (at
        // least 298) resets it to 0.
        if ( scanLineOffset >= frameBitmap.getWidth() - 2 ) scanLineOffset = 0;
        canvas.restore();
        // drawFrame runs after restore, in unmodified canvas state.
        drawFrame( canvas );
    }

    private void drawFrame( Canvas canvas ) {

        if ( resultBitmap == null ) {
            // Draw the possible result points over the scanning rectangle

            Rect frame = CameraManager.get().getFramingRect();
            Rect previewFrame = CameraManager.get().getFramingRectInPreview();
            // Maps preview coordinates onto the screen frame. For example, a 600 px frame over a
            // 300 px preview rect gives scale 2, so a point at x 50 lands at frame.left + 100.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            // Both lists are captured first, so the field swap below does not change what this
            // frame draws.
            List currentPossible = possibleResultPoints;
            List currentLast = lastPossibleResultPoints;
            // With no new points the last batch field is cleared, but currentLast still holds the
            // old batch, which is drawn faintly this one time.
            if ( currentPossible.isEmpty() ) {
                lastPossibleResultPoints = null;
            } else {
                // New points go into a fresh list while the captured one is drawn, and that
                // captured list becomes next frame's faint batch.
                possibleResultPoints = new ArrayList(5);
                lastPossibleResultPoints = currentPossible;
                // setColor replaces the Paint's alpha too, so the alpha of 160 must be set after
                // it.
                paint.setColor( possibleResultColor );
                paint.setAlpha( 160 );
                synchronized ( currentPossible ) {
                    for ( Iterator iterator = currentPossible.iterator(); iterator.hasNext(); ) {
                        ResultPoint point = (ResultPoint) iterator.next();
                        // Recent points are drawn as 6 px radius circles at alpha 160.
                        canvas.drawCircle( frame.left + (int) ( point.getX() * scaleX ), frame.top + (int) ( point.getY() * scaleY ), 6.0f, paint );
                    }
                }
            }
            if ( currentLast != null ) {
                // The previous batch uses alpha 80 and a 3 px radius, so points fade out over two
                // frames.
                paint.setColor( possibleResultColor );
                paint.setAlpha( 80 );
                synchronized ( currentLast ) {
                    for ( Iterator iterator = currentLast.iterator(); iterator.hasNext(); ) {
                        ResultPoint point = (ResultPoint) iterator.next();
                        canvas.drawCircle( frame.left + (int) ( point.getX() * scaleX ), frame.top + (int) ( point.getY() * scaleY ), 3.0f, paint );
                    }
                }
            }
            // The alpha is reset for the next frame's frame bitmap. Only the frame rectangle is
            // then invalidated 80 ms later, which keeps the loop running.
            paint.setAlpha( 0xFF );
            // Request another update of the frame area at the animation interval.
            postInvalidateDelayed( 80, frame.left, frame.top, frame.right, frame.bottom );
        }
    }
}
