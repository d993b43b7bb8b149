/*
 * Defines anchor bit flags, default text sizes, preset anchor combinations and transform codes for
 * the drawing code. Anchors are combined with | and tested with &.
 */
package giant.view.gifview;

public interface GraphicsAttribute {
    public static final int SOLID = 0;
    public static final int DOTTED = 1;
    /**
     * HCENTER reuses DOTTED's value 1, a bit distinct from VCENTER, LEFT, RIGHT, TOP, BOTTOM and
     * BASELINE, so the flags can be combined freely.
     */
    public static final int HCENTER = DOTTED;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    public interface FontSize {
        public static final int SMALL_TEXT_SIZE = 12;
        public static final int BASE_TEXT_SIZE = 14;
        public static final int BIG_TEXT_SIZE = 16;
    }

    public interface ConstOfAnchor {
        /**
         * 3 is HCENTER | VCENTER, which in BaseGraphics centers a bitmap on the given point in
         * both axes.
         */
        public static final int ANCHOR_HVCENTER = 3;

        // 左上角对齐方式
        public static final int ANCHOR_LT = TOP | LEFT;

        /**
         * 右上角对齐方式
         */
        public static final int ANCHOR_RT = TOP | RIGHT;
        // 水平居中上对齐
        public static final int ANCHOR_HC_TOP = TOP | HCENTER;

        // 左下角对齐方式
        public static final int ANCHOR_LB = BOTTOM | LEFT;

        // 右下角对齐方式
        public static final int ANCHOR_RB = BOTTOM | RIGHT;

        // 水平居中下方对齐
        public static final int ANCHOR_HC_BOTTOM = BOTTOM | HCENTER;

        /**
         * BaseGraphics applies no offset for BASELINE, so this combination centers text
         * horizontally with y as its baseline.
         */
        public static final int ANCHOR_HC_BASELINE = BASELINE | HCENTER;
    }

    public interface ConstOfTransform {
        // 正常
        public int TRANS_NONE = 0x0;
        // 倒置
        public int TRANS_MIRROR = 0x1;
        // 逆时针旋转90
        public int TRANS_ROT90 = 0x2;
        // 逆时针旋转180
        public int TRANS_ROT180 = 0x3;
        // 逆时针旋转270
        public int TRANS_ROT270 = 0x4;
        // 倒置并逆时针旋转90
        public int TRANS_MIRROR_ROT90 = 0x5;
        // 倒置并逆时针旋转180
        public int TRANS_MIRROR_ROT180 = 0x6;
        // 倒置并逆时针旋转270
        public int TRANS_MIRROR_ROT270 = 0x7;
    }
}
