/*
 * Stand-in for the upload part of the app's server (which can't be had): addPic stores pictures,
 * addPPT renders a .ppt/.pptx (Apache POI) or .pdf (Apache PDFBox) to page images, getMyVideo
 * pages the user's videos.
 */
package stubserver;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Files go into the server's own folder and are served under "files/".
 */
final class Uploads {

    /** Slides are drawn at twice their point size; PDF pages at this many dots per inch. */
    private static final int SLIDE_SCALE = 2;
    private static final float PDF_DPI = 144;

    static void register(StubServer server) {
        server.route("POST", "v1/api/make/addPic", call -> {
            call.user();
            List<String> urls = new ArrayList<>();
            for (StubServer.Part part : call.parts()) {
                if ("file".equals(part.name) && part.data.length > 0) {
                    urls.add(call.url(store(server, part.fileName, part.data)));
                }
            }
            if (urls.isEmpty()) {
                throw new StubServer.Refusal("没有上传图片");
            }
            return urls;
        });
        server.route("POST", "v1/api/make/addPPT", call -> {
            call.user();
            StubServer.Part file = call.parts().stream().filter(part -> "file".equals(part.name))
                    .findFirst().orElseThrow(() -> new StubServer.Refusal("没有上传文件"));
            String name = file.fileName == null ? "" : file.fileName.toLowerCase();
            List<BufferedImage> pages;
            if (name.endsWith(".pdf")) {
                pages = renderPdf(file.data);
            } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
                pages = renderSlides(file.data);
            } else {
                throw new StubServer.Refusal("只支持ppt、pptx、pdf文件");
            }
            if (pages.isEmpty()) {
                throw new StubServer.Refusal("文件没有页面");
            }
            List<String> urls = new ArrayList<>();
            String prefix = UUID.randomUUID().toString().replace("-", "");
            for (int i = 0; i < pages.size(); i++) {
                String stored = prefix + "-" + (i + 1) + ".png";
                ImageIO.write(pages.get(i), "png", server.uploads.resolve(stored).toFile());
                urls.add(call.url("files/" + stored));
            }
            return urls;
        });
        server.route("GET", "v1/api/user/getMyVideo", call -> StubServer.page(call.user().videos, call, 20));
    }

    /** Stores the bytes under a fresh name that keeps the file's extension; answers its path. */
    private static String store(StubServer server, String fileName, byte[] data) throws IOException {
        String extension = fileName != null && fileName.lastIndexOf('.') >= 0
                ? fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "";
        String stored = UUID.randomUUID().toString().replace("-", "") + extension;
        Files.write(server.uploads.resolve(stored), data);
        return "files/" + stored;
    }

    private static List<BufferedImage> renderSlides(byte[] data) throws IOException {
        List<BufferedImage> pages = new ArrayList<>();
        try (SlideShow<?, ?> show = SlideShowFactory.create(new ByteArrayInputStream(data))) {
            Dimension size = show.getPageSize();
            for (Slide<?, ?> slide : show.getSlides()) {
                BufferedImage image = new BufferedImage(size.width * SLIDE_SCALE, size.height * SLIDE_SCALE,
                        BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                graphics.setPaint(Color.WHITE);
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                graphics.scale(SLIDE_SCALE, SLIDE_SCALE);
                slide.draw(graphics);
                graphics.dispose();
                pages.add(image);
            }
        } catch (IOException | RuntimeException e) {
            throw new StubServer.Refusal("无法读取该演示文稿: " + e.getMessage());
        }
        return pages;
    }

    private static List<BufferedImage> renderPdf(byte[] data) {
        List<BufferedImage> pages = new ArrayList<>();
        try (PDDocument document = Loader.loadPDF(data)) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                pages.add(renderer.renderImageWithDPI(i, PDF_DPI, ImageType.RGB));
            }
        } catch (IOException | RuntimeException e) {
            throw new StubServer.Refusal("无法读取该PDF: " + e.getMessage());
        }
        return pages;
    }
}
