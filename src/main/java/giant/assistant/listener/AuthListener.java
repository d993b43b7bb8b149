package giant.assistant.listener;

/**
 * 网页授权的监听，由页面所在的界面交给JSInterface。
 */
public interface AuthListener {
}
