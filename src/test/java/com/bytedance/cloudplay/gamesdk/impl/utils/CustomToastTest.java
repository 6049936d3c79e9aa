/*
 * Checks two view helpers under Robolectric. CustomToast must show its text in the toast_msg view
 * of its layout. LinkTextView must turn HTML anchors into clickable spans that pass the tapped
 * href to the listener.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.cloudplay.gamesdk.impl.dialog.view.LinkTextView;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReference;

import jaldalix.plugin.cloudgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomToastTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showDisplaysMessageInLayout() {
        CustomToast.makeText(context, "msg", Toast.LENGTH_SHORT).show();

        TextView msg = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals("msg", msg.getText().toString());
    }

    @Test
    public void linkTextReportsTappedUrl() {
        LinkTextView view = new LinkTextView(context);
        AtomicReference<String> clicked = new AtomicReference<>();
        view.setLinkText("<a href=\"https://one.test/a\">one</a> and <a href=\"https://two.test/b\">two</a>",
                (v, url) -> clicked.set(url));

        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Each of the two anchors must become its own clickable span.
        assertEquals(2, spans.length);
        // The order of getSpans results is not relied on, so the spans are sorted by start offset
        // before the second link is picked.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        // Clicking the second span must report its own href, not the first one's.
        spans[1].onClick(view);
        assertEquals("https://two.test/b", clicked.get());
    }
}
