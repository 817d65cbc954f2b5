/*
 * Checks the video screens end to end in Robolectric: category tiles and the home hot list lead to
 * VideoClassifyListActivity, HotRecommendActivity and TranslucentPlayerActivity, whose titles,
 * links, posters and paging are compared with what the server serves. Tests that change the
 * server's hotVideoList keep the value setContent returns and put it back in finally, so later
 * tests see the normal list. The helpers reveal and titles are shared with other tests, and
 * viewsOf asks the server directly for a video's view count.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.valrevia.hmbank.base.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvivia.qjj.ui.activity.HotRecommendActivity;
import com.dorvivia.qjj.ui.activity.MainActivity;
import com.dorvivia.qjj.ui.activity.TranslucentPlayerActivity;
import com.dorvivia.qjj.ui.activity.VideoClassifyListActivity;
import com.dorvivia.qjj.utils.FileUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Videos: a category's list, the hot videos, the player. */
public class VideoTest extends AppTest {

    @Test
    public void aCategoryTileListsItsVideosAndATapPlaysOneAndCountsAView() {
        AppHost host = HomeTest.launchAgreed();
        ViewGroup tiles = host.top().findViewById(R.id.ll_video_classify);
        // Three category tiles are awaited before the second is scrolled into view and tapped.
        host.await("categories", () -> tiles.getChildCount() == 3);
        reveal(host, tiles.getChildAt(1));
        host.tap(tiles.getChildAt(1));
        assertTrue(host.top() instanceof VideoClassifyListActivity);
        // The action bar's title is the tapped category's name.
        assertEquals("产品介绍", ((TextView) ((BaseActivity<?>) host.top()).getBaseActionBar().findViewById(R.id.tv_title)).getText().toString());
        RecyclerView videos = host.top().findViewById(R.id.recycle_videos);
        // titles reads only rows that are laid out, so it waits for both videos to be shown.
        host.await("videos", () -> titles(videos).size() == 2);
        assertEquals(Arrays.asList("智能手表介绍", "咖啡机使用说明"), titles(videos));

        // Child 1 is the second laid-out row, the second video while the list is at its top.
        host.tap(videos.getChildAt(1));
        assertTrue(host.top() instanceof TranslucentPlayerActivity);
        assertEquals("咖啡机使用说明", ((TextView) host.top().findViewById(R.id.tv_video_title)).getText().toString());
        // The view count is polled through viewsOf: video 105, which was played, reaches 1, and
        // video 104 stays at 0.
        host.await("view counted", () -> viewsOf("2", "105") == 1);
        assertEquals(0, viewsOf("2", "104"));
    }

    @Test
    public void aCategoryWithNoVideosShowsTheEmptyView() {
        // The screen is started directly with the category's id and name as extras; category 4 has
        // no videos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoClassifyListActivity.class);
        intent.putExtra("videoClassifyId", "4");
        intent.putExtra("videoClassifyName", "其他");
        AppHost host = AppHost.start(intent);
        // findViewById returns null until the empty view is in the layout, so it is looked up on
        // each poll.
        host.await("empty view", () -> host.top().findViewById(R.id.tv_tip) != null);
        assertEquals(host.top().getString(R.string.str_no_result), ((TextView) host.top().findViewById(R.id.tv_tip)).getText().toString());
    }

    @Test
    public void hotVideosShowOnHomeAndInTheirListPageByPageAndATapPlaysOne() {
        AppHost host = HomeTest.launchAgreed();
        ViewGroup hot = host.top().findViewById(R.id.ll_first_video_content);
        host.await("hot videos on home", () -> hot.getChildCount() == 2);
        reveal(host, hot.getChildAt(1));
        host.tap(hot.getChildAt(1));
        assertPlays(host, "新品发布");
        // Closing the player returns to home, where the link to the full list is found.
        host.tap(host.top().findViewById(R.id.iv_close));
        View more = host.top().findViewById(R.id.tv_more_hot_recommend);
        reveal(host, more);
        host.tap(more);
        assertTrue(host.top() instanceof HotRecommendActivity);
        RecyclerView videos = host.top().findViewById(R.id.recycle_view);
        // The first page holds 10 videos.
        host.await("first page", () -> videos.getAdapter().getItemCount() == 10);
        // Each upward swipe asks for the next page; there are at most 20 tries, and the loop stops
        // once 23 videos are in.
        for (int i = 0; i < 20 && videos.getAdapter().getItemCount() < 23; i++) {
            host.swipe(videos, -300);
            host.advance(1000);
        }
        assertEquals(23, videos.getAdapter().getItemCount());
        // One more swipe after the last page must add nothing, so the count stays at 23.
        host.swipe(videos, -300);
        host.advance(1000);
        assertEquals(23, videos.getAdapter().getItemCount());
        List<String> shown = titles(videos);
        // The last two shown rows are the end of the list, so the final tap plays the last video.
        assertEquals(Arrays.asList("家装分享", "新年祝福"), shown.subList(shown.size() - 2, shown.size()));
        host.tap(videos.getChildAt(videos.getChildCount() - 1));
        assertPlays(host, "新年祝福");
    }

    @Test
    public void noHotVideosShowsTheEmptyView() {
        // An empty array makes the hot list empty; the previous content is restored in finally.
        Object hot = server.setContent("hotVideoList", new JSONArray());
        try {
            AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HotRecommendActivity.class));
            host.await("empty view", () -> host.top().findViewById(R.id.tv_tip) != null);
            assertEquals(host.top().getString(R.string.str_no_result), ((TextView) host.top().findViewById(R.id.tv_tip)).getText().toString());
            // The empty view shows no action button.
            assertEquals(View.GONE, host.top().findViewById(R.id.tv_action).getVisibility());
        } finally {
            server.setContent("hotVideoList", hot);
        }
    }

    @Test
    public void aLaterHotPageWithNoListEndsTheList() {
        AtomicInteger laterPages = new AtomicInteger();
        // Setting null first only fetches the current list, which is wrapped on the next line.
        JSONArray hot = (JSONArray) server.setContent("hotVideoList", null);
        // the server answers a later page without its list
        server.setContent("hotVideoList", new JSONArray(hot) {
            @Override
            public List<Object> subList(int fromIndex, int toIndex) {
                if (fromIndex == 0) {
                    return super.subList(fromIndex, toIndex);
                }
                laterPages.incrementAndGet();
                return null;
            }
        });
        // as on a device, an error that reaches the main thread's handler (here: from the answer's
        // subscriber) ends the app
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // A crash while handling the page without a list becomes an AssertionError that fails the
        // test, instead of going unseen.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app crashed", e);
        });
        try {
            AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HotRecommendActivity.class));
            RecyclerView videos = host.top().findViewById(R.id.recycle_view);
            SmartRefreshLayout refresh = host.top().findViewById(R.id.refreshLayout);
            host.await("first page", () -> videos.getAdapter().getItemCount() == 10);
            // Swipes until a later page has been asked for, at most 20 times.
            for (int i = 0; i < 20 && laterPages.get() == 0; i++) {
                host.swipe(videos, -300);
                host.advance(1000);
            }
            // Each poll advances 100 ms so the answer can arrive; the refresh layout back in state
            // None means loading more has finished.
            host.await("the later page's answer", () -> {
                host.advance(100);
                return refresh.getState() == RefreshState.None;
            });
            // Only the first page's 10 videos remain, since the page without a list added none.
            assertEquals(10, videos.getAdapter().getItemCount());
        } finally {
            // Both the handler and the server content are put back even when the test fails.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
            server.setContent("hotVideoList", hot);
        }
    }

    @Test
    public void thePlayerOfAVideoWithNoCoverThatIsGoneLeavesThePosterUnset() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentPlayerActivity.class);
        intent.putExtra(TranslucentPlayerActivity.KEY_TITLE, "Beach");
        // The test never creates this file in the result folder, so there is no cover to show.
        intent.putExtra(TranslucentPlayerActivity.KEY_VIDEO_URL, new File(FileUtil.getResultStorageDir(), "Beach.mp4").getPath());
        AppHost host = AppHost.start(intent);
        assertTrue(host.top() instanceof TranslucentPlayerActivity);
        assertEquals("Beach", ((TextView) host.top().findViewById(R.id.tv_video_title)).getText().toString());
        assertNull(((JzvdStd) host.top().findViewById(R.id.jz_video)).posterImageView.getDrawable());
    }

    @Test
    public void thePlayerStartsTheGivenVideoWithItsTitleAndPosterAndCloses() {
        AppHost host = HomeTest.launchAgreed();
        RecyclerView howTo = host.top().findViewById(R.id.recycle_videos);
        // More than one row is awaited so that the second can be tapped.
        host.await("how-to videos", () -> howTo.getChildCount() > 1);
        reveal(host, howTo.getChildAt(1));
        host.tap(howTo.getChildAt(1));
        assertTrue(host.top() instanceof TranslucentPlayerActivity);
        assertEquals("制作教程2：添加图片", ((TextView) host.top().findViewById(R.id.tv_video_title)).getText().toString());
        JzvdStd player = host.top().findViewById(R.id.jz_video);
        // The link is the server's base URL plus media/sample.mp4.
        assertEquals(server.getBaseUrl() + "media/sample.mp4", player.jzDataSource.getCurrentUrl().toString());
        // The poster loads after the player opens, so HomeTest.loaded is polled.
        host.await("poster", () -> HomeTest.loaded(player.posterImageView));

        host.tap(player.startButton);
        // the host is on a mobile network: the player asks first
        host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // the host has no video surface: the player stays at preparing the URL
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        // The started player becomes Jzvd.CURRENT_JZVD.
        assertEquals(player, Jzvd.CURRENT_JZVD);
        host.tap(host.top().findViewById(R.id.iv_close));
        assertTrue(host.top() instanceof MainActivity);
    }

    /** The player on top with the hot video's title, link and cover. */
    private static void assertPlays(AppHost host, String title) {
        assertTrue(host.top() instanceof TranslucentPlayerActivity);
        assertEquals(title, ((TextView) host.top().findViewById(R.id.tv_video_title)).getText().toString());
        JzvdStd player = host.top().findViewById(R.id.jz_video);
        assertEquals(server.getBaseUrl() + "media/sample.mp4", player.jzDataSource.getCurrentUrl().toString());
        // Waits until the poster has loaded.
        host.await("poster", () -> HomeTest.loaded(player.posterImageView));
    }

    /** Scrolls the screen up until the view shows whole. */
    static void reveal(AppHost host, View view) {
        Rect shown = new Rect();
        // Up to 20 swipes of -200 pixels on the whole window, each followed by 2000 ms so the
        // scroll settles; an AssertionError follows if the view never shows whole.
        for (int i = 0; i < 20; i++) {
            // getGlobalVisibleRect is false when no part of the view shows, and an equal height
            // means no part is cut off vertically.
            if (view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()) {
                return;
            }
            host.swipe(host.top().getWindow().getDecorView(), -200);
            host.advance(2000);
        }
        throw new AssertionError("not on the screen: " + view);
    }

    /** The titles of the items a list shows. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only laid-out children are read, so rows off the screen are missing; rows without a
        // tv_title are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The views the server counted for a video of a category. */
    private static int viewsOf(String category, String video) {
        // The request goes straight to the server with OkHttp, outside the app, and asks for the
        // category's list.
        Request request = new Request.Builder().url(server.getBaseUrl() + "v1/api/template/videoSysList?cateId=" + category).build();
        JSONArray videos;
        try {
            // execute blocks until the answer arrives, and the answer's data array holds the
            // videos.
            videos = JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONArray("data");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (int i = 0; i < videos.size(); i++) {
            JSONObject item = videos.getJSONObject(i);
            // Ids are compared as strings, so callers pass "105" rather than a number.
            if (video.equals(item.getString("id"))) {
                // getIntValue gives 0 when viewsNum is missing.
                return item.getIntValue("viewsNum");
            }
        }
        // Fails when the category has no video with that id.
        throw new AssertionError("no video " + video);
    }
}
