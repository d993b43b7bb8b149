/*
 * Rotates a view about the X axis while moving it along Z with a Camera: each frame maps the
 * interpolated time to an angle and a depth, builds a 3D matrix and shifts it to pivot on half of
 * the given center.
 */
package giant.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    /**
     * 开始角度
     */
    private final float fromDegrees;
    private final float toDegrees;
    /**
     * 开始的坐标系x坐标
     */
    private final float centerX;
    private final float centerY;
    /**
     * Z travel in camera units; larger values push the view farther away.
     */
    private final float depth;
    /**
     * When false the view starts at full depth and ends at 0; when true it starts at 0 and ends at
     * depth.
     */
    private final boolean reverse;
    /**
     * 申明旋转的对象
     */
    private Camera camera;

    /**
     * 动画的构造函数
     *
     * @param fromDegrees
     * @param toDegrees
     * @param centerX
     * @param centerY
     * @param depth
     * @param reverse
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
    }

    /**
     * 初始化时被调用，构造camera对象
     *
     * @param width  Width
     * @param height Height
     * @param parentWidth
     * @param parentHeight
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    /**
     * 每次最新的旋转角度都会被计算，然后保存到transformation对象里的矩阵内
     *
     * @param interpolatedTime 取值0-1
     * @param t                Transformation的矩阵
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // For example, from 0 to 90 degrees at time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();
        // save and restore leave the shared camera unchanged between frames, since only the matrix
        // result is kept.
        camera.save();
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        //x轴进行旋转
        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the origin to (centerX/2, centerY/2) before the camera matrix and back after it
        // makes that point the pivot; a centerX of 200 pivots at x 100.
        matrix.preTranslate(-centerX / 2, -centerY / 2);
        matrix.postTranslate(centerX / 2, centerY / 2);
    }
}
