package giant.assistant.listener;

/**
 * 网页中的点击（如分享按钮）经JSInterface转给这里：标题、内容和动作名。
 */
public interface WvClientClickListener {
    void onClick(String title, String context, String actionName);
}
