package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvivia.qjj.ui.activity.MainActivity;
import com.dorvivia.qjj.ui.activity.TranslucentPlayerActivity;
import com.dorvivia.qjj.utils.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The "mine" tab's videos: the ones saved by the finish screen, played, renamed and deleted. */
@Config(qualifiers = "w360dp-h760dp") // a phone's screen: the list has room for both videos
public class MineVideosTest extends AppTest {

    @Test
    public void listsPlaysRenamesAndDeletesTheSavedVideos() throws Exception {
        signIn("13900120003", "pass1203");
        File beach = Clips.clip(new File(FileUtil.getResultStorageDir(), "Beach.mp4"), 1);
        File park = Clips.clip(new File(FileUtil.getResultStorageDir(), "Park.mp4"), 2);
        // a subfolder and a file that is no video have no duration: they are not listed
        new File(FileUtil.getResultStorageDir(), "album").mkdir();
        Files.write(new File(FileUtil.getResultStorageDir(), "notes.txt").toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        AppHost host = launchAgreed();
        host.userAllows = true;
        RecyclerView videos = openMine(host);
        host.await("the saved videos", () -> videos.getChildCount() == 2);
        View beachRow = row(videos, "Beach.mp4");
        assertEquals("00:01", ((TextView) beachRow.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("00:02", ((TextView) row(videos, "Park.mp4").findViewById(R.id.tv_time)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) beachRow.findViewById(R.id.iv_img)).getDrawable()).getBitmap());

        host.tap(beachRow);
        assertTrue(host.top() instanceof TranslucentPlayerActivity);
        assertEquals(beach.getPath(), host.top().getIntent().getStringExtra(TranslucentPlayerActivity.KEY_VIDEO_URL));
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.top() instanceof MainActivity);

        // a name another video has is refused, an empty one too; a new one renames the file
        rename(host, videos, "Beach.mp4", "Park");
        assertEquals("当前目录下已有该名称的视频，请重新命名", ShadowToast.getTextOfLatestToast());
        assertTrue(beach.isFile());
        rename(host, videos, "Beach.mp4", "");
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        host.type("Sea");
        host.tap(EditRecordTest.inDialog(host, R.id.tv_confirm));
        host.await("the renamed video", () -> row(videos, "Sea.mp4") != null);
        assertFalse(beach.exists());
        assertTrue(new File(FileUtil.getResultStorageDir(), "Sea.mp4").isFile());

        host.tap(row(videos, "Park.mp4").findViewById(R.id.ll_action_more));
        host.tap(EditRecordTest.inDialog(host, R.id.ll_delete));
        host.await("the deleted video gone", () -> videos.getChildCount() == 1);
        assertFalse(park.exists());
        assertEquals("Sea.mp4", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    /** Starts the app as a user who agreed to the privacy terms on its first start. */
    static AppHost launchAgreed() {
        AppHost host = AppHost.launch();
        host.tap(EditRecordTest.inDialog(host, R.id.tv_agree));
        return host;
    }

    /** Taps the "mine" tab; its list of videos. */
    static RecyclerView openMine(AppHost host) {
        host.tap(((ViewGroup) host.top().findViewById(R.id.bottom_tab_layout)).getChildAt(3));
        return mineVideos(host);
    }

    /** The list of videos of the "mine" tab (the home tab has a list of the same id). */
    static RecyclerView mineVideos(AppHost host) {
        Fragment mine = ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("fragment3");
        return mine.getView().findViewById(R.id.recycle_videos);
    }

    /** Opens the rename dialog of the video and types the name over the old one, then confirms. */
    private static void rename(AppHost host, RecyclerView videos, String video, String name) {
        host.tap(row(videos, video).findViewById(R.id.ll_action_more));
        host.tap(EditRecordTest.inDialog(host, R.id.ll_rename));
        EditText field = (EditText) EditRecordTest.inDialog(host, R.id.et_new_name);
        host.tap(field);
        host.key(KeyEvent.KEYCODE_MOVE_END);
        for (int i = field.length(); i > 0; i--) {
            host.key(KeyEvent.KEYCODE_DEL);
        }
        if (!name.isEmpty()) {
            host.type(name);
        }
        host.tap(EditRecordTest.inDialog(host, R.id.tv_confirm));
    }

    private static View row(RecyclerView videos, String name) {
        for (int i = 0; i < videos.getChildCount(); i++) {
            View row = videos.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
