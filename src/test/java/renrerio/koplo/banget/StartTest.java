/*
 * Starts the app as the device does, resolving the launcher activity from the package manager, so
 * the test follows whatever the manifest declares. It checks that the splash logo animates. It
 * then checks that two seconds of main-looper time later the splash has started HomeActivity and
 * is finishing, and that Home builds from the intent it was sent.
 */
package renrerio.koplo.banget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.jombloers.gendangkoplo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Starts the app from its launcher, as the device does; the splash fades in, then Home opens. */
    @Test
    public void launcherFadesInTheLogoThenOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        assertFalse(shadowOf((ImageView) splash.findViewById(R.id.imageView)).getAnimations().isEmpty());
        // If the splash waits longer than two seconds, no start is recorded and next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(HomeActivity.class, next).setup();
        System.out.println("Started " + launcher.getSimpleName() + ", then " + HomeActivity.class.getSimpleName());
    }
}
