package giant.assistant.listener;

/**
 * 助手接口结果监听，AssistantApi的回调把解析后的结果交给onResult。
 */
public interface AssistantEventListener {
    void onResult(Object result);
}
