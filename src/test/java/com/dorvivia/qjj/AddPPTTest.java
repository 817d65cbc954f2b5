/*
 * Tests that a PDF picked in the file selector is uploaded, comes back as a grid of rendered
 * pages, and reaches the recording screen as its pictures. It also tests that the image-download
 * streams end in either one file or a GlideException. The first test writes a two-page PDF beside
 * a text file, then drives the screen with AppHost taps and waits, and finally reads the extras on
 * the recording activity's intent. The second test subscribes three streams at once and polls
 * until every one has terminated.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.common.image.GlideManger;

import com.bumptech.glide.load.engine.GlideException;
import com.dorvivia.qjj.entity.PictureSource;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.ui.activity.AddPPTActivity;
import com.dorvivia.qjj.ui.activity.RecordActivity;
import com.zlylib.fileselectorlib.FileSelectorActivity;

import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A PDF as the source: picked in the file selector, uploaded, its pages rendered by the server,
 * downloaded into the grid and handed to the recording.
 */
public class AddPPTTest extends AppTest {
    @Test
    public void uploadedPdfPagesBecomeTheRecordingsPictures() throws Exception {
        signIn("13900110004", "secret11");
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WeiXin");
        folder.mkdirs();
        // The text file sits beside the PDF so that the selector's one-entry list, asserted below,
        // shows that only the PDF is offered.
        Files.write(new File(folder, "notes.txt").toPath(), "not a slide".getBytes());
        try (PDDocument pdf = new PDDocument()) {
            // Two pages, so the grid and the resource list are each expected to hold exactly 2
            // items.
            pdf.addPage(new PDPage(new PDRectangle(160, 90)));
            pdf.addPage(new PDPage(new PDRectangle(160, 90)));
            pdf.save(new File(folder, "deck.pdf"));
        }
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddPPTActivity.class)
                .putExtra("arg_record_template", RecordTest.template(4)));
        // Each runtime permission the screen or selector asks for is granted, so the file selector
        // can open.
        host.userAllows = true;
        AddPPTActivity screen = (AddPPTActivity) host.top();

        // Pressing next before any PPT is chosen only shows a toast and starts nothing.
        host.tap(screen.findViewById(R.id.tv_next_step));
        assertEquals(screen.getString(R.string.upload_ppt_please), ShadowToast.getTextOfLatestToast());

        host.tap(screen.findViewById(R.id.tv_go_choose));
        assertTrue(host.top() instanceof FileSelectorActivity);
        ListView files = host.top().findViewById(R.id.stub_fileselector_list);
        assertEquals(1, files.getCount());
        files.performItemClick(files.getChildAt(0), 0, 0);
        host.tap(host.top().findViewById(R.id.stub_fileselector_confirm));
        assertEquals("deck.pdf", ((TextView) screen.findViewById(R.id.tv_ppt_name)).getText().toString());

        host.tap(screen.findViewById(R.id.tv_go_upload));
        RecyclerView pages = screen.findViewById(R.id.recycler);
        // Uploading and rendering run as background work, so the test waits until the adapter
        // exists and holds one item per page.
        host.await("the pages", () -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2);
        host.tap(screen.findViewById(R.id.tv_next_step));
        assertTrue(host.top() instanceof RecordActivity);
        List<PictureSource> sources = host.top().getIntent().getParcelableArrayListExtra("resource_list");
        assertEquals(2, sources.size());
        for (PictureSource source : sources) {
            // Each page must have been downloaded to a non-empty local file before the recording
            // starts.
            assertTrue(new File(source.getImgPath()).length() > 0);
        }
        // The template type 4 passed to this screen must reach the recording unchanged.
        assertEquals(4, ((Template) host.top().getIntent().getParcelableExtra("arg_record_template")).getType());
    }

    @Test
    public void aPageImageStreamEndsWithItsFileOrItsFailure() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String missing = server.getBaseUrl() + "media/missing.png";
        TestObserver<File> failed = GlideManger.getInstance().getFileObservable(app, missing).test();
        TestSubscriber<File> failedToo = new TestSubscriber<>();
        GlideManger.getInstance().getFilePublisher(app, missing).subscribe(failedToo);
        TestSubscriber<File> page = new TestSubscriber<>();
        GlideManger.getInstance().getFilePublisher(app, server.getBaseUrl() + "media/banner_1.png").subscribe(page);
        // Polls at most 400 times at 25 ms, about 10 s, idling the main looper so that results
        // posted there are delivered.
        for (int i = 0; i < 400 && !(failed.isTerminated() && failedToo.isTerminated() && page.isTerminated()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A missing image fails both the Observable and the Publisher form with a GlideException.
        failed.assertError(GlideException.class);
        failedToo.assertError(GlideException.class);
        page.assertNoErrors().assertValueCount(1).assertComplete();
    }
}
