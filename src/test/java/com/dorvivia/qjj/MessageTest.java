package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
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
        host.await("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        for (int i = 0; i < 10 && list.getAdapter().getItemCount() < 12; i++) {
            host.swipe(list, -300);
            host.await("loaded", () -> true);
        }
        assertEquals(12, list.getAdapter().getItemCount());

        for (String[] message : new String[][]{
                {"11", "导入PPT功能上线", "11-11 09:30", "现在可以直接导入PPT"},
                {"10", "草稿箱使用提示", "10-12 09:30", "录制到一半可以保存为草稿"}}) {
            list.scrollToPosition(0);
            host.idle();
            int position = 12 - Integer.parseInt(message[0]);
            host.tap(list.getLayoutManager().findViewByPosition(position));
            assertTrue(host.top() instanceof MessageDetailActivity);
            TextView title = host.top().findViewById(R.id.tv_title);
            ImageView picture = host.top().findViewById(R.id.iv_pic);
            WebView body = host.top().findViewById(R.id.web_view);
            host.await("message", () -> message[1].equals(title.getText().toString()) && HomeTest.loaded(picture));
            assertEquals(message[2], ((TextView) host.top().findViewById(R.id.tv_time)).getText().toString());
            assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(message[3]));
            host.key(android.view.KeyEvent.KEYCODE_BACK);
            assertTrue(host.top() instanceof MainActivity);
        }
    }
}
