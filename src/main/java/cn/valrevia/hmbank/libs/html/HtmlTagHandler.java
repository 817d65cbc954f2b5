package cn.valrevia.hmbank.libs.html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tag handler for HtmlParser. It styles no tag of its own: the markup of tags Html does not know is
 * dropped and their text kept.
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
