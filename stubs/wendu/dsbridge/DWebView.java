package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DSBridge's DWebView (not served here): a WebView whose page reaches the objects
 * given to addJavascriptObject through the JavaScript interface {@code _dsbridge}:
 * {@code _dsbridge.call("namespace.method", jsonArgument, "callbackName")} ("method" alone for
 * the namespace null). It calls the object's @JavascriptInterface method of that name with the
 * JSON text as its argument. A method that also takes a CompletionHandler answers later: each
 * complete(value) runs {@code callbackName(value as JSON)} in the page. Any other method's return
 * value comes back at once as JSON.
 */
public class DWebView extends WebView {
    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** Makes the object's @JavascriptInterface methods callable under namespace (null: none). */
    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /** The page's entry into the bridge. */
    public class Bridge {
        @JavascriptInterface
        public String call(String method, String argument, String callback) throws ReflectiveOperationException {
            int dot = method.lastIndexOf('.');
            Object target = javascriptObjects.get(dot < 0 ? "" : method.substring(0, dot));
            String name = method.substring(dot + 1);
            for (Method m : target == null ? new Method[0] : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                if (m.getParameterTypes().length == 2) {
                    CompletionHandler<Object> handler = value -> mainHandler.post(() ->
                            evaluateJavascript(callback + "(" + JSON.toJSONString(value) + ")", null));
                    m.invoke(target, argument, handler);
                    return null;
                }
                return JSON.toJSONString(m.invoke(target, argument));
            }
            throw new NoSuchMethodException(method);
        }
    }
}
