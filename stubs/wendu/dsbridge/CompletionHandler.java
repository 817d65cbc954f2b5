package wendu.dsbridge;

/**
 * Stand-in for DSBridge's CompletionHandler (not served here): how an asynchronous bridge method
 * answers the page that called it.
 */
public interface CompletionHandler<T> {
    void complete(T value);
}
