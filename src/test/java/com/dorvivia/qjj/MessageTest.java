/*
 * Signs in, opens the messages tab (the third tab, index 2) and pages through the whole list by
 * swiping. It then opens two messages in turn and checks each one's title, time, picture and
 * WebView body before going back.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvivia.qjj.ui.activity.MainActivity;
import com.dorvivia.qjj.ui.activity.MessageDetailActivity;

import org.junit.Test;

import java.util.Arrays;

/** The messages tab: the paged list and a message's detail. */
public class MessageTest extends AppTest {

    @Test
    public void messagesLoadPageByPageAndATapOpensTheMessage() throws Exception {
        signIn("13900090011", "pass0901");
        AppHost host = HomeTest.launchAgreed();
        host.tap(((ViewGroup) host.top().findViewById(R.id.bottom_tab_layout)).getChildAt(2));
        RecyclerView list = host.top().findViewById(R.id.recycle_view);
        // The first page holds ten messages, and later pages arrive as the list is swiped.
        host.await("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // The loop allows up to 20 swipes. Each one advances the clock a second so the next page
        // can arrive, and the loop stops once all 23 are listed.
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() < 23; i++) {
            host.swipe(list, -300);
            host.advance(1000);
        }
        assertEquals(23, list.getAdapter().getItemCount());

        for (String[] message : new String[][]{
                {"11", "导入PPT功能上线", "11-11 09:30", "现在可以直接导入PPT"},
                {"1", "欢迎使用", "01-21 09:30", "感谢使用本应用"}}) {
            // Messages are listed by descending number, so message n sits at 23 - n: message 11 at
            // position 12, and message 1 at 22, the last.
            int position = 23 - Integer.parseInt(message[0]);
            // Scrolling first lays the row out, so findViewByPosition finds a view to tap.
            list.scrollToPosition(position);
            host.idle();
            host.tap(list.getLayoutManager().findViewByPosition(position));
            assertTrue(host.top() instanceof MessageDetailActivity);
            TextView title = host.top().findViewById(R.id.tv_title);
            ImageView picture = host.top().findViewById(R.id.iv_pic);
            WebView body = host.top().findViewById(R.id.web_view);
            // The wait covers both the title and a picture other than the placeholder.
            host.await("message", () -> message[1].equals(title.getText().toString()) && HomeTest.loaded(picture));
            assertEquals(message[2], ((TextView) host.top().findViewById(R.id.tv_time)).getText().toString());
            // The body is loaded as data with a base URL rather than from a URL, so its text is
            // checked there.
            assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(message[3]));
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, body.getSettings().getMixedContentMode());
            host.key(android.view.KeyEvent.KEYCODE_BACK);
            assertTrue(host.top() instanceof MainActivity);
        }
    }
}
