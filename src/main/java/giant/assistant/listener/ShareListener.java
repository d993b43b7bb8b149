package giant.assistant.listener;

/**
 * 网页分享的监听，由页面所在的界面交给JSInterface。
 */
public interface ShareListener {
}
