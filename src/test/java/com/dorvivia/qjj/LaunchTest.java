/*
 * Launches the app as the launcher does and waits until the home tab has filled from the stub
 * server, then checks that its banner is visible.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvivia.qjj.ui.activity.MainActivity;

import org.junit.Test;

/** The host starts the launcher that the manifest names, and the home tab shows the server's content. */
public class LaunchTest extends AppTest {
    @Test
    public void launcherShowsHomeContentFromTheServer() {
        AppHost host = AppHost.launch();
        assertTrue(host.top() instanceof MainActivity);
        ViewGroup categories = host.top().findViewById(R.id.ll_video_classify);
        RecyclerView howTo = host.top().findViewById(R.id.recycle_videos);
        RecyclerView templates = host.top().findViewById(R.id.recycle_recommend_template);
        // The test waits for more than one category view and more than one item in each list, so
        // the banner is checked only once content has arrived.
        host.await("home content", () -> categories.getChildCount() > 1
                && howTo.getAdapter() != null && howTo.getAdapter().getItemCount() > 1
                && templates.getAdapter() != null && templates.getAdapter().getItemCount() > 1);
        View banner = host.top().findViewById(R.id.home_banner);
        assertTrue(banner.getVisibility() == View.VISIBLE);
    }
}
