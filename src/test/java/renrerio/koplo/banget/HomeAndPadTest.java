/*
 * Drives the home screen and the pad screen under Robolectric through clicks and synthetic touch
 * events. press clicks a home button and pops the start intent Robolectric recorded. That intent
 * then builds the pad activity, so the tests follow the path a user takes. The pad test reads the
 * activity's SoundPool by field name and checks through its shadow that each pad plays only its
 * own sound, and only on ACTION_DOWN.
 */
package renrerio.koplo.banget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.jombloers.gendangkoplo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeAndPadTest {
    static void assertBanner(Activity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.banner_container);
        // A missing container makes findViewById return null and this call throws; an empty one
        // gives a null child and the assertion fails.
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    static void touch(View view, int action) {
        // The event is dispatched straight to the view, so (1, 1) is in the view's own
        // coordinates, just inside its top-left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** Presses a button of the home screen and returns the intent that it started. */
    static Intent press(Activity home, int button) {
        home.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so consecutive presses each see
        // only the start their own click caused.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeShowsBannerAndEachButtonOpensItsScreen() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertBanner(home);
        assertEquals(MainActivity2.class.getName(), press(home, R.id.btn_next).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), press(home, R.id.btn_next2).getComponent().getClassName());
        assertEquals(MainActivity2.class.getName(), press(home, R.id.btn_next3).getComponent().getClassName());
    }

    @Test
    public void eachPadPlaysItsOwnSoundOnTouchDownOnly() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Starting the pads from the intent the home screen sent keeps any extras it carries.
        Activity pads = Robolectric.buildActivity(MainActivity2.class, press(home, R.id.btn_next)).setup().get();
        assertBanner(pads);
        // A tap before the sounds have loaded must not end the screen.
        touch(pads.findViewById(R.id.btn1), MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(pads, "soundPool"));

        int[] ids = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
                R.id.btn8, R.id.btn_crash1, R.id.btn_crash2};
        int[] raws = {R.raw.dut, R.raw.tak1, R.raw.tung, R.raw.taktis, R.raw.dung, R.raw.tang,
                R.raw.dong, R.raw.tom3, R.raw.bell, R.raw.machine_des};
        for (int i = 0; i < ids.length; i++) {
            View pad = pads.findViewById(ids[i]);
            assertTrue(pad.isShown() && pad.getWidth() > 0 && pad.getHeight() > 0);
            touch(pad, MotionEvent.ACTION_MOVE);
            touch(pad, MotionEvent.ACTION_UP);
            assertFalse(sounds.wasResourcePlayed(raws[i]));
            touch(pad, MotionEvent.ACTION_DOWN);
            // Each raw is distinct and the record is never cleared, so a touch that played the
            // wrong pad's sound fails a later check.
            assertEquals(1, sounds.getResourcePlaybacks(raws[i]).size());
            assertFalse(shadowOf(pad).getAnimations().isEmpty());
        }
    }
}
