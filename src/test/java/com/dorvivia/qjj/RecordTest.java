/*
 * Drives RecordActivity the way a user would, through an AppHost. start builds the launch intent
 * from a template, the source pictures and optional extras, and either grants or withholds the
 * permissions. The tests then tap views and advance time, checking layouts, the countdown, toasts
 * and message boxes. answer closes a MessageBox dialog; toEditor also waits for EditRecordActivity
 * and reads the segments it was started with. duration reads each segment file's length through
 * MediaMetadataRetriever. The windows-shown property is set before each test and cleared after it,
 * and photo writes the small pictures that the segments must keep as their resource ids.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dorvivia.qjj.entity.PictureSource;
import com.dorvivia.qjj.entity.RecordFileBean;
import com.dorvivia.qjj.entity.RecordVideo;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.ui.activity.EditRecordActivity;
import com.dorvivia.qjj.ui.activity.RecordActivity;
import com.dorvivia.qjj.utils.FileUtil;
import com.otaliastudios.cameraview.CameraView;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Recording over the source pictures with a template: one segment per picture, with the countdown,
 * redoing a segment, the camera switch, the modes' layouts, the time limit of a re-recorded
 * segment, and at the end the clips overlaid on the picture (floating templates) and merged per
 * segment for the editor.
 */
public class RecordTest extends AppTest {
    /**
     * On a device the window manager shows the screen's window, and the recording time (a
     * Chronometer) ticks only in a shown window; Robolectric marks windows shown only when asked.
     */
    @Before
    public void windowsShown() {
        // The property is set per test rather than once, because the After method clears it again.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @After
    public void windowsAsDefault() {
        // Clearing the property gives later tests in the same JVM Robolectric's default again,
        // where windows are not marked shown.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    @Test
    public void eachPictureIsRecordedAsASegmentAndTheEditorOpensWithThem() throws Exception {
        // Template type 1 with two pictures, so the recording has two segments to fill, one per
        // picture.
        AppHost host = start(true, template(1), null, picture("one.png", Color.RED), picture("two.png", Color.BLUE));
        RecordActivity screen = (RecordActivity) host.top();
        CameraView camera = screen.findViewById(R.id.cameraView);
        View picture = screen.findViewById(R.id.rl_water_mark_parent);
        FrameLayout.LayoutParams strip = (FrameLayout.LayoutParams) picture.getLayoutParams();
        // In the default person-and-picture mode the picture is a 16:9 band at the top. Its height
        // is the screen width times 9 / 16 with integer division, so a 1080-pixel-wide screen
        // gives 607.
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels * 9 / 16, strip.height);
        assertEquals(Gravity.TOP, strip.gravity);
        // Person-only hides the picture and picture-only shows it over the whole height;
        // person-and-picture is selected again before recording starts.
        host.tap(screen.findViewById(R.id.tv_mode_person_only));
        assertEquals(View.GONE, picture.getVisibility());
        host.tap(screen.findViewById(R.id.tv_mode_img_only));
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, picture.getLayoutParams().height);
        host.tap(screen.findViewById(R.id.tv_mode_person_img));
        host.tap(screen.findViewById(R.id.iv_video_beauty));

        // Tapping next before anything is recorded opens a message box instead of moving on;
        // answer checks its text and confirms it.
        host.tap(screen.findViewById(R.id.iv_right));
        answer(host, "还未开始录制", R.id.tv_confirm);
        // Record starts the countdown view. After 1000 ms it reads 3, and the camera is taking
        // video only once the full 4000 ms (1000 + 3000) have passed.
        host.tap(screen.findViewById(R.id.iv_record));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_count_down_view).getVisibility());
        host.advance(1000);
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_count_down_text)).getText().toString());
        host.advance(3000);
        assertTrue(camera.isTakingVideo());
        // 1500 ms of recording on the first picture, which is the length checked for segment 0
        // below.
        host.advance(1500);

        // Next moves to the second picture without stopping the camera: 600 ms later it is still
        // taking video.
        host.tap(screen.findViewById(R.id.iv_right));
        host.advance(600);
        assertTrue(camera.isTakingVideo());
        host.advance(1000);
        // Redoing the current page asks for confirmation. Once it is confirmed, 500 ms plus
        // another 4000 ms countdown pass before recording runs again.
        host.tap(screen.findViewById(R.id.iv_again));
        answer(host, "是否确认当前页重新录制？", R.id.tv_confirm);
        host.advance(500 + 4000);
        assertTrue(camera.isTakingVideo());
        host.advance(1000);
        // The camera is still taking video 500 ms after the facing switch, so this segment is made
        // of two takes.
        host.tap(screen.findViewById(R.id.iv_switch_camera_facing));
        host.advance(500);
        assertTrue(camera.isTakingVideo());
        host.advance(1000);

        // the app takes one "next" a second, on the wall clock: a user's pause before the last
        Thread.sleep(1000);
        // Next on the last picture asks whether to preview all recorded videos, and confirming
        // opens the editor with the segments.
        host.tap(screen.findViewById(R.id.iv_right));
        List<RecordVideo> segments = toEditor(host, "当前是最后一张素材，确定预览您录制的所有视频？");
        assertEquals(2, segments.size());
        // Segment 0 must match its 1500 ms within 200. Segment 1's 2000 is the 1000 ms before the
        // switch plus the 1000 ms after the 500 ms given to it, within 300; the redo dropped
        // everything recorded before it.
        assertEquals(1500, duration(segments.get(0)), 200);
        assertEquals(2000, duration(segments.get(1)), 300);
        // the second segment's two takes (before and after the switch) are joined with their sound
        assertTrue(DeviceMediaRetriever.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", segments.get(1).getRecordFileBean().getFilePath()).contains("audio"));
        // Each segment keeps its own picture's path as its resource id, in the order the pictures
        // were passed.
        assertEquals("one.png", new File(segments.get(0).getRecordFileBean().getResourceId()).getName());
        assertEquals("two.png", new File(segments.get(1).getRecordFileBean().getResourceId()).getName());
    }

    @Test
    public void aFloatingTemplatesClipsAreOverlaidEachOnItsOwnPicture() throws Exception {
        // Template type 6 lays the camera out as a window of Template.VideoWidth at the top right,
        // over a visible picture background, instead of as the strip.
        AppHost host = start(true, template(6), null, picture("slide1.png", Color.GREEN), picture("slide2.png", Color.BLUE));
        RecordActivity screen = (RecordActivity) host.top();
        RelativeLayout.LayoutParams window = (RelativeLayout.LayoutParams) screen.findViewById(R.id.cameraView).getLayoutParams();
        assertEquals(Template.VideoWidth, window.width);
        assertTrue(window.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0 && window.getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_img_bg).getVisibility());

        // Segment 0 gets 1000 ms after the 4000 ms countdown. Next keeps the camera running, and
        // after a 600 ms step, 2000 ms go to segment 1.
        host.tap(screen.findViewById(R.id.iv_record));
        host.advance(4000 + 1000);
        host.tap(screen.findViewById(R.id.iv_right)); // on to the second picture, still recording
        host.advance(600 + 2000);
        // Finishing from the title bar asks whether to end recording, and confirming opens the
        // editor.
        host.tap(screen.findViewById(R.id.ll_title_finish));
        List<RecordVideo> segments = toEditor(host, "确认是否结束录制？");
        assertEquals(2, segments.size());
        for (int i = 0; i < 2; i++) {
            RecordFileBean clip = segments.get(i).getRecordFileBean();
            assertEquals("slide" + (i + 1) + ".png", new File(clip.getResourceId()).getName());
            // The expected length is 1000 * (i + 1): 1000 ms for slide1 and 2000 ms for slide2,
            // each within 200.
            assertEquals(1000 * (i + 1), duration(segments.get(i)), 200);
            MediaMetadataRetriever video = new MediaMetadataRetriever();
            video.setDataSource(clip.getFilePath());
            assertEquals("1920", video.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            assertEquals("1200", video.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        }
        // Distinct video paths and distinct new image paths show that each clip was overlaid on
        // its own picture, not written to one shared output.
        assertNotEquals(segments.get(0).getRecordFileBean().getFilePath(), segments.get(1).getRecordFileBean().getFilePath());
        assertNotEquals(segments.get(0).getRecordFileBean().getNewImageFilePath(), segments.get(1).getRecordFileBean().getNewImageFilePath());
    }

    /** A segment re-recorded for the editor stops at its time limit and goes back to the editor. */
    @Test
    public void aReRecordedSegmentStopsAtItsLimitAndGoesBack() throws Exception {
        // Starts in re-record mode: action 1, the picture, segment number 2 and a 2000 ms limit.
        // No pictures are passed, so resource_list is empty.
        String resource = picture("again.png", Color.YELLOW).getPath();
        AppHost host = start(true, template(3), new Intent().putExtra("arg_video_action", 1)
                .putExtra("arg_resource_id", resource).putExtra("arg_record_segment", 2)
                .putExtra("arg_record_segment_time", 2000L));
        RecordActivity screen = (RecordActivity) host.top();
        // Re-recording has no next button, and the time label shows elapsed time over the limit:
        // 2000 ms shows as 00:02.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_right).getVisibility());
        assertEquals("00:00/00:02", ((TextView) screen.findViewById(R.id.tv_record_time)).getText().toString());
        host.tap(screen.findViewById(R.id.iv_record));
        // 3000 ms after the 4000 ms countdown is past the 2000 ms limit, so recording stops on its
        // own and the maximum-length toast appears.
        host.advance(4000 + 3000);
        assertEquals("已到达最大录制时长，停止录制", ShadowToast.getTextOfLatestToast());
        // Tapping record again once the limit is used up only shows a toast saying the longest
        // video has been recorded.
        host.tap(screen.findViewById(R.id.iv_record));
        host.advance(4000);
        assertEquals("您已录制了最长时长视频", ShadowToast.getTextOfLatestToast());

        host.tap(screen.findViewById(R.id.ll_title_finish));
        // Finishing here ends the activity instead of opening the editor, and top becomes null
        // once it has finished.
        host.await("back to the editor", () -> host.top() == null);
        // Result code 100 carries exactly one segment: the requested number 2, the passed picture,
        // and a length at the 2000 ms limit within 200.
        assertEquals(100, shadowOf(screen).getResultCode());
        List<RecordVideo> segment = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("arg_video_data");
        assertEquals(1, segment.size());
        assertEquals(2, segment.get(0).getSegment());
        assertEquals(resource, segment.get(0).getRecordFileBean().getResourceId());
        assertEquals(2000, duration(segment.get(0)), 200);
    }

    /** A picture recorded in two takes (pause, resume) keeps its picture once they are joined. */
    @Test
    public void aSegmentJoinedFromTwoTakesKeepsItsPicture() throws Exception {
        AppHost host = start(true, template(1), null, picture("first.png", Color.RED), picture("second.png", Color.BLUE));
        RecordActivity screen = (RecordActivity) host.top();
        // Two takes on the first picture: each first tap starts a 4000 ms countdown followed by
        // 1000 ms of recording, and the second tap pauses.
        for (int take = 0; take < 2; take++) {
            host.tap(screen.findViewById(R.id.iv_record));
            host.advance(4000 + 1000);
            host.tap(screen.findViewById(R.id.iv_record));
        }
        host.tap(screen.findViewById(R.id.iv_right)); // on to the second picture, not recorded
        host.tap(screen.findViewById(R.id.ll_title_finish));
        List<RecordVideo> segments = toEditor(host, "确认是否结束录制？");
        // Only the recorded picture yields a segment. Its two 1000 ms takes are joined into about
        // 2000 ms, within 300, and it keeps first.png.
        assertEquals(1, segments.size());
        assertEquals(2000, duration(segments.get(0)), 300);
        assertEquals("first.png", new File(segments.get(0).getRecordFileBean().getResourceId()).getName());
    }

    /** A clip filmed with the camera upside down (at 180) is turned round, not mirrored. */
    @Test
    public void aClipFilmedUpsideDownIsTurnedRound() throws Exception {
        // The clip is rotated by 180 through FileUtil's ffmpeg command, and the test expects
        // runCommand to return 0.
        File clip = Clips.clip(new File(FileUtil.getRecordStorageDir(), "upside_down.mp4"), 1);
        File turned = FileUtil.generateRecordFile();
        assertEquals(0, RxFFmpegInvoke.getInstance().runCommand(FileUtil.rotatedVideo(clip.getPath(), 180, turned.getPath()), null));
        MediaMetadataRetriever video = new MediaMetadataRetriever();
        video.setDataSource(clip.getPath());
        // The first frame before and after turning is compared at fixed pixels.
        Bitmap before = video.getFrameAtTime(0);
        video.setDataSource(turned.getPath());
        Bitmap after = video.getFrameAtTime(0);
        // the test picture's cyan and green bars, left of the middle and right of it
        for (int[] at : new int[][]{{30, 50}, {110, 30}}) {
            int was = before.getPixel(at[0], at[1]);
            // Turning round maps (x, y) to (159 - x, 119 - y) in a 160 by 120 frame, so (30, 50)
            // goes to (129, 69). A mirror would flip x only, so checking the y flip tells the two
            // apart.
            int is = after.getPixel(159 - at[0], 119 - at[1]);
            // Shifts 0, 8 and 16 compare blue, green and red separately, each within 16 to allow
            // for encoding loss.
            for (int shift = 0; shift < 24; shift += 8) {
                assertEquals(was >> shift & 0xff, is >> shift & 0xff, 16);
            }
        }
    }

    @Test
    public void refusingThePermissionsClosesTheScreen() throws Exception {
        // Without the permissions the activity finishes straight away, so no screen is left on
        // top.
        AppHost host = start(false, template(1), null, picture("no.png", Color.BLACK));
        assertNull(host.top());
    }

    /** A template of the given type, as the templates' screens pass it on. */
    static Template template(int type) {
        // Only the type is set; every other template field keeps Template's defaults.
        Template template = new Template();
        template.setType(type);
        return template;
    }

    private static File picture(String name, Color color) throws Exception {
        // The pictures go in the app's external Pictures folder, which photo creates if it is
        // missing.
        return photo(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name, color);
    }

    /**
     * Starts the recording as its callers do, with the source pictures and the given extras, after
     * the user allowed (or not) what it asks for.
     */
    private static AppHost start(boolean allowed, Template template, Intent extras, File... pictures) {
        // The template is put in first, so any extras with the same key replace it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class)
                .putExtra("arg_record_template", template);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Each picture becomes a PictureSource holding only its path; passing no pictures gives an
        // empty resource_list.
        ArrayList<PictureSource> sources = new ArrayList<>();
        for (File picture : pictures) {
            PictureSource source = new PictureSource();
            source.setImgPath(picture.getPath());
            sources.add(source);
        }
        intent.putParcelableArrayListExtra("resource_list", sources);
        // When not allowed, nothing is granted, so the activity finds all four permissions
        // refused.
        if (allowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA);
        }
        return AppHost.start(intent);
    }

    /** Answers the box with the given message with the given button. */
    private static void answer(AppHost host, String message, int button) {
        // The box is the fragment tagged MessageBox on the top activity. Its message is checked
        // before the button is tapped, and the box must be gone afterwards.
        DialogFragment box = (DialogFragment) ((FragmentActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("MessageBox");
        assertEquals(message, ((TextView) box.requireDialog().findViewById(R.id.tv_message)).getText().toString());
        host.tap(box.requireDialog().findViewById(button));
        assertFalse(box.isAdded());
    }

    /** Confirms the question; the segments the editor then opens with. */
    private static List<RecordVideo> toEditor(AppHost host, String question) {
        answer(host, question, R.id.tv_confirm);
        // The editor need not be on top straight after the tap, so the host waits for it before
        // reading arg_video_data.
        host.await("the editor", () -> host.top() instanceof EditRecordActivity);
        return host.top().getIntent().getParcelableArrayListExtra("arg_video_data");
    }

    private static long duration(RecordVideo segment) {
        MediaMetadataRetriever video = new MediaMetadataRetriever();
        // The retriever reports the duration as a string of milliseconds, which is parsed to a
        // long.
        video.setDataSource(segment.getRecordFileBean().getFilePath());
        return Long.parseLong(video.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    /** A small noisy photo of a few KB. */
    static File photo(File folder, String name, Color color) throws Exception {
        folder.mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // The noise is seeded with the colour, so the same colour always gives the same image.
        Random noise = new Random(color.getRGB());
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // XOR with a value below 0x40 changes only the low six bits, which shifts the blue
                // channel by at most 63 and keeps the colour close to the given one.
                image.setRGB(x, y, color.getRGB() ^ noise.nextInt(0x40));
            }
        }
        File file = new File(folder, name);
        // The image format comes from the text after the last dot, for example png for one.png.
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }
}
