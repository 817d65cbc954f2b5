/*
 * Starts the developer screens TestActivity and TestActivity2 directly by intent and checks what
 * their buttons produce. For the hole screen it prepares inputs under fixed names first: a video
 * made from ffmpeg's lavfi test source and a photo made by RecordTest.photo. It then checks the
 * picture loaded into a HoleBackgroundImageView, the hole clipped out of its drawable, and a merge
 * run through ffmpeg that leaves a second file in the record folder. For the camera screen it
 * checks the recorded clip's length and the preview's layout size.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvivia.qjj.ui.activity.TestActivity;
import com.dorvivia.qjj.ui.activity.TestActivity2;
import com.dorvivia.qjj.ui.view.HoleBackgroundImageView;
import com.dorvivia.qjj.utils.FileUtil;
import com.otaliastudios.cameraview.CameraView;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The developer screens: started by their intents, their buttons do what they are written to. */
public class TestScreensTest extends AppTest {
    @Test
    public void holeScreenShowsThePictureAndOverlaysTheVideoOnTheFixedPhoto() throws Exception {
        File records = FileUtil.getRecordStorageDir();
        String video = new File(records, "20220512_114113.mp4").getPath();
        // The input is a one-second 160x120 test pattern at 10 frames per second; runCommand must
        // return 0.
        assertEquals(0, RxFFmpegInvoke.getInstance().runCommand(new String[]{"ffmpeg", "-y", "-f", "lavfi",
                "-i", "testsrc=size=160x120:rate=10", "-t", "1", "-pix_fmt", "yuv420p", video}, null));
        // The photo goes to the app's external Pictures folder.
        RecordTest.photo(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_CMP_515_1024769.jpg", Color.ORANGE);
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        host.tap(host.top().findViewById(R.id.tv_add_src));
        assertNotNull(((ImageView) host.top().findViewById(R.id.iv_img)).getDrawable());

        host.tap(host.top().findViewById(R.id.tv_test_merge));
        // Two log lines under the TestActivity tag are awaited, and the second must begin with 0
        // and a space.
        host.await("ffmpeg's run logged", () -> ShadowLog.getLogsForTag("TestActivity").size() == 2);
        assertTrue(ShadowLog.getLogsForTag("TestActivity").get(1).msg.startsWith("0 "));
        // The merged file is the one in the record folder that is not the input video;
        // findFirst().get() fails when there is none.
        File merged = Arrays.stream(records.listFiles()).filter(file -> !file.getPath().equals(video)).findFirst().get();
        MediaMetadataRetriever result = new MediaMetadataRetriever();
        result.setDataSource(merged.getPath());
        // The result is 16 by 12, a tenth of the 160x120 input in each direction.
        assertEquals("16", result.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        assertEquals("12", result.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    }

    @Test
    public void holeIsCutWhereItsBoundsWereSet() {
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        HoleBackgroundImageView picture = host.top().findViewById(R.id.iv_img);
        picture.setRect(40, 30, 120, 90);
        host.tap(host.top().findViewById(R.id.tv_add_src));
        List<Path> holes = new ArrayList<>();
        // This Canvas subclass records every clipPath call instead of clipping, so drawing the
        // drawable on it yields the hole's path.
        picture.getDrawable().draw(new Canvas() {
            @Override
            public boolean clipPath(Path path, Region.Op op) {
                holes.add(path);
                return true;
            }
        });
        RectF hole = new RectF();
        // With exact true the bounds are computed from the path itself, and the first clipped path
        // must span exactly the rect that was set.
        holes.get(0).computeBounds(hole, true);
        assertEquals(new RectF(40, 30, 120, 90), hole);
    }

    @Test
    public void cameraScreenRecordsAndResizesThePreview() {
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity2.class));
        CameraView camera = host.top().findViewById(R.id.cameraView);
        host.tap(host.top().findViewById(R.id.tv_start_record));
        assertTrue(camera.isTakingVideo());
        // The clock moves 1000 ms, so the clip is expected to last about one second.
        host.advance(1000);
        host.tap(host.top().findViewById(R.id.tv_get_debug));
        assertEquals("true", last(ShadowLog.getLogsForTag("devlog")).msg);
        host.tap(host.top().findViewById(R.id.tv_stop_record));
        File[] clips = FileUtil.getRecordStorageDir().listFiles();
        assertEquals(1, clips.length);
        MediaMetadataRetriever clip = new MediaMetadataRetriever();
        clip.setDataSource(clips[0].getPath());
        // The duration in milliseconds must be 1000 within 100, that is 900 to 1100.
        assertEquals(1000, Long.parseLong(clip.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), 100);

        host.tap(host.top().findViewById(R.id.tv_change_small));
        // The small size gives the preview a width of 200, and the large size a height of
        // MATCH_PARENT.
        assertEquals(200, camera.getLayoutParams().width);
        host.tap(host.top().findViewById(R.id.tv_change_large));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, camera.getLayoutParams().height);
    }

    private static ShadowLog.LogItem last(List<ShadowLog.LogItem> logs) {
        // Throws when the list is empty.
        return logs.get(logs.size() - 1);
    }
}
