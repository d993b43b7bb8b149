/*
 * Holds one decoded GIF frame's bitmap and delay, linked through nextFrame into a singly linked
 * frame chain.
 */
package giant.view.gifview;

import android.graphics.Bitmap;

/**
 * GIF帧
 */
public class GifFrame {
    public Bitmap image; // 图像
    public int delay; // 延迟时间
    public int frame; // 当前帧
    /**
     * 指向下一帧
     */
    public GifFrame nextFrame = null;

    /**
     * 构造函数
     */
    public GifFrame(Bitmap im, int del) {
        this.image = im;
        this.delay = del;
    }

}
