/*
 * Builds styled text over a fixed string. from wraps the text in a SpannableString, each setter
 * adds one span and returns the same builder for chaining, and into or intoAndLink puts the result
 * on a TextView. Every setter taking a string finds only the first occurrence with indexOf and
 * delegates to its index form. That form adds the span only when start is at least 0 and end at
 * most the text length. Spans use INCLUSIVE_EXCLUSIVE, so text inserted at a span's start joins it
 * while text at its end does not. setRichText is separate and renders HTML directly.
 */
package cn.valrevia.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valrevia.hmbank.libs.html.HtmlParser;
import cn.valrevia.hmbank.libs.html.HtmlTagHandler;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import java.util.logging.Logger;

@SuppressWarnings({"unused", "WeakerAccess"})
public class RichTextUtils {
    private static final Logger sLogger = LoggerUtils.getLogger(RichTextUtils.class.getSimpleName());
    // Kept beside the spannable so setters can search and bound-check against the plain text.
    private final String mText;
    private final SpannableString mSpannableString;

    private RichTextUtils(String text) {
        mText = text;
        mSpannableString = new SpannableString(text);
    }

    public static void setRichText(TextView textView, String text) {
        sLogger.info("setRichText: " + text);
        // Sets the text as parsed by HtmlParser with a fresh HtmlTagHandler; it uses no builder
        // state.
        textView.setText(HtmlParser.fromHtml(text, new HtmlTagHandler()));
    }

    public static RichTextUtils from(String text) {
        return new RichTextUtils(text);
    }

    public RichTextUtils setColor(String text, int color) {
        // A missing target gives index -1 and so start -1, which the range check rejects. For text
        // "abc" and target "x", the range is -1 to 0 and nothing is styled.
        int index = mText.indexOf(text);
        return setColor(index, text.length() + index, color);
    }

    public RichTextUtils setColor(int start, int end, int color) {
        // end is exclusive, so an end equal to the text length reaches the last character.
        if (start > -1 && end <= mText.length()) {
            mSpannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public RichTextUtils setBackgroundColor(String text, int color) {
        int index = mText.indexOf(text);
        return setBackgroundColor(index, text.length() + index, color);
    }

    public RichTextUtils setBackgroundColor(int start, int end, int color) {
        if (start > -1 && end <= mText.length()) {
            mSpannableString.setSpan(new BackgroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * @param text     设置的文字
     * @param fontSize 要设置的字体大小，默认单位px
     * @return RichTextUtils
     */
    public RichTextUtils setFontSize(String text, int fontSize) {
        return setFontSize(text, fontSize, false);
    }

    /**
     * @param text     设置的文字
     * @param fontSize 要设置的字体大小
     * @param isDip    是否是dip
     * @return RichTextUtils
     */
    public RichTextUtils setFontSize(String text, int fontSize, boolean isDip) {
        // An empty target is found at index 0, giving a zero-length span from 0 to 0.
        int index = mText.indexOf(text);
        return setFontSize(index, text.length() + index, fontSize, isDip);
    }

    /**
     * @param fontSize 要设置的字体大小
     * @return RichTextUtils
     */
    public RichTextUtils setFontSize(int start, int end, int fontSize) {
        return setFontSize(start, end, fontSize, false);
    }

    /**
     * @param fontSize 要设置的字体大小
     * @param isDip    是否是dip
     * @return RichTextUtils
     */
    public RichTextUtils setFontSize(int start, int end, int fontSize, boolean isDip) {
        // Logs the range and text length on each call, including calls whose range is then
        // rejected.
        sLogger.info("setFontSize: start=" + start + ",end=" + end + ",length=" + mText.length());
        if (start > -1 && end <= mText.length()) {
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(fontSize, isDip);
            mSpannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * @param text 设置指定文字
     * @return RichTextUtils
     */
    public RichTextUtils setStrikeThrough(String text) {
        int index = mText.indexOf(text);
        return setStrikeThrough(index, text.length() + index);
    }

    /**
     * @return RichTextUtils
     */
    public RichTextUtils setStrikeThrough(int start, int end) {
        if (start > -1 && end <= mText.length()) {
            mSpannableString.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * @param text 设置指定文字
     * @return RichTextUtils
     */
    public RichTextUtils setUnderline(String text) {
        int index = mText.indexOf(text);
        return setUnderline(index, text.length() + index);
    }

    /**
     * @return RichTextUtils
     */
    public RichTextUtils setUnderline(int start, int end) {
        if (start > -1 && end <= mText.length()) {
            mSpannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * @param text 设置指定文字
     * @return RichTextUtils
     */
    public RichTextUtils setSuperscript(String text) {
        int index = mText.indexOf(text);
        return setSuperscript(index, text.length() + index);
    }

    /**
     * @return RichTextUtils
     */
    public RichTextUtils setSuperscript(int start, int end) {
        if (start > -1 && end <= mText.length()) {
            // SuperscriptSpan only raises the baseline; pair it with setFontSize on the same range
            // for smaller text.
            mSpannableString.setSpan(new SuperscriptSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * @param text 设置指定文字
     * @return RichTextUtils
     */
    public RichTextUtils setSubscript(String text) {
        int index = mText.indexOf(text);
        return setSubscript(index, text.length() + index);
    }

    /**
     * @return RichTextUtils
     */
    public RichTextUtils setSubscript(int start, int end) {
        if (start > -1 && end <= mText.length()) {
            // SubscriptSpan only lowers the baseline; text size is unchanged.
            mSpannableString.setSpan(new SubscriptSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * @param text  设置指定文字
     * @param style Typeface.BOLD       // 字体加粗
     *              Typeface.BOLD_ITALIC //字体又粗又斜
     *              Typeface.ITALIC      //字体斜
     *              Typeface.NORMAL      //正常的字体
     * @return RichTextUtils
     */
    public RichTextUtils setStyle(String text, int style) {
        int index = mText.indexOf(text);
        return setStyle(index, text.length() + index, style);
    }

    /**
     * @param style Typeface.BOLD       // 字体加粗
     *              Typeface.BOLD_ITALIC //字体又粗又斜
     *              Typeface.ITALIC      //字体斜
     *              Typeface.NORMAL      //正常的字体
     * @return RichTextUtils
     */
    public RichTextUtils setStyle(int start, int end, int style) {
        if (start > -1 && end <= mText.length()) {
            mSpannableString.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * 文字点击事件
     *
     * @return RichTextUtils
     */
    public RichTextUtils setClickable(String text, View.OnClickListener onClickListener) {
        int index = mText.indexOf(text);
        return setClickable(index, text.length() + index, onClickListener);
    }

    /**
     * 文字点击事件
     *
     * @return RichTextUtils
     */
    public RichTextUtils setClickable(int start, int end, View.OnClickListener onClickListener) {
        if (start > -1 && end <= mText.length()) {
            // Clicks reach this span only if the TextView has LinkMovementMethod, which
            // intoAndLink sets; into alone leaves the text unclickable.
            mSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overrides the default drawing without calling super, so the clickable text
                    // gets neither underline nor link color and keeps its other spans' styling.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {

                    // A null listener is allowed; the highlight is still cleared.
                    if (onClickListener != null) {
                        onClickListener.onClick(widget);
                    }
                    // Sets the TextView's highlight color to transparent after the listener runs,
                    // so the tap leaves no visible selection box. This affects the whole TextView,
                    // not just the span.
                    if (widget instanceof TextView) {
                        ((TextView) widget).setHighlightColor(widget.getContext().getResources().getColor(android.R.color.transparent));
                    }
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableString getSpannableString() {
        // Returns the builder's own SpannableString, so spans added later through the builder also
        // appear on it.
        return mSpannableString;
    }

    public void into(AppCompatTextView appCompatTextView) {
        // BufferType.SPANNABLE keeps the spans when the text is set.
        appCompatTextView.setText(mSpannableString, TextView.BufferType.SPANNABLE);
    }

    public void intoAndLink(AppCompatTextView appCompatTextView) {
        // LinkMovementMethod makes the TextView forward taps to the ClickableSpans added by
        // setClickable.
        appCompatTextView.setMovementMethod(LinkMovementMethod.getInstance());
        appCompatTextView.setText(mSpannableString, TextView.BufferType.SPANNABLE);
    }


}
