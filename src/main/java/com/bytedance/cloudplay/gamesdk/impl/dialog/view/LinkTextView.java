/*
 * Turns an HTML string into text whose links report taps to a listener instead of acting on their
 * own. setLinkText stores the listener and has buildLinkText parse the HTML. buildLinkText swaps
 * each URLSpan for a ClickableSpan through attachClickSpan. setLinkText then turns on link
 * movement so those spans receive taps. Each ClickableSpan reads the view's listener field only
 * when it is clicked.
 */
package com.bytedance.cloudplay.gamesdk.impl.dialog.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * HTML 文本中的链接可点击，点击时回调链接地址
 */
public class LinkTextView extends TextView {
    /**
     * Every PatchProxy.proxy call below reads this field. When a proxy call returns non-null, the
     * method returns early and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by setLinkText and may be null, in which case a link tap is only logged.
     */
    private LinkClickListener linkClickListener;

    public LinkTextView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame"));
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "jaldalix.plugin.cloudgame"));
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "jaldalix.plugin.cloudgame"), defStyleAttr);
    }

    public void setLinkText(String text, LinkClickListener linkClickListener) {
        if (PatchProxy.proxy(new Object[]{text, linkClickListener}, this, changeQuickRedirect, false, "7d3fe515068d0b728d2d31e6cf571904") != null) {
            return;
        }
        this.linkClickListener = (LinkClickListener) ZeusTransformUtils.wrapperContextForParams(linkClickListener, LinkClickListener.class, "jaldalix.plugin.cloudgame");
        setText(buildLinkText(text));
        // Without LinkMovementMethod the ClickableSpans would draw but never get onClick. The
        // transparent highlight keeps a tapped link from showing a colored background.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    private CharSequence buildLinkText(String text) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, "9679fb3aae48194c00435342819d30b8");
        if (proxyResult != null) {
            return (CharSequence) proxyResult.result;
        }
        // Html.fromHtml turns each <a href> into a URLSpan over the anchor text. For example,
        // "Read <a href=\"u\">terms</a>" gives one URLSpan over "terms" at 5 to 10.
        Spanned spannedText = Html.fromHtml(text);
        // A mutable builder lets spans be swapped in place; text without links passes through with
        // no spans replaced.
        SpannableStringBuilder ssb = new SpannableStringBuilder(spannedText);
        // Spans are collected into an array first, so removing and adding spans inside the loop
        // does not disturb the iteration.
        URLSpan[] urlSpans = ssb.getSpans(0, spannedText.length(), URLSpan.class);
        int length = urlSpans.length;
        for (int i = 0; i < length; i++) {
            URLSpan urlSpan = urlSpans[i];
            attachClickSpan(ssb, urlSpan);
        }
        return ssb;
    }

    private void attachClickSpan(SpannableStringBuilder ssb, final URLSpan span) {
        if (PatchProxy.proxy(new Object[]{ssb, span}, this, changeQuickRedirect, false, "2560464bf989ee4af6705166f36380a7") != null) {
            return;
        }
        // Start, end and flags are read before removeSpan, because once the span is removed the
        // builder no longer reports its position.
        int start = ssb.getSpanStart(span);
        int end = ssb.getSpanEnd(span);
        int flags = ssb.getSpanFlags(span);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void updateDrawState(TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, "d3ca2007a9aa54f0cd5c158853355da5") != null) {
                    return;
                }
                super.updateDrawState(ds);
                // Links are drawn without underline and in a fixed color, overriding what
                // super.updateDrawState set.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#04498D"));
            }

            @Override
            public void onClick(View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, "2b0d22f92b45222fc1d179e708f9eec7") != null) {
                    return;
                }
                // The URL comes from the original URLSpan captured by this closure, since that
                // span is no longer in the text.
                String url = span.getURL();
                Log.i("URL-click:", url);
                if (LinkTextView.this.linkClickListener != null) {
                    LinkTextView.this.linkClickListener.onLinkClick(widget, url);
                }
            }
        };
        // Removing the URLSpan keeps its own default click action from also running, so only this
        // span handles the tap, over the same range and with the same flags.
        ssb.removeSpan(span);
        ssb.setSpan(clickableSpan, start, end, flags);
    }

    public interface LinkClickListener {
        void onLinkClick(View view, String url);
    }
}
