/*
 * Draws text, filled or outlined rectangles and whole or partial bitmaps onto a caller-supplied
 * Canvas, placing them with the anchor bit flags from GraphicsAttribute. Each method works on the
 * caller's Paint. Some save and restore the style, color or alpha they change, while others leave
 * a new text size, alignment, typeface, alpha or style behind, and later draws with that Paint
 * inherit it. The shorter drawString and drawDoubleString overloads delegate to the full versions
 * with BASE_TEXT_SIZE, and the short drawString overloads also pass TOP|LEFT. A separate counter
 * state is armed by setTimesAndOffset, cleared by realseTimesAndOffset and read by isEnd.
 */
package giant.view.gifview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class BaseGraphics implements GraphicsAttribute {
    private boolean blnPaint;
    private int times;
    private int timesMax;
    private int offset;

    private boolean _isRight;
    private int _moveStep;
    private int _perStep;
    private int _times;
    private int _timesMax;

    //  透明度
    private int alf;

    private Rect rect1 = new Rect();
    private Rect rect2 = new Rect();

    /**
     * 构造函数
     */
    public BaseGraphics(Typeface tf) {
        // The field initializer for _tf runs before this body, so the passed typeface replaces
        // Typeface.DEFAULT and is applied by every text-drawing method.
        _tf = tf;
    }

    Matrix matrix = new Matrix();
    Matrix temp = new Matrix();

    /**
     * 使用指定颜色和透明度填充矩形区域
     */
    public void fillRect(Paint paint, Canvas canvas, int x, int y, int width, int height, int color, int alpha) {

        // The caller's style, color and alpha are captured so the paint is handed back unchanged.
        // Color is restored before alpha because setColor also overwrites the alpha channel.
        Paint.Style st = paint.getStyle();
        int nowcolor = paint.getColor();
        int nowalpha = paint.getAlpha();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // Alpha is set after color because setColor would otherwise replace the requested alpha
        // with the color's own.
        paint.setAlpha(alpha);
        canvas.drawRect(x, y, x + width, y + height, paint);
        paint.setStyle(st);
        paint.setColor(nowcolor);
        paint.setAlpha(nowalpha);
    }

    public void clearScreen(Canvas canvas, int color) {
        canvas.drawColor(color);
    }

    /**
     * 显示字符
     *
     * @param info    输出内容
     * @param x       输出x坐标
     * @param y       输出y坐标
     * @param color   输出颜色
     */
    public void drawString(String info, int x, int y, int color, int size, int anchor, Canvas canvas, Paint paint) {
        // The text size, alignment and typeface set here stay on the paint after the call.
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        // Canvas.drawText treats y as the baseline, so a TOP anchor moves y down by the text size
        // to approximate a top edge. For example, y 10 with size 14 puts the baseline at 24.
        // BOTTOM, VCENTER and BASELINE cause no vertical shift here.
        if ((anchor & TOP) == TOP) {
            y += size;
        }
        if ((anchor & RIGHT) == RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        // HCENTER is checked after RIGHT, so when both flags are set the text is centered. Without
        // either flag the text stays left-aligned at x.
        if ((anchor & HCENTER) == HCENTER) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        paint.setTypeface(_tf);
        canvas.drawText(info, x, y, paint);
    }

    public void drawString(String info, int x, int y, int color, int size, int anchor, Canvas canvas, Paint paint, int alpha) {
        paint.setColor(color);
        // Alpha is applied after setColor, which would otherwise overwrite it with the color's own
        // alpha.
        paint.setAlpha(alpha);
        paint.setTextSize(size);//这里要控制字体的大小
        paint.setTextAlign(Paint.Align.LEFT);
        if ((anchor & TOP) == TOP) {
            y += size;
        }
        if ((anchor & RIGHT) == RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        if ((anchor & HCENTER) == HCENTER) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        paint.setTypeface(_tf);
        canvas.drawText(info, x, y, paint);
        // Only alpha is reset, and it goes to fully opaque rather than its earlier value. Color,
        // size, alignment and typeface remain as set above.
        paint.setAlpha(255);
    }

    /**
     * 显示字符
     *
     * @param info    输出内容
     * @param x       输出x坐标
     * @param y       输出y坐标
     * @param a       输出颜色的透明度
     * @param r       输出颜色的红色分量
     * @param g       输出颜色的绿色分量
     * @param b       输出颜色的蓝色分量
     */
    public void drawString(String info, int x, int y, int a, int r, int g, int b, int size, int anchor, Canvas canvas, Paint paint) {
        // All four channels are set in one call, so a translucent text color needs no separate
        // setAlpha.
        paint.setARGB(a, r, g, b);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        if ((anchor & TOP) == TOP) {
            y += size;
        }
        if ((anchor & RIGHT) == RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        if ((anchor & HCENTER) == HCENTER) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        paint.setTypeface(_tf);
        canvas.drawText(info, x, y, paint);
    }

    /**
     * 显示字符
     *
     * @param info  显示内容
     * @param x     显示X坐标
     * @param y     显示Y坐标
     * @param color 显示颜色
     */
    public void drawString(String info, int x, int y, int color, Canvas canvas, Paint paint) {
        // Uses BASE_TEXT_SIZE (14) and TOP|LEFT, so x is the left edge and y roughly the top of
        // the text.
        drawString(info, x, y, color, FontSize.BASE_TEXT_SIZE, TOP | LEFT, canvas, paint);
    }

    /**
     * 显示字符
     *
     * @param info  显示内容
     * @param x     显示X坐标
     * @param y     显示Y坐标
     * @param a     显示颜色的透明度
     * @param r     显示颜色的红色分量
     * @param g     显示颜色的绿色分量
     * @param b     显示颜色的蓝色分量
     */
    public void drawString(String info, int x, int y, int a, int r, int g, int b, Canvas canvas, Paint paint) {
        drawString(info, x, y, a, r, g, b, FontSize.BASE_TEXT_SIZE, TOP | LEFT, canvas, paint);
    }

    /**
     * 缩放裁剪图片进行绘制
     *
     * @param image 图象对象
     * @param sRect 需要缩放绘制的区域
     * @param dRect 需要缩放绘制的大小
     * @param g     Canvas 画布
     */
    public void drawScaleBitmap(XImage image, Rect sRect, Rect dRect, Canvas g, Paint paint) {
        Bitmap bitmap = image.getBitmap();
        // setClip saves the canvas before clipping, and the restore below pops that save. Each
        // call therefore leaves the canvas clip as it found it. Dropping either half would leave
        // the clip in force or unbalance the save stack.
        setClip(g, dRect.left, dRect.top, dRect.width(), dRect.height());
        // The sRect part of the bitmap is stretched to fill dRect, and the clip keeps the drawing
        // inside dRect.
        g.drawBitmap(bitmap, sRect, dRect, paint);
        g.restore();
    }

    /**
     * 缩放裁剪图片进行绘制
     *
     * @param image 图象对象
     * @param sRect 需要缩放绘制的区域
     * @param dRect 需要缩放绘制的大小
     * @param g     Canvas 画布
     */
    public void drawScaleBitmap(XImage image, Rect sRect, Rect dRect, Canvas g, Paint paint, int alpha) {
        paint.setAlpha(alpha);
        Bitmap bitmap = image.getBitmap();
        setClip(g, dRect.left, dRect.top, dRect.width(), dRect.height());
        g.drawBitmap(bitmap, sRect, dRect, paint);
        g.restore();
        // reset clears every paint setting, not just alpha, so callers must set color, text size
        // and style again before reusing the paint.
        paint.reset();
    }

    /**
     * 绘制图片
     */
    public void drawBitmap(XImage image, int x, int y, Canvas canvas, Paint paint) {
        Bitmap bm = image.getBitmap();
        canvas.drawBitmap(bm, x, y, paint);
    }

    /**
     * 绘制图片的指定区域
     *
     * @param image  图像对象
     * @param srcx   图片区域的x坐标
     * @param srcy   图片区域的y坐标
     * @param w      图片区域的宽度
     * @param h      图片区域的高度
     * @param destx1 在画布上显示位置x坐标
     * @param desty1 在画布上显示位置y坐标
     * @param anchor 绘图标识,左上角为：LEFT|TOP
     * @param canvas 画布
     */
    public void drawBitmap(XImage image, int srcx, int srcy, int w, int h, int destx1, int desty1, int anchor, Canvas canvas, Paint paint) {
        Bitmap bm = image.getBitmap();
        // Anchor flags shift the destination's top-left corner, and they add up: BOTTOM moves it
        // up by h, RIGHT left by w, VCENTER up by h>>1 and HCENTER left by w>>1. For example, w 40
        // and h 20 with HCENTER|VCENTER at (100, 100) lands at (80, 90). LEFT and TOP leave the
        // point as given.
        if ((anchor & BOTTOM) == BOTTOM) {
            desty1 -= h;
        }
        if ((anchor & RIGHT) == RIGHT) {
            destx1 -= w;
        }
        if ((anchor & VCENTER) == VCENTER) {
            desty1 -= (h >> 1);
        }
        if ((anchor & HCENTER) == HCENTER) {
            destx1 -= (w >> 1);
        }
        // Source and destination rectangles are the same size, so the region is copied without
        // scaling.
        Rect src = new Rect(srcx, srcy, srcx + w, srcy + h);
        Rect dst = new Rect(destx1, desty1, destx1 + w, desty1 + h);
        canvas.drawBitmap(bm, src, dst, paint);
    }

    /**
     * 绘制图片
     *
     * @param image  图像对象
     * @param x      在画布上显示位置的x坐标
     * @param y      在画布上显示位置的y坐标
     * @param anchor 绘图标识,左上角为：LEFT|TOP
     * @param canvas 画布
     */
    public void drawBitmap(XImage image, int x, int y, int anchor, Canvas canvas, Paint paint) {
        // A null image draws nothing. The wrapped bitmap is checked separately below, after the
        // offsets are applied.
        if (null == image) {
            return;
        }
        if ((anchor & BOTTOM) == BOTTOM) {
            y -= image.getHeight();
        }
        if ((anchor & RIGHT) == RIGHT) {
            x -= image.getWidth();
        }
        if ((anchor & VCENTER) == VCENTER) {
            y -= (image.getHeight() >> 1);
        }
        if ((anchor & HCENTER) == HCENTER) {
            x -= (image.getWidth() >> 1);
        }
        if (null == image.getBitmap()) {
            return;
        }
        canvas.drawBitmap(image.getBitmap(), x, y, paint);
    }

    /**
     * 绘制图片
     *
     * @param image  图像对象
     * @param x      在画布上显示位置的x坐标
     * @param y      在画布上显示位置的y坐标
     * @param anchor 绘图标识,左上角为：LEFT|TOP
     * @param g      画布
     */
    public void drawBitmap(Bitmap image, int x, int y, int anchor, Canvas g, Paint paint) {
        // Same anchor arithmetic as the XImage overload, using the bitmap's own width and height.
        if ((anchor & BOTTOM) == BOTTOM) {
            y -= image.getHeight();
        }
        if ((anchor & RIGHT) == RIGHT) {
            x -= image.getWidth();
        }
        if ((anchor & VCENTER) == VCENTER) {
            y -= (image.getHeight() >> 1);
        }
        if ((anchor & HCENTER) == HCENTER) {
            x -= (image.getWidth() >> 1);
        }
        g.drawBitmap(image, x, y, paint);
    }

    /**
     * 将字节数组转换为Bitmap对象，空数组返回null
     */
    public Bitmap Bytes2Bitmap(byte[] b) {
        // An empty array returns null without decoding, and decodeByteArray also returns null for
        // data it cannot read. A null array throws on b.length.
        return b.length != 0 ? android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length)
                : null;
    }

    /**
     * 设置画布窗口函数
     */
    public void setClip(Canvas canvas, int x, int y, int w, int h) {
        // Pushes the canvas state before narrowing the clip. Every call must be matched by
        // canvas.restore, as drawScaleBitmap does, or the clip stays on for later drawing.
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    /**
     * 获取指定字符串在给定字号下的显示宽度
     *
     * @param str 比较的字符串
     * @return 字符串宽度
     */
    public int stringWidthWidhSize(String str, int textSize) {
        int i = 0;
        // An empty string returns 0 without creating a paint.
        if (str.length() != 0) {
            // A fresh anti-aliased paint with only the size set measures in the default typeface,
            // not _tf, and is unaffected by any caller paint.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTextSize(textSize);
            Rect rect = new Rect();
            // getTextBounds returns the tight box around the glyphs, so side spacing is not
            // counted, unlike measureText in getFontWidth.
            p.getTextBounds(str, 0, str.length(), rect);
            i = rect.width();
        }
        return i;
    }

    /**
     * 获取指定字符串的显示宽度
     *
     * @param str 比较的字符串
     * @return 字符串宽度
     */
    public int stringWidth(String str, Paint paint) {
        int i = 0;
        if (str.length() != 0) {
            Rect rect = new Rect();
            // Measures using the caller paint's current size and typeface.
            paint.getTextBounds(str, 0, str.length(), rect);
            i = rect.width();
        }
        return i;
    }

    /**
     * 图片放大缩小
     *
     * @param multipleX 水平缩放比例
     * @param multipleY 垂直缩放比例
     * @return newimg
     */
    public static XImage zoomInImage(XImage img, float multipleX, float multipleY) {
        int imgW = img.getWidth();
        int imgH = img.getHeight();
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postScale(multipleX, multipleY);
        // Bitmap.createBitmap applies the scale matrix to the whole source with filtering on. For
        // example, a 100x40 image scaled by 1.5 and 0.5 becomes 150x20, and the result is wrapped
        // through XimageFactory.
        return XimageFactory.createXImage(Bitmap.createBitmap(img.getBitmap(), 0, 0, imgW, imgH, matrix, true));
    }

    public void drawDoubleString(String info, int x, int y, int fcolor, int bcolor, int anchor, Canvas canvas, Paint paint) {
        drawDoubleString(info, x, y, fcolor, bcolor, FontSize.BASE_TEXT_SIZE, anchor, canvas, paint);
    }

    /**
     * 输出双字加粗字符串
     *
     * @param fcolor  字符颜色
     * @param bcolor  字符边框颜色
     * @param anchor  绘图标识,左上角为：LEFT|TOP
     */
    public void drawDoubleString(String info, int x, int y, int fcolor, int bcolor, int size, int anchor, Canvas canvas, Paint paint) {
        // Four copies in the border color, each offset one pixel left, right, up or down, form an
        // outline. The foreground copy is drawn last so it sits on top of them.
        drawString(info, x - 1, y, bcolor, size, anchor, canvas, paint);
        drawString(info, x + 1, y, bcolor, size, anchor, canvas, paint);
        drawString(info, x, y - 1, bcolor, size, anchor, canvas, paint);
        drawString(info, x, y + 1, bcolor, size, anchor, canvas, paint);
        drawString(info, x, y, fcolor, size, anchor, canvas, paint);
    }

    /**
     * 用于处理穿插有数字的字符
     *
     * @param fcolor    字体颜色
     * @param mixColor  数字颜色
     * @param size      字的大小
     */
    public void drawMixDoubleString(char a, int x, int y, int fcolor, int mixColor, int size, int anchor, Canvas canvas, Paint paint) {

        // Digits use mixColor and every other character uses fcolor. Each branch draws all five
        // offset copies in that one color, giving a glyph thickened by one pixel rather than a
        // two-color outline.
        if (a >= '0' && a <= '9') {
            drawString(a + "", x - 1, y, mixColor, size, anchor, canvas, paint);
            drawString(a + "", x + 1, y, mixColor, size, anchor, canvas, paint);
            drawString(a + "", x, y - 1, mixColor, size, anchor, canvas, paint);
            drawString(a + "", x, y + 1, mixColor, size, anchor, canvas, paint);
            drawString(a + "", x, y, mixColor, size, anchor, canvas, paint);
        } else {
            drawString(a + "", x - 1, y, fcolor, size, anchor, canvas, paint);
            drawString(a + "", x + 1, y, fcolor, size, anchor, canvas, paint);
            drawString(a + "", x, y - 1, fcolor, size, anchor, canvas, paint);
            drawString(a + "", x, y + 1, fcolor, size, anchor, canvas, paint);
            drawString(a + "", x, y, fcolor, size, anchor, canvas, paint);
        }
    }

    /**
     * Outlines the rectangle with the paint's stroke settings, then puts back the paint's color
     * and style.
     */
    public void drawRect(Canvas canvas, int x, int y, int width, int height, int color, Paint paint) {
        Rect rect = new Rect(x, y, x + width, y + height);
        int nowcolor = paint.getColor();
        Paint.Style nowstyle = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, paint);
        paint.setColor(nowcolor);
        paint.setStyle(nowstyle);
    }

    public void drawRect(Canvas canvas, int x, int y, int width, int height, int color, int alpha, Paint paint) {
        Rect rect = new Rect(x, y, x + width, y + height);
        int nowcolor = paint.getColor();
        Paint.Style nowstyle = paint.getStyle();
        // Color is set before alpha so the alpha is not overwritten. Afterwards the color is
        // restored and alpha is forced to 255, so a paint that was translucent before ends up
        // opaque.
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, paint);
        paint.setColor(nowcolor);
        paint.setStyle(nowstyle);
        paint.setAlpha(255);
    }

    public void setTimesAndOffset(int times, int offset) {
        // Arms the counter: times restarts at 0, timesMax takes the requested count, alf starts at
        // 0 and blnPaint is set. isEnd stays false while times is below timesMax, and a count of 0
        // or less makes it true at once.
        this.times = 0;
        this.timesMax = times;
        this.offset = offset;
        this.alf = 0;
        blnPaint = true;
    }

    public void realseTimesAndOffset() {
        // Clears the counter and puts alf back to 255. With timesMax at 0, isEnd returns true.
        this.times = 0;
        this.timesMax = 0;
        this.offset = 0;
        this.alf = 255;
        blnPaint = false;
    }

    public boolean isEnd() {
        return this.times >= this.timesMax;
    }

    /**
     * 填充矩形
     */
    public void fillRect(int x, int y, int width, int height, int r, int g, int b, Canvas canvas, Paint paint) {

        // The color is forced opaque. The paint is left in STROKE style whatever style it had
        // before, so later fills with this paint must set their style again.
        paint.setARGB(255, r, g, b);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new Rect(x, y, x + width, y + height), paint);
        paint.setStyle(Paint.Style.STROKE);
    }

    //  绘制文字使用的字体
    Typeface _tf = Typeface.DEFAULT;

    public static int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative, so descent minus top is the full glyph height. ceil rounds it up and
        // 2 pixels of padding are added. For example, top -15.2 and descent 3.9 give 19.1, which
        // rounds to 20 and returns 22.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    public static int getFontWidth(Paint paint, String word) {
        // Null yields 0, and the cast truncates measureText's advance width toward zero.
        return word == null ? 0 : (int) paint.measureText(word);
    }

    public void drawChars(char[] v, int fromIndex, int len, float x, float y, int anchor, int size, Paint paint, Canvas canvas) {
        // Passes the paint's current color, so the full overload skips setColor.
        drawChars(v, fromIndex, len, x, y, anchor, size, paint.getColor(), paint, canvas);
    }

    public void drawUnderLineChars(char[] v, int fromIndex, int len, float x, float y, int anchor, int size, Paint paint, Canvas canvas) {
        // Underline is switched off afterwards, whatever the paint's underline setting was before
        // the call.
        paint.setUnderlineText(true);
        drawChars(v, fromIndex, len, x, y, anchor, size, paint.getColor(), paint, canvas);
        paint.setUnderlineText(false);
    }

    public void drawChars(char[] v, int fromIndex, int len, float x, float y, int anchor, int size, int color, Paint paint, Canvas canvas) {
        // setColor runs only when the color differs. The anchor handling below matches drawString.
        if (paint.getColor() != color) {
            paint.setColor(color);
        }
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        if ((anchor & TOP) == TOP) {
            y += size;
        }
        if ((anchor & RIGHT) == RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        if ((anchor & HCENTER) == HCENTER) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        paint.setTypeface(_tf);
        // Draws len characters from v starting at fromIndex, so that range must lie inside the
        // array.
        canvas.drawText(v, fromIndex, len, x, y, paint);
    }

    public void drawString(char c, float x, float y, int size, int anchorLt, Canvas canvas, Paint paint) {
        // The float coordinates are truncated to int, and the paint's current color is reused.
        drawString(String.valueOf(c), (int) x, (int) y, paint.getColor(), size, anchorLt, canvas, paint);
    }


}
