package com.dorvivia.qjj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUiAutomation;

/**
 * Plays the host's part for the app under Robolectric, as Android would on a device: it starts the
 * launcher activity that the manifest names (Robolectric has already created the manifest's
 * application; the host adds its content providers), starts each activity the app asks for,
 * finishes the ones the app finishes, hands results back to the activity that asked for one, and
 * passes taps on to the topmost window and keys to the top activity's. Intents that no activity of the app answers (browser, dialer, installer...) are
 * kept in {@link #external} instead.
 */
public final class AppHost {
    /** An activity on the back stack, with the request that started it. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /** The request to the system's permission dialog, which the host answers itself. */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String REQUEST_PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String REQUEST_PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    /** A request to the system's permission dialog that an activity sent. */
    private Intent permissionRequest;
    /** Whether the user says yes to each permission the app asks for (else: what is granted). */
    public boolean userAllows;
    /** Intents for other apps, in the order the app sent them. */
    public final List<Intent> external = new ArrayList<>();

    /** The application whose process has started: its manifest's content providers exist. */
    private static Application started;

    /**
     * Starts the app's process, if this application's has not started yet: Android creates the
     * manifest's content providers then (Robolectric has created only the application).
     */
    private AppHost() {
        if (started == app) {
            return;
        }
        started = app;
        try {
            // A new process holds no FileProvider roots; this JVM's may still hold the data folder
            // of an earlier test's application.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity of the manifest. */
    public static AppHost launch() {
        AppHost host = new AppHost();
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        host.start(launcher, null, -1);
        host.idle();
        return host;
    }

    /** Starts the app's activity that the intent names, as its caller would (with the caller's extras). */
    public static AppHost start(Intent intent) {
        AppHost host = new AppHost();
        host.start(intent, null, -1);
        host.idle();
        return host;
    }

    /** The activity on top, or null once the app has finished them all. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The dialog fragment of the given type that the top activity shows, or null when none shows. */
    public <T extends DialogFragment> T shownDialog(Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Recreates the top activity, as a rotation does: its fragments come back from its saved state. */
    public void recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        idle();
    }

    /** Runs the main looper and the host's work until nothing is left to do right now. */
    public void idle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = answerPermissions() | startRequested() | finishFinished();
        }
    }

    /** Lets the given time pass on the app's clock, running what falls due, then the host's work. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        idle();
    }

    /**
     * Keeps the app running (and its background work, such as requests to the server, finishing)
     * until the condition holds; fails after the timeout.
     */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            SystemClock.sleep(20);
        }
    }

    /** A tap at the centre of the view, dispatched to the window on top as a finger would. */
    public void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A tap at screen coordinates. */
    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        inject(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        inject(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger drawn from the view's centre by dy pixels (negative: upwards), held, then lifted. */
    public void swipe(View view, float dy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        inject(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            inject(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        inject(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Typed text, as key events to the focused view of the window on top. */
    public void type(String text) {
        long now = SystemClock.uptimeMillis();
        inject(new KeyEvent(now, text, 0, 0));
        idle();
    }

    /** A key press (e.g. KeyEvent.KEYCODE_DEL or KEYCODE_BACK). */
    public void key(int keyCode) {
        long now = SystemClock.uptimeMillis();
        inject(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        inject(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0));
        idle();
    }

    /**
     * Touches go to the window on top where they fall; keys go to the top activity's focusable window
     * shown last (its dialog, else its own), as on a device, not to a dialog of an activity beneath.
     */
    private void inject(android.view.InputEvent event) {
        if (!(event instanceof KeyEvent) || top() == null) {
            ShadowUiAutomation.injectInputEvent(event);
            return;
        }
        IBinder token = top().getWindow().getAttributes().token;
        View focused = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if (lp.token == token && root.getVisibility() == View.VISIBLE
                    && (lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                focused = root;
            }
        }
        if (focused != null) {
            focused.dispatchKeyEvent((KeyEvent) event);
        }
    }

    private void start(Intent intent, Entry caller, int requestCode) {
        if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
            permissionRequest = intent;
            return;
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            external.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), intent, caller, requestCode);
        stack.add(entry);
        entry.controller.setup();
    }

    /**
     * Answers the top activity's runtime-permission request as the system's dialog would: with yes
     * when the user allows, else with what is granted (ShadowApplication grant/denyPermissions).
     */
    private boolean answerPermissions() {
        Activity activity = top();
        if (activity == null) {
            return false;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        if (userAllows) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // As the permission controller's answer to the request the activity started (all such
        // requests are alike to the result's lookup), so that the activity takes its next request.
        Intent asked = permissionRequest != null ? permissionRequest : shadowOf(activity).peekNextStartedActivity();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(REQUEST_PERMISSIONS_RESULTS, results));
        return true;
    }

    private boolean startRequested() {
        ShadowActivity.IntentForResult next;
        boolean started = false;
        while ((next = nextStarted()) != null) {
            Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            start(next.intent, caller, next.requestCode);
            started = true;
        }
        return started;
    }

    private ShadowActivity.IntentForResult nextStarted() {
        // The instrumentation logs each start twice, with and without its request code: both are
        // taken, so that no start is made again once the stack has emptied.
        shadowOf(app).getNextStartedActivity();
        return shadowOf(app).getNextStartedActivityForResult();
    }

    private boolean finishFinished() {
        boolean finished = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) {
                entry.controller.pause().stop();
            }
            entry.controller.destroy();
            if (entry.requestCode >= 0 && entry.caller != null && stack.contains(entry.caller)) {
                ShadowActivity result = shadowOf(activity);
                shadowOf(entry.caller.controller.get())
                        .callOnActivityResult(entry.requestCode, result.getResultCode(), result.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.restart().resume();
            }
            finished = true;
        }
        return finished;
    }
}
