package cn.valrevia.hmbank.libs.html;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Turns HTML text into styled text for a TextView, giving tags Html does not know to the handler.
 */
public class HtmlParser {

    public static Spanned fromHtml(String html, Html.TagHandler tagHandler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, tagHandler);
        }
        return Html.fromHtml(html, null, tagHandler);
    }
}
