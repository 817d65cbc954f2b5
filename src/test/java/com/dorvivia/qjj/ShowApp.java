package com.dorvivia.qjj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;


import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app in a window, for people (not part of the test run; ./run-app starts it): AppHost runs the
 * app under Robolectric with native graphics, this class draws the app's windows into a Swing
 * frame, passes the mouse on as a finger (a click is a tap, a drag a swipe) and typed keys as text
 * (Backspace, Enter, and Escape as the back key), until the frame is closed or the app finishes its
 * last activity. The user says yes to each permission the app asks for. The device has its media
 * store, and the files of the folder that the system property device.files names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShowApp {
    @Test
    public void show() throws Exception {
        // RobolectricTestRunner sets java.awt.headless=true; undo it before any AWT use
        System.setProperty("java.awt.headless", "false");
        putUsersFiles(DeviceMediaStore.install(), System.getProperty("device.files"));
        AppHost host = AppHost.launch();
        host.userAllows = true;

        ConcurrentLinkedQueue<Runnable> input = new ConcurrentLinkedQueue<>();
        AtomicBoolean open = new AtomicBoolean(true);
        JLabel label = new JLabel();
        MouseAdapter finger = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                input.add(() -> touch(host, MotionEvent.ACTION_DOWN, e.getX(), e.getY()));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                input.add(() -> touch(host, MotionEvent.ACTION_MOVE, e.getX(), e.getY()));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                input.add(() -> touch(host, MotionEvent.ACTION_UP, e.getX(), e.getY()));
            }
        };
        label.addMouseListener(finger);
        label.addMouseMotionListener(finger);
        JFrame frame = new JFrame("qjj (Robolectric)");
        frame.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent e) {
                char c = e.getKeyChar();
                if (c == '\b') {
                    input.add(() -> host.key(KeyEvent.KEYCODE_DEL));
                } else if (c == '\n') {
                    input.add(() -> host.key(KeyEvent.KEYCODE_ENTER));
                } else if (c == 27) {
                    input.add(() -> host.key(KeyEvent.KEYCODE_BACK));
                } else if (!Character.isISOControl(c)) {
                    input.add(() -> host.type(String.valueOf(c)));
                }
            }
        });
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                open.set(false);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.add(label);
            frame.setLocation(0, 0);
            frame.setVisible(true);
        });
        while (open.get() && host.top() != null) {
            for (Runnable r; (r = input.poll()) != null; ) {
                r.run();
            }
            host.advance(100);
            BufferedImage image = render(host);
            if (image != null) {
                SwingUtilities.invokeLater(() -> {
                    label.setIcon(new ImageIcon(image));
                    frame.pack();
                });
            }
            Thread.sleep(100);
        }
        SwingUtilities.invokeLater(frame::dispose);
    }

    /** A window of the app where the frame shows it. */
    private static final class Placed {
        final View root;
        final Rect rect;

        Placed(View root, Rect rect) {
            this.root = root;
            this.rect = rect;
        }
    }

    /** The windows drawn last, bottom first. */
    private List<Placed> placed = new ArrayList<>();

    /** The window the finger went down on, which gets its moves and its lift too, and when. */
    private Placed touched;
    private long downTime;

    /**
     * The mouse is a finger: pressed, it goes down on the window on top where it falls (beside a
     * dialog: on the dialog, which may close on a touch outside), dragged it moves (a swipe), and
     * released it lifts, as on a device.
     */
    private void touch(AppHost host, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            if (placed.isEmpty()) {
                return;
            }
            touched = placed.get(placed.size() - 1);
            for (int i = placed.size() - 1; i >= 0; i--) {
                if (placed.get(i).rect.contains(x, y)) {
                    touched = placed.get(i);
                    break;
                }
            }
            downTime = now;
        }
        if (touched == null) {
            return;
        }
        touched.root.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action,
                x - touched.rect.left, y - touched.rect.top, 0));
        if (action == MotionEvent.ACTION_UP) {
            touched = null;
        }
        host.idle();
    }

    /**
     * Puts the files of the user's folder (if one is named) on the device as a phone holds them:
     * each in the Download folder of shared storage, the pictures and videos through the media
     * store, so that the gallery lists them too.
     */
    private static void putUsersFiles(DeviceMediaStore media, String folder) throws IOException {
        File[] files = folder == null ? new File[0] : new File(folder).listFiles(File::isFile);
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        for (File file : files) {
            String type = String.valueOf(URLConnection.guessContentTypeFromName(file.getName()));
            if (type.startsWith("image/")) {
                media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_DOWNLOADS, file);
            } else if (type.startsWith("video/")) {
                media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_DOWNLOADS, file);
            } else {
                Files.copy(file.toPath(), new File(download, file.getName()).toPath());
            }
        }
    }

    /**
     * Draws the windows of the activity on top: its own window, then its dialogs where their gravity
     * puts them, dimming behind the ones that ask for it.
     */
    private BufferedImage render(AppHost host) {
        if (host.top() == null) {
            return null;
        }
        IBinder token = host.top().getWindow().getAttributes().token;
        List<View> roots = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if (lp.token == token && root.getVisibility() == View.VISIBLE && root.getWidth() > 0) {
                roots.add(lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : roots.size(), root);
            }
        }
        if (roots.isEmpty()) {
            return null;
        }
        View screen = host.top().getWindow().getDecorView();
        Rect frame = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<Placed> now = new ArrayList<>();
        for (View root : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            Rect rect = new Rect(frame);
            if (root != screen) {
                Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), frame, lp.x, lp.y, rect);
            }
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            canvas.save();
            canvas.translate(rect.left, rect.top);
            root.draw(canvas);
            canvas.restore();
            now.add(new Placed(root, rect));
        }
        placed = now;
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        return image;
    }
}
