package com.dorvivia.qjj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.RuntimeEnvironment;

import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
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
 * frame, passes mouse clicks on as taps and typed keys as text (Backspace, Enter, and Escape as the
 * back key), until the frame is closed or the app finishes its last activity. The user has said yes
 * to the permissions the manifest asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShowApp {
    @Test
    public void show() throws Exception {
        // RobolectricTestRunner sets java.awt.headless=true; undo it before any AWT use
        System.setProperty("java.awt.headless", "false");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        AppHost host = AppHost.launch();

        ConcurrentLinkedQueue<Runnable> input = new ConcurrentLinkedQueue<>();
        AtomicBoolean open = new AtomicBoolean(true);
        JLabel label = new JLabel();
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                input.add(() -> host.tap(e.getX(), e.getY()));
            }
        });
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
            host.idle();
            BufferedImage image = render();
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

    /** Draws the visible windows in their order, dimming behind the ones that ask for it. */
    private static BufferedImage render() {
        View screen = null;
        Bitmap bitmap = null;
        Canvas canvas = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.getVisibility() != View.VISIBLE || root.getWindowVisibility() != View.VISIBLE
                    || root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            if (screen == null) {
                screen = root;
                bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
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
