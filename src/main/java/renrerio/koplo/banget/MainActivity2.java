/*
 * Runs a drum pad screen with ten touch targets, eight LinearLayout pads and two crash images,
 * each tied to a fixed key from 1 to 10. Every touch plays a press animation on the view and
 * passes its key to playSound, which looks up a SoundPool sample ID in soundIds. loadSounds fills
 * that map from a task posted 100 ms later, so pads stay silent until it has run. onResume
 * releases the pool, builds a new one and reloads, because sample IDs belong to the pool that
 * loaded them. A banner ad sits at the top and is destroyed with the pool in onDestroy.
 */
package renrerio.koplo.banget;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.jombloers.gendangkoplo.R;

import java.util.HashMap;
import java.util.Map;

public class MainActivity2 extends AppCompatActivity {
    /**
     * Maps a pad key to a sample ID from soundPool.load. Entries are written only by the delayed
     * task in loadSounds, and each put with the same key overwrites the earlier ID, so after a
     * reload the map holds IDs from the current pool.
     */
    private Map<Integer, Integer> soundIds = new HashMap<>();
    /**
     * These hold the IDs returned by soundPool.load. They are kept only long enough to be copied
     * into soundIds.
     */
    private int soundDut, soundTak1, soundTung, soundTaktis, soundDung, soundTang, soundDong, soundTom, soundBell;
    private int soundMachine;
    /**
     * This field is replaced in onResume. Code must read it at use time rather than keep a
     * reference to an older pool.
     */
    private SoundPool soundPool;
    private LinearLayout pad1, pad2, pad3, pad4,pad5,pad6,pad7,pad8;
    private ImageView crash1, crash2;
    private AdView adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        adBanner = new AdView(this, "YOUR_DRUM_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adBanner);
        adBanner.loadAd();
        // Up to 5 streams at once, on the music stream
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // The delayed task reads the soundPool field when it runs, not now. If onResume replaces
        // the pool within those 100 ms, these samples go into the new pool.
        loadSounds();
        pad1 = (LinearLayout) findViewById(R.id.btn1);
        pad2 = (LinearLayout) findViewById(R.id.btn2);
        pad3 = (LinearLayout) findViewById(R.id.btn3);
        pad4 = (LinearLayout) findViewById(R.id.btn4);
        pad5 = (LinearLayout) findViewById(R.id.btn5);
        pad6 = (LinearLayout) findViewById(R.id.btn6);
        pad7 = (LinearLayout) findViewById(R.id.btn7);
        pad8 = (LinearLayout) findViewById(R.id.btn8);
        crash1 = (ImageView) findViewById(R.id.btn_crash1);
        crash2 = (ImageView) findViewById(R.id.btn_crash2);
        crash1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The animation restarts for every touch event of the gesture, including move and
                // up, while playSound sounds only on ACTION_DOWN. Returning true consumes the
                // gesture, so the later events keep coming to this listener.
                Animation crash1Animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.button);
                crash1.startAnimation(crash1Animation);
                // Key 9 is the bell sample and key 10 is machine_des, as set in loadSounds.
                playSound(9, event, v);
                return true;
            }
        });
        crash2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation crash2Animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.button);
                crash2.startAnimation(crash2Animation);
                playSound(10, event, v);
                return true;
            }
        });
        pad1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation pad1Animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.button);
                pad1.startAnimation(pad1Animation);
                // Keys 1 to 8 map pad1 to pad8 to dut, tak1, tung, taktis, dung, tang, dong and
                // tom3, in that order.
                playSound(1, event, v);
                return true;
            }
        });
        pad2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation pad2Animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.button);
                pad2.startAnimation(pad2Animation);
                playSound(2, event, v);
                return true;
            }
        });
        pad3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation pad3Animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.button);
                pad3.startAnimation(pad3Animation);
                playSound(3, event, v);
                return true;
            }
        });
        pad4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation pad4Animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.button);
                pad4.startAnimation(pad4Animation);
                playSound(4, event, v);
                return true;
            }
        });
        pad5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation pad5Animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.button);
                pad5.startAnimation(pad5Animation);
                playSound(5, event, v);
                return true;
            }
        });
        pad6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation pad6Animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.button);
                pad6.startAnimation(pad6Animation);
                playSound(6, event, v);
                return true;
            }
        });
        pad7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation pad7Animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.button);
                pad7.startAnimation(pad7Animation);
                playSound(7, event, v);
                return true;
            }
        });
        pad8.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation pad8Animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.button);
                pad8.startAnimation(pad8Animation);
                playSound(8, event, v);
                return true;
            }
        });
    }

    /**
     * Plays the sample stored under the given key when the event is null or ACTION_DOWN, at
     * full volume with no loop. It always returns true. Before loadSounds has run its delayed task
     * soundIds is empty, and a touch then plays nothing.
     */
    private boolean playSound(int sound, MotionEvent motionEvent, View v) {
        // For example, ACTION_DOWN on pad3 with key 3 present plays the tung sample, while
        // ACTION_MOVE or ACTION_UP on the same pad skips the play. Both branches return true, so
        // callers cannot tell whether a sound was played.
        if ((motionEvent == null || motionEvent.getAction() == MotionEvent.ACTION_DOWN) && soundIds.containsKey(sound)) {
            // Plays at left and right volume 1.0, priority 0, loop count 0 (play once) and rate
            // 1.0.
            soundPool.play(soundIds.get(sound), 1.0f, 1.0f, 0, 0, 1.0f);
            return true;
        }
        return true;
    }

    public void loadSounds() {
        // The Handler is created on the main thread, so the task runs there too. SoundPool.load
        // works asynchronously, so a sample may not be ready to sound at the moment its ID is
        // stored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity2 context = MainActivity2.this;
                // The last argument, 1, is the load priority, and it is the same for all ten
                // samples.
                soundDut = soundPool.load(context, R.raw.dut, 1);
                soundTak1 = soundPool.load(context, R.raw.tak1, 1);
                soundTung = soundPool.load(context, R.raw.tung, 1);
                soundTaktis = soundPool.load(context, R.raw.taktis, 1);
                soundDung = soundPool.load(context, R.raw.dung, 1);
                soundTang = soundPool.load(context, R.raw.tang, 1);
                soundDong = soundPool.load(context, R.raw.dong, 1);
                soundTom = soundPool.load(context, R.raw.tom3, 1);
                soundBell = soundPool.load(context, R.raw.bell, 1);
                soundMachine = soundPool.load(context, R.raw.machine_des, 1);
                // The map is filled only after all ten loads have been requested. Each key matches
                // the constant passed to playSound by a touch listener.
                soundIds.put(1, soundDut);
                soundIds.put(2, soundTak1);
                soundIds.put(3, soundTung);
                soundIds.put(4, soundTaktis);
                soundIds.put(5, soundDung);
                soundIds.put(6, soundTang);
                soundIds.put(7, soundDong);
                soundIds.put(8, soundTom);
                soundIds.put(9, soundBell);
                soundIds.put(10, soundMachine);
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on first start too, so loading happens twice. The previous pool is
        // released before it is replaced.
        soundPool.release();
        // The new pool uses the same settings as the one in onCreate: 5 streams, music stream,
        // quality 0.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        loadSounds();
    }

    @Override
    protected void onDestroy() {
        adBanner.destroy();
        // The pool in place at this time is released after the banner is destroyed.
        soundPool.release();
        super.onDestroy();
    }
}
