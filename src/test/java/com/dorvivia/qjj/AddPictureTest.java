package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvivia.qjj.entity.PictureSource;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.ui.activity.AddPictureActivity;
import com.dorvivia.qjj.ui.activity.RecordActivity;
import com.dorvivia.qjj.ui.adapter.GridImageAdapter;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.adapter.PictureImageGridAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Pictures as the source: the device's gallery (PictureSelector over the device's media store)
 * gives pictures to the grid, opening it again removes and reorders them, and "next" uploads them and
 * opens the recording with them.
 */
public class AddPictureTest extends AppTest {
    @Test
    public void galleryPicturesAreUploadedAndRecordedInTheirOrder() throws Exception {
        signIn("13900110003", "secret11");
        DeviceMediaStore gallery = DeviceMediaStore.install();
        File red = picture(gallery, "red.png", Color.RED);
        File green = picture(gallery, "green.png", Color.GREEN);
        File blue = picture(gallery, "blue.png", Color.BLUE);
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddPictureActivity.class)
                .putExtra("arg_record_template", RecordTest.template(2)));
        host.userAllows = true;
        AddPictureActivity screen = (AddPictureActivity) host.top();

        host.tap(screen.findViewById(R.id.tv_next_step));
        assertEquals("请选择素材", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = screen.findViewById(R.id.recycler);
        pick(host, screen, red, green, blue);
        assertEquals(3 + 1, grid.getAdapter().getItemCount());
        // again: red unticked goes, green unticked and ticked again goes last
        pick(host, screen, red, green, green);
        assertEquals(2 + 1, grid.getAdapter().getItemCount());
        List<LocalMedia> chosen = ((GridImageAdapter) ReflectionHelpers.getField(screen, "mAdapter")).getData();
        assertEquals(Arrays.asList(blue.getAbsolutePath(), green.getAbsolutePath()),
                Arrays.asList(chosen.get(0).getRealPath(), chosen.get(1).getRealPath()));

        host.tap(screen.findViewById(R.id.tv_next_step));
        host.await("recording", () -> host.top() instanceof RecordActivity);
        List<PictureSource> sources = host.top().getIntent().getParcelableArrayListExtra("resource_list");
        assertEquals(2, sources.size());
        for (PictureSource source : sources) {
            assertTrue(new File(source.getImgPath()).length() > 0);
        }
        Template passed = host.top().getIntent().getParcelableExtra("arg_record_template");
        assertEquals(2, passed.getType());
    }

    /** A small photo that the camera saved into the device's gallery (DCIM/Camera); its file there. */
    private static File picture(DeviceMediaStore gallery, String name, Color color) throws Exception {
        gallery.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera",
                RecordTest.photo(RuntimeEnvironment.getApplication().getCacheDir(), name, color));
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
    }


    /** Opens the gallery from the grid's add cell, ticks (or unticks) the pictures in turn, confirms. */
    private static void pick(AppHost host, AddPictureActivity screen, File... pictures) throws InterruptedException {
        RecyclerView grid = screen.findViewById(R.id.recycler);
        // a user looks at the grid for a moment: PictureSelector ignores an opening within 0.8 s of
        // its last one, on the wall clock
        host.advance(1000);
        Thread.sleep(1000);
        host.tap(grid.getLayoutManager().findViewByPosition(grid.getAdapter().getItemCount() - 1));
        host.await("gallery", () -> host.top() instanceof PictureSelectorActivity
                && ((RecyclerView) host.top().findViewById(com.luck.picture.lib.R.id.picture_recycler)).getChildCount() >= 3);
        RecyclerView gallery = host.top().findViewById(com.luck.picture.lib.R.id.picture_recycler);
        for (File picture : pictures) {
            List<LocalMedia> items = ((PictureImageGridAdapter) gallery.getAdapter()).getData();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getRealPath().equals(picture.getAbsolutePath())) {
                    View cell = gallery.getLayoutManager().findViewByPosition(i);
                    host.tap(cell.findViewById(com.luck.picture.lib.R.id.btnCheck));
                    host.advance(1000);
                }
            }
        }
        host.tap(host.top().findViewById(com.luck.picture.lib.R.id.picture_tv_ok));
        host.await("back to the grid", () -> host.top() == screen);
    }
}
