package cn.valrevia.hmbank.basic.widget;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dorvivia.qjj.AppHost;
import com.dorvivia.qjj.AppTest;
import com.dorvivia.qjj.ui.activity.AddSourceActivity;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** A chooser widget on a screen of the app, added in code as its callers add it. */
public abstract class ChooserTest extends AppTest {

    protected AppHost host;
    protected FragmentActivity activity;

    protected void openScreen() {
        host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddSourceActivity.class));
        activity = (FragmentActivity) host.top();
    }

    protected void show(View widget) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(widget);
        host.idle();
    }

    /** The choosers debounce taps globally: a tap shuts out every chooser for a second, into the next test too. */
    @After
    public void letTheDebounceEnd() {
        if (host != null) {
            host.advance(1000);
        }
    }
}
