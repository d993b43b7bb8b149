package giant.view.gifview;

/**
 * GIF事件
 */
public interface GifAction {
    /**
     * 解析相关情况
     *
     * @param parseStatus 解析结果
     * @param mTime       动画时间
     */
    void parseOk(boolean parseStatus, int mTime);
}
