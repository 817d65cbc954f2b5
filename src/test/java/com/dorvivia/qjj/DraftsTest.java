/*
 * Writes drafts straight into drafts storage the way the editor's "next" saves them, then signs
 * in, launches the app and opens the drafts list from the mine screen. Each draft action goes
 * through its row's action dialog: copy, delete, re-edit and generate. A draft's id doubles as its
 * folder name and as its row title "草稿 " + id, which row matches on. Files go through the
 * machine's ffmpeg via Clips, and durations are read back through DeviceMediaRetriever.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvivia.qjj.entity.DraftsBean;
import com.dorvivia.qjj.entity.RecordFileBean;
import com.dorvivia.qjj.entity.RecordVideo;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.ui.activity.DraftsActivity;
import com.dorvivia.qjj.ui.activity.EditRecordActivity;
import com.dorvivia.qjj.ui.activity.FinishRecordActivity;
import com.dorvivia.qjj.utils.DraftsFileUtil;
import com.dorvivia.qjj.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The drafts the editor's "next" saved: listed, copied, re-edited, deleted and made into a video. */
public class DraftsTest extends AppTest {

    @Test
    public void listsCopiesReEditsDeletesAndGeneratesDrafts() throws Exception {
        // Each test uses its own mobile number; an account is made on the server and its tokens
        // are stored before launch.
        signIn("13900120004", "pass1204");
        // Two segments, each clip one second long.
        draft("1700000000001", 2, RecordTest.template(1));
        draft("1700000000002", 1, RecordTest.template(1));
        // a folder whose draft was never written (a save cut short) is not listed
        Clips.clip(new File(FileUtil.getDraftsStorageDirWithSub("1700000000003"), "clip1.mp4"), 1);
        AppHost host = MineVideosTest.launchAgreed();
        host.userAllows = true;
        MineVideosTest.openMine(host);
        host.tap(host.top().findViewById(R.id.tv_look_drafts));
        assertTrue(host.top() instanceof DraftsActivity);
        RecyclerView drafts = host.top().findViewById(R.id.recycle_view);
        // Two rows, not three: the folder holding only a clip has no saved entry.
        assertEquals(2, drafts.getChildCount());
        View first = row(drafts, "1700000000001");
        // The row's count text reflects the draft's 2 segments.
        assertEquals("共2段", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        // The cover comes from the draft's first clip; the last test shows a null bitmap once that
        // clip is gone.
        assertNotNull(((BitmapDrawable) ((ImageView) first.findViewById(R.id.iv_img)).getDrawable()).getBitmap());

        action(host, drafts, "1700000000001", R.id.ll_copy);
        // Copying finishes asynchronously, so the test polls until a third row appears.
        host.await("the copy", () -> drafts.getChildCount() == 3);
        List<DraftsBean> saved = DraftsFileUtil.getAllDraftsBean();
        // The copy is taken as the third saved entry, after the two originals.
        DraftsBean copy = saved.get(2);
        File copied = FileUtil.getDraftsStorageDirWithSub(copy.getDraftsId());
        // The copy's clip paths point into its own folder, not the original's.
        assertEquals(new File(copied, "clip2.mp4").getPath(), copy.getRecordVideoList().get(1).getRecordFileBean().getFilePath());
        assertTrue(new File(copied, "clip1.mp4").isFile() && new File(copied, "clip2.mp4").isFile());

        action(host, drafts, copy.getDraftsId(), R.id.ll_delete);
        // Deleting takes effect without waiting: the row, the folder and the saved entry are all
        // gone.
        assertEquals(2, drafts.getChildCount());
        assertFalse(copied.exists());
        assertEquals(2, DraftsFileUtil.getAllDraftsBean().size());

        action(host, drafts, "1700000000002", R.id.ll_re_edit);
        assertTrue(host.top() instanceof EditRecordActivity);
        // The editor opens with the draft's single clip; back returns to the list.
        assertEquals(1, ((RecyclerView) host.top().findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.top() instanceof DraftsActivity);

        action(host, drafts, "1700000000001", R.id.ll_generate_video);
        host.await("the finish screen", () -> host.top() instanceof FinishRecordActivity);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(host.top().getIntent().getStringExtra("result_video_path"));
        // Two one-second clips joined: 2000 ms, within 150 ms.
        assertEquals(2000, Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), 150);
    }

    /** A draft whose clips were recorded with no template (a clip's template is optional) is copied too. */
    @Test
    public void copiesADraftWithoutATemplate() throws Exception {
        signIn("13900120005", "pass1205");
        draft("1700000000004", 1, null);
        AppHost host = MineVideosTest.launchAgreed();
        MineVideosTest.openMine(host);
        host.tap(host.top().findViewById(R.id.tv_look_drafts));
        RecyclerView drafts = host.top().findViewById(R.id.recycle_view);
        action(host, drafts, "1700000000004", R.id.ll_copy);
        // The original plus its copy makes two rows.
        host.await("the copy", () -> drafts.getChildCount() == 2);
    }

    @Test
    public void aDraftWhoseFirstClipIsGoneIsListedWithNoCover() throws Exception {
        signIn("13900120006", "pass1206");
        draft("1700000000005", 2, RecordTest.template(1));
        // Asserting the delete makes the test fail if the clip was never written.
        assertTrue(new File(FileUtil.getDraftsStorageDirWithSub("1700000000005"), "clip1.mp4").delete());
        AppHost host = MineVideosTest.launchAgreed();
        host.userAllows = true;
        MineVideosTest.openMine(host);
        host.tap(host.top().findViewById(R.id.tv_look_drafts));
        RecyclerView drafts = host.top().findViewById(R.id.recycle_view);
        // The row still has a drawable, but it holds no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) row(drafts, "1700000000005").findViewById(R.id.iv_img)).getDrawable()).getBitmap());

        action(host, drafts, "1700000000005", R.id.ll_re_edit);
        assertTrue(host.top() instanceof EditRecordActivity);
        host.key(KeyEvent.KEYCODE_BACK);
        action(host, drafts, "1700000000005", R.id.ll_generate_video);
        // Generating fails with the app's toast, and the list stays on top.
        host.await("the failure", () -> "视频合成失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof DraftsActivity);
    }

    /** A draft as the editor's "next" saves it: one clip per segment in its folder, and its entry. */
    private static void draft(String id, int segments, Template template) throws Exception {
        ArrayList<RecordVideo> videos = new ArrayList<>();
        for (int i = 1; i <= segments; i++) {
            // Clips are named clip1…clipN, each one second long, inside the draft's folder.
            File clip = Clips.clip(new File(FileUtil.getDraftsStorageDirWithSub(id), "clip" + i + ".mp4"), 1);
            RecordVideo video = new RecordVideo();
            video.setSegment(i);
            // The picture name "picture" + i mirrors the segment number; template may be null.
            video.setRecordFileBean(new RecordFileBean("picture" + i, clip.getPath(), template, 1, 0, 0, 0));
            videos.add(video);
        }
        DraftsBean draft = new DraftsBean();
        draft.setDraftsId(id);
        draft.setRecordVideoList(videos);
        DraftsFileUtil.saveDraftsBean(draft);
    }

    /** Opens the draft's actions and taps one. */
    private static void action(AppHost host, RecyclerView drafts, String id, int action) {
        // The row's more button opens the action dialog; the action's view is then found in that
        // dialog fragment.
        host.tap(row(drafts, id).findViewById(R.id.ll_action_more));
        host.tap(EditRecordTest.inDialog(host, action));
    }

    /**
     * Only the rows currently laid out are searched; a missing row fails the test.
     */
    private static View row(RecyclerView drafts, String id) {
        for (int i = 0; i < drafts.getChildCount(); i++) {
            View row = drafts.getChildAt(i);
            if (("草稿 " + id).equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no draft " + id);
    }
}
