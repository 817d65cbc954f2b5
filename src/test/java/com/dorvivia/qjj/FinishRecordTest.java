/*
 * Runs the finish screen on a merged clip from Clips, then checks what reaches the result storage
 * folder, the device media store and the mine tab. The first test uses a non-VIP user, so saving
 * re-encodes the clip with the watermark and names the file after the typed title. The second
 * makes the user a VIP on the server and in the stored user, so saving produces a byte-identical
 * copy under the default name. It also checks that leaving without saving asks first. Each test
 * builds its intent with finishing() and waits in awaitWatermark() before saving, because the
 * watermark picture is fetched from the agreement settings.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.hmbank.basic.user.User;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.SPManager;

import com.dorvivia.qjj.ui.activity.FinishRecordActivity;
import com.dorvivia.qjj.ui.activity.MainActivity;
import com.dorvivia.qjj.utils.FileUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The finish screen, as the editor starts it with the merged video. */
public class FinishRecordTest extends AppTest {

    @Test
    public void savesTheTitledVideoWithTheWatermarkAndTheMineTabListsIt() throws Exception {
        signIn("13900120001", "pass1201");
        DeviceMediaStore gallery = DeviceMediaStore.install();
        AppHost host = MineVideosTest.launchAgreed();
        host.userAllows = true;
        // The watermark URL comes from the stored agreement settings, so the finish screen is only
        // started once they are stored.
        host.await("the agreement settings", () -> !SPManager.getString("key_base_config_info", "").isEmpty());
        // At 320 x 240, a 200 x 200 area at the top right starts at x 320 - 200 = 120. The white
        // part drawn at 40 x 40 covers x 120 to 160 and y 0 to 40, which holds the probe at (140,
        // 20).
        File video = Clips.clip(new File(FileUtil.getRecordStorageDir(), "merged.mp4"), 1, "320x240");
        // putExtra replaces the template type 1 that finishing() set, so this screen sees type 5.
        host.top().startActivity(finishing(video).putExtra("template_type", 5));
        host.idle();
        // Saving before the watermark picture is on disk would leave nothing to draw.
        awaitWatermark(host);

        host.tap(host.top().findViewById(R.id.ll_share));
        // The share button answers with the awaiting_please toast.
        assertEquals(host.top().getString(R.string.awaiting_please), ShadowToast.getTextOfLatestToast());
        host.tap(host.top().findViewById(R.id.et_video_title));
        host.type("Trip");
        host.tap(host.top().findViewById(R.id.ll_save));
        // Saving ends on the main screen with its mine tab, the fragment tagged fragment3,
        // attached.
        host.await("the mine tab", () -> host.top() instanceof MainActivity
                && ((MainActivity) host.top()).getSupportFragmentManager().findFragmentByTag("fragment3") != null);
        assertTrue(ShadowToast.showedToast(host.top().getString(R.string.str_save_success)));
        File[] saved = FileUtil.getResultStorageDir().listFiles();
        assertEquals(1, saved.length);
        // The saved name is the typed title, then digits, then .mp4.
        assertTrue(saved[0].getName(), saved[0].getName().matches("Trip\\d+\\.mp4"));
        // drawn on: the video was made again, not copied, with the watermark in the top right 200 x 200
        // from x 120; Robolectric's scaled bitmap keeps the white 100 x 40 only at its top left, drawn
        // at 40 x 40 there, over the clip's blue
        assertNotEquals(video.length(), saved[0].length());
        MediaMetadataRetriever frame = new MediaMetadataRetriever();
        frame.setDataSource(saved[0].getPath());
        // OR-ing 0x0f0f0f ignores the low four bits that encoding may change in each colour
        // channel. For example, a near-white 0xfff3f5f8 becomes 0xffffffff, while the clip's blue
        // keeps red and green far below that.
        assertEquals(0xffffffff, frame.getFrameAtTime(0).getPixel(140, 20) | 0x0f0f0f);
        // Exactly one video is added to the gallery, under DCIM with the same file name.
        assertEquals(1, gallery.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size());
        assertTrue(gallery.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).get(0).endsWith("DCIM/" + saved[0].getName()));

        RecyclerView videos = MineVideosTest.mineVideos(host);
        // The test waits for a laid-out child as well as the adapter count, because the title is
        // read from the row view.
        host.await("the saved video listed", () -> videos.getAdapter().getItemCount() == 1 && videos.getChildCount() == 1);
        assertEquals(saved[0].getName(), ((TextView) videos.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void leavingUnsavedAsksFirstAndAVipSavesWithoutWatermark() throws Exception {
        signIn("13900120002", "pass1202");
        server.setVip("13900120002", true);
        User user = UserManager.getUser(); // as the app stores the user info it fetches
        // The stored user is marked VIP as well as the server's record.
        user.setVip(true);
        UserManager.putUser(user);
        // This test starts the finish screen directly rather than through the launcher, so it
        // stores the agreement settings itself, with the watermark on the stub server.
        SPManager.putString("key_base_config_info", "{\"waterMark\":\"" + server.getBaseUrl() + "media/watermark.png\"}");
        DeviceMediaStore.install();
        File video = Clips.clip(new File(FileUtil.getRecordStorageDir(), "merged.mp4"), 1);

        AppHost host = AppHost.start(finishing(video));
        host.key(KeyEvent.KEYCODE_BACK);
        // Back on an unsaved video opens a confirmation dialog instead of closing.
        TextView question = (TextView) EditRecordTest.inDialog(host, cn.valrevia.hmbank.base.R.id.tv_message);
        assertEquals("你还没有保存，确认关闭？", question.getText().toString());
        host.tap(EditRecordTest.inDialog(host, cn.valrevia.hmbank.base.R.id.tv_confirm));
        // Confirming closes the screen, leaving the host with no activity and the result folder
        // empty.
        assertEquals(null, host.top());
        assertEquals(0, FileUtil.getResultStorageDir().list().length);

        video = Clips.clip(new File(FileUtil.getRecordStorageDir(), "merged.mp4"), 1);
        byte[] made = Files.readAllBytes(video.toPath()); // the screen clears its working files on leaving
        AppHost saving = AppHost.start(finishing(video));
        awaitWatermark(saving);
        saving.tap(saving.top().findViewById(R.id.ll_save));
        // Saving closes the finish screen, and since it was the host's only activity, top()
        // becomes null.
        saving.await("saved", () -> saving.top() == null);
        File[] saved = FileUtil.getResultStorageDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("去讲讲视频\\d+\\.mp4"));
        // Byte-identical content means the VIP's video was copied, with no watermark drawn.
        assertArrayEquals(made, Files.readAllBytes(saved[0].toPath()));
    }

    /** The intent the editor sends: the merged video, of a template of type 1. */
    private static Intent finishing(File video) {
        return new Intent(RuntimeEnvironment.getApplication(), FinishRecordActivity.class)
                .putExtra("result_video_path", video.getPath()).putExtra("template_type", 1);
    }

    /** Until the watermark of the agreement settings is fetched and kept as a picture file. */
    private static void awaitWatermark(AppHost host) {
        // list() is null until the image folder exists, so both the null and the count of one are
        // checked.
        File pictures = new File(FileUtil.getExternalFilesDirPath(), "image");
        host.await("the watermark", () -> pictures.list() != null && pictures.list().length == 1);
    }
}
