/*
 * Starts the edit screen directly with an intent of recorded clips, then drives it the way a user
 * would. One test places text and a gallery picture on segments and taps next, then checks the
 * saved draft and the joined video. The other deletes segments one by one up to the confirmation
 * on the last. The gallery is a DeviceMediaStore, and clip durations and frames come from the
 * ffmpeg-backed retriever. inDialog is shared with DraftsTest for views inside dialog fragments.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.jarlen.photoedit.operate.OperateView;
import cn.jzvd.JzvdStd;

import com.dorvivia.qjj.entity.DraftsBean;
import com.dorvivia.qjj.entity.PictureSource;
import com.dorvivia.qjj.entity.RecordFileBean;
import com.dorvivia.qjj.entity.RecordVideo;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.ui.activity.EditRecordActivity;
import com.dorvivia.qjj.ui.activity.FinishRecordActivity;
import com.dorvivia.qjj.ui.activity.RecordActivity;
import com.dorvivia.qjj.utils.DraftsFileUtil;
import com.dorvivia.qjj.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The edit screen, started as the recording screen starts it, with the clips it recorded. */
public class EditRecordTest extends AppTest {
    /**
     * The directory recorded() writes its clips to, and the one the player's URLs are checked
     * against.
     */
    private final File records = FileUtil.getRecordStorageDir();

    @Test
    public void placesTextAndPictureThenNextSavesDraftMergesAndFinishes() throws Exception {
        // Gives the picture picker a gallery holding exactly one picture, under Pictures.
        DeviceMediaStore gallery = DeviceMediaStore.install();
        gallery.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures",
                Clips.picture(File.createTempFile("beach", ".png")));
        // Clips of 1, 2 and 3 seconds.
        AppHost host = AppHost.start(recorded(3));
        host.userAllows = true;
        RecyclerView strip = host.top().findViewById(R.id.recycle_view);
        JzvdStd player = host.top().findViewById(R.id.jz_video);
        ViewGroup overlay = host.top().findViewById(R.id.ll_content_view);
        assertEquals(3, strip.getAdapter().getItemCount());
        // Every strip row shows a frame taken from its clip.
        for (int i = 0; i < 3; i++) {
            ImageView frame = strip.getChildAt(i).findViewById(R.id.iv_img);
            assertNotNull(((BitmapDrawable) frame.getDrawable()).getBitmap());
        }
        // The player starts on the first segment.
        assertEquals(new File(records, "clip1.mp4").getPath(), player.jzDataSource.getCurrentUrl());

        host.tap(strip.getChildAt(1));
        assertEquals(new File(records, "clip2.mp4").getPath(), player.jzDataSource.getCurrentUrl());
        host.tap(host.top().findViewById(R.id.ll_edit_txt));
        host.type("Hello");
        // Picks colour 3, which the reopened dialog checks below.
        host.tap(inDialog(host, R.id.view_color_3));
        host.tap(inDialog(host, R.id.tv_add_text_complete));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // the text shows where the app puts it, the overlay's centre moved by (150, 100); a tap on
        // it opens it again, in its colour
        host.tap(Math.min(overlay.getWidth() / 2 + 150, overlay.getWidth() - 3), locationY(overlay) + overlay.getHeight() / 2 + 100);
        EditText text = (EditText) inDialog(host, R.id.et_add_text);
        assertEquals("Hello", text.getText().toString());
        assertEquals(host.top().getColor(R.color.add_text_color_3), text.getCurrentTextColor());
        // Cancelling leaves the placed text unchanged.
        host.tap(inDialog(host, R.id.tv_add_text_cancel));

        // the picture goes on the third segment
        host.tap(strip.getChildAt(2));
        host.tap(host.top().findViewById(R.id.ll_edit_draw));
        RecyclerView pictures = host.top().findViewById(com.luck.picture.lib.R.id.picture_recycler);
        // The picker loads its list asynchronously; the single row is the picture added above.
        host.await("the gallery's picture", () -> pictures.getChildCount() == 1);
        host.tap(pictures.getChildAt(0).findViewById(com.luck.picture.lib.R.id.btnCheck));
        host.tap(host.top().findViewById(com.luck.picture.lib.R.id.picture_tv_ok));
        host.await("back in the editor", () -> host.top() instanceof EditRecordActivity);
        // the picture drawn on the segment is the picked file's, not its content URI's
        String drawn = shadowOf(((OperateView) overlay.getChildAt(0)).save()).getDescription();
        assertTrue(drawn, drawn.contains("Bitmap for file:/"));

        // The "next" button: it saves a draft, joins the segments and opens the finish screen.
        host.tap(host.top().findViewById(R.id.tv_more));
        host.await("the finish screen", () -> host.top() instanceof FinishRecordActivity);

        List<DraftsBean> drafts = DraftsFileUtil.getAllDraftsBean();
        assertEquals(1, drafts.size());
        File draft = FileUtil.getDraftsStorageDirWithSub(drafts.get(0).getDraftsId());
        assertEquals(3, drafts.get(0).getRecordVideoList().size());
        // The draft's folder holds copies of the clips under their own names.
        assertTrue(new File(draft, "clip1.mp4").isFile() && new File(draft, "clip3.mp4").isFile());
        Intent finish = host.top().getIntent();
        // The template type set in recorded() is passed through.
        assertEquals(1, finish.getIntExtra("template_type", 0));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(finish.getStringExtra("result_video_path"));
        // the two overlaid segments and the plain one are joined: as long as the three together
        assertEquals(1000 + 2000 + 3000, Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), 150);
    }

    @Test
    public void deletesSegmentsAndTheLastOnlyAfterAsking() throws Exception {
        AppHost host = AppHost.start(recorded(3));
        Activity editor = host.top();
        RecyclerView strip = editor.findViewById(R.id.recycle_view);
        JzvdStd player = editor.findViewById(R.id.jz_video);
        // Deleting removes the current segment, and the player moves to the next one.
        host.tap(editor.findViewById(R.id.ll_edit_delete));
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(new File(records, "clip2.mp4").getPath(), player.jzDataSource.getCurrentUrl());
        host.tap(editor.findViewById(R.id.ll_edit_delete));
        assertEquals(new File(records, "clip3.mp4").getPath(), player.jzDataSource.getCurrentUrl());

        host.userAllows = true;
        // Deleting the last segment asks first; until confirmed, its file stays.
        host.tap(editor.findViewById(R.id.ll_edit_delete));
        TextView question = (TextView) inDialog(host, cn.valrevia.hmbank.base.R.id.tv_message);
        assertEquals("当前是最后一个，确定删除并进入录制页面？", question.getText().toString());
        assertTrue(new File(records, "clip3.mp4").isFile());
        host.tap(inDialog(host, cn.valrevia.hmbank.base.R.id.tv_confirm));
        assertFalse(new File(records, "clip3.mp4").exists());
        // Confirming deletes the file, closes the editor and reopens the recording screen.
        assertTrue(editor.isDestroyed());
        // the recording opens again on the deleted segment's picture and template
        assertTrue(host.top() instanceof RecordActivity && !host.top().isFinishing());
        Intent record = host.top().getIntent();
        // "picture3" is the first argument recorded() gave the third clip.
        assertEquals("picture3", record.<PictureSource>getParcelableArrayListExtra("resource_list").get(0).getImgPath());
        assertEquals(1, record.<Template>getParcelableExtra("arg_record_template").getType());
    }

    /**
     * The intent the recording screen sends: one clip per segment, the i-th i seconds long, of a
     * template of type 1.
     */
    private Intent recorded(int segments) throws Exception {
        ArrayList<RecordVideo> videos = new ArrayList<>();
        Template template = new Template();
        template.setType(1);
        for (int i = 1; i <= segments; i++) {
            // The i-th clip lasts i seconds, so the three together run 6 s.
            File clip = Clips.clip(new File(records, "clip" + i + ".mp4"), i);
            RecordVideo video = new RecordVideo();
            video.setSegment(i);
            video.setRecordFileBean(new RecordFileBean("picture" + i, clip.getPath(), template, 1, 0, 0, 0));
            videos.add(video);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditRecordActivity.class);
        // The extra key the edit screen reads its segments from.
        return intent.putParcelableArrayListExtra("arg_video_data", videos);
    }

    /** The view of the given id in a dialog fragment the top activity shows. */
    static View inDialog(AppHost host, int id) {
        // Searches the top activity's fragments in order and returns the first view with that id.
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(id) != null) {
                return fragment.getView().findViewById(id);
            }
        }
        // The failure message names the missing view's resource entry.
        throw new AssertionError("no dialog shows " + host.top().getResources().getResourceEntryName(id));
    }

    private static int locationY(View view) {
        int[] at = new int[2];
        // Position on screen; only the y coordinate is used.
        view.getLocationOnScreen(at);
        return at[1];
    }
}
