/*
 * Exercises the drum-kit screen under Robolectric, reached from the home screen's second button. A
 * content provider registered under the media authority serves rows from a static list to the
 * activity's music query. setUp resets that list to one non-music row and makes every MediaPlayer
 * report SONG_LENGTH as its duration. The click helper asserts the view is shown, clicks it, then
 * runs due main-looper tasks, so assertions see the screen after the click's posted work. Tests
 * cover drum pads, looping backing tracks, the volume slider, the device song player, the
 * storage-permission flow and back handling.
 */
package renrerio.koplo.banget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jombloers.gendangkoplo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KitTest {
    /**
     * Duration in milliseconds reported for every media source; the seek check expects 40% of it,
     * 80000 ms.
     */
    static final int SONG_LENGTH = 200000;

    /** The device's media store: music and other sounds, answering the app's own query. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Shared by every provider instance and every test; setUp clears it, so rows added in one
         * test never reach the next.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        static void add(String title, String duration, int isMusic) {
            ContentValues row = new ContentValues();
            // The id is the row's 1-based insertion position, and duration is a string of
            // milliseconds: "3725000" is 3725 s, shown later as 01:02:05.
            row.put("_id", rows.size() + 1);
            row.put("artist", "Artist");
            row.put("title", title);
            row.put("_data", "/sdcard/Music/" + title + ".mp3");
            row.put("_display_name", title + ".mp3");
            row.put("duration", duration);
            row.put("is_music", isMusic);
            rows.add(row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, in its order; a column a row lacks comes
            // back null from ContentValues.get.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // Only the exact selection "is_music != 0" filters; any other selection, including
                // null, returns every row, the ringtone too.
                if ("is_music != 0".equals(selection) && row.getAsInteger("is_music") == 0) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MediaStoreProvider.rows.clear();
        MediaStoreProvider.add("Ringtone", "3000", 0);
        // "media" is the authority of the platform's MediaStore URIs, so the activity's media
        // query resolves to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Every source gets SONG_LENGTH as its duration and a zero preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_LENGTH, 0));
    }

    /** Opens the kit from the home screen's second button, as a user does. */
    MainActivity openKit() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent intent = HomeAndPadTest.press(home, R.id.btn_next2);
        MainActivity kit = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs main-looper tasks due within 100 ms of setup, so posted start-up work has finished
        // before a test touches the screen.
        idle(Duration.ofMillis(100));
        return kit;
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void click(MainActivity kit, int id) {
        View view = kit.findViewById(id);
        // performClick works on hidden views too, so this check is what proves a user could reach
        // the button.
        assertTrue(view.isShown());
        view.performClick();
        // Duration.ZERO runs only tasks already due, without advancing the clock, so UI updates
        // posted by the click land before the caller asserts.
        idle(Duration.ZERO);
    }

    static int visibility(MainActivity kit, int id) {
        return kit.findViewById(id).getVisibility();
    }

    static String text(MainActivity kit, int id) {
        return ((TextView) kit.findViewById(id)).getText().toString();
    }

    @Test
    public void eachDrumPlaysItsSoundOnTouchDown() {
        // A drum tapped before the sounds have loaded must not end the screen.
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built without the home intent; the touch must not throw, and this instance is left alone
        // while openKit builds the one tested.
        HomeAndPadTest.touch(early.findViewById(R.id.btn_kick1), MotionEvent.ACTION_DOWN);
        MainActivity kit = openKit();
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(kit, "soundPool"));
        // Parallel to raws below: ids[i] must play raws[i], 14 entries each.
        int[] ids = {R.id.btn_kick1, R.id.btn_kick2, R.id.btn_snare, R.id.btn_dut, R.id.btn_dum,
                R.id.btn_tak, R.id.btn_tung, R.id.btn_dak, R.id.btn_taktis, R.id.btn_tong,
                R.id.btn_tang, R.id.btn_crash1, R.id.btn_crash2, R.id.btn_crash3};
        int[] raws = {R.raw.kick, R.raw.kick, R.raw.snare, R.raw.dut, R.raw.dung, R.raw.tak1,
                R.raw.tung, R.raw.tang, R.raw.taktis, R.raw.dong, R.raw.tom3, R.raw.bell,
                R.raw.crash2, R.raw.crash3};
        for (int i = 0; i < ids.length; i++) {
            View drum = kit.findViewById(ids[i]);
            assertTrue(drum.isShown());
            // btn_kick1 and btn_kick2 share R.raw.kick, so without clearing, the second kick would
            // count two playbacks.
            sounds.clearPlayed();
            // An UP alone must leave the sound unplayed.
            HomeAndPadTest.touch(drum, MotionEvent.ACTION_UP);
            assertFalse(sounds.wasResourcePlayed(raws[i]));
            HomeAndPadTest.touch(drum, MotionEvent.ACTION_DOWN);
            assertEquals(1, sounds.getResourcePlaybacks(raws[i]).size());
        }
    }

    @Test
    public void backingTracksLoopOneAtATime() {
        MainActivity kit = openKit();
        // Index i ties together one backing track's play and pause buttons, raw resource and
        // toast; tracks() returns the players in the same order.
        int[] plays = {R.id.btn_play, R.id.btn_play1, R.id.btn_play3, R.id.btn_play4};
        int[] pauses = {R.id.btn_pause, R.id.btn_pause1, R.id.btn_pause3, R.id.btn_pause4};
        int[] raws = {R.raw.bojo_galak, R.raw.jambu_alas, R.raw.kerinduan, R.raw.sayang_via_vallen};
        String[] toasts = {"Music Playing Bojo Galak", "Music Playing Jambu Alas",
                "Music Playing Kerinduan", "Via Vallen Sayang"};
        MediaPlayer previous = null;
        for (int i = 0; i < plays.length; i++) {
            // Before its first start each track shows play and hides pause.
            assertEquals(View.GONE, visibility(kit, pauses[i]));
            click(kit, plays[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            MediaPlayer track = tracks(kit)[i];
            assertEquals(raws[i], shadowOf(track).getSourceResId());
            // Fires the prepared callback the activity set on this player; playing and looping are
            // checked after it.
            shadowOf(track).invokePreparedListener();
            assertTrue(track.isPlaying() && track.isLooping());
            assertEquals(View.GONE, visibility(kit, plays[i]));
            assertEquals(View.VISIBLE, visibility(kit, pauses[i]));
            // From the second track on, starting one must pause the one before and swap its
            // buttons back.
            if (previous != null) {
                assertFalse(previous.isPlaying());
                assertEquals(View.VISIBLE, visibility(kit, plays[i - 1]));
                assertEquals(View.GONE, visibility(kit, pauses[i - 1]));
            }
            previous = track;
        }
        click(kit, R.id.btn_pause4);
        assertFalse(previous.isPlaying());
        assertEquals(View.VISIBLE, visibility(kit, R.id.btn_play4));
        // END is the state a MediaPlayer reaches after release(), so pressing play after a pause
        // releases the paused player instead of resuming it.
        click(kit, R.id.btn_play4);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
    }

    static MediaPlayer[] tracks(MainActivity kit) {
        // Reads the players straight from the activity's fields, in the order of the arrays in
        // backingTracksLoopOneAtATime.
        return new MediaPlayer[] {kit.bojoPlayer, kit.jambuPlayer, kit.kerinduanPlayer, kit.sayangPlayer};
    }

    @Test
    public void volumeSliderSetsOneLogCurveVolumeOnEveryPlayer() {
        MediaStoreProvider.add("First", "3725000", 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity kit = openKit();
        // Picking the list, playing and closing the panel give kit.player a song and bring back
        // the board with the slider.
        click(kit, R.id.btn_pilih_lagu);
        click(kit, R.id.btnPlay);
        click(kit, R.id.btn_close);
        SeekBar slider = (SeekBar) kit.findViewById(R.id.seekBar);
        assertTrue(slider.isShown());
        // 0.1505 matches 1 − log(50)/log(100) = 1 − 0.8495, a log curve at progress 50. It is
        // checked on the left channel of the four backing tracks and on the right channel of the
        // song player.
        slider.setProgress(50);
        for (MediaPlayer player : tracks(kit)) {
            assertEquals(0.1505f, shadowOf(player).getLeftVolume(), 0.0001f);
        }
        assertEquals(0.1505f, shadowOf(kit.player).getRightVolume(), 0.0001f);
        slider.setProgress(slider.getMax());
        // At the slider's maximum the volume must be exactly 1, hence zero tolerance.
        assertEquals(1f, shadowOf(kit.player).getLeftVolume(), 0f);
    }

    @Test
    public void songListPlaysTheDevicesMusic() {
        MediaStoreProvider.add("First", "3725000", 1);
        // With the ringtone there are three rows, but the list must hold only the two music ones.
        MediaStoreProvider.add("Second", "61000", 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity kit = openKit();

        click(kit, R.id.btn_pilih_lagu);
        assertEquals(View.VISIBLE, visibility(kit, R.id.layout_song));
        assertEquals(View.GONE, visibility(kit, R.id.ll_board));
        RecyclerView list = (RecyclerView) kit.findViewById(R.id.songRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("First", ((TextView) list.getChildAt(0).findViewById(R.id.songTitle)).getText().toString());

        // This btnPlay is looked up from the activity root, while the row buttons below are looked
        // up inside each list child.
        click(kit, R.id.btnPlay);
        assertTrue(kit.player.isPlaying());
        assertEquals(Uri.parse("/sdcard/Music/First.mp3"), shadowOf(kit.player).getSourceUri());
        list.getChildAt(1).findViewById(R.id.btnPlay).performClick();
        assertEquals(Uri.parse("/sdcard/Music/Second.mp3"), shadowOf(kit.player).getSourceUri());
        list.getChildAt(0).findViewById(R.id.btnPlay).performClick();
        assertTrue(kit.player.isPlaying());
        assertEquals(Uri.parse("/sdcard/Music/First.mp3"), shadowOf(kit.player).getSourceUri());
        // Taken from the row's own 3725000 ms, not SONG_LENGTH: 1 h 2 min 5 s.
        assertEquals("01:02:05", text(kit, R.id.songTotalDuration));
        // 3.5 s of playback shows as 00:00:03, so partial seconds are dropped.
        idle(Duration.ofMillis(3500));
        assertEquals("00:00:03", text(kit, R.id.songCurrentPosition));

        // The same button pauses, then resumes.
        click(kit, R.id.btnPlay);
        assertFalse(kit.player.isPlaying());
        click(kit, R.id.btnPlay);
        assertTrue(kit.player.isPlaying());
        // Leaving the screen silences the song; back on it, play goes on. A call in the wrong state
        // is refused with an error, as on the device.
        shadowOf(kit.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(kit);
        assertFalse(kit.player.isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(kit);
        click(kit, R.id.btnPlay);
        assertTrue(kit.player.isPlaying());

        SeekBar progress = (SeekBar) kit.findViewById(R.id.songProgress);
        // setProgress from code reports fromUser as false, so it must not move playback; only the
        // user-flagged call below seeks.
        progress.setProgress(40);
        assertTrue(kit.player.getCurrentPosition() < 10000);
        kit.onProgressChanged(progress, 40, true);
        idle(Duration.ZERO);
        // 40% of 200000 ms is 80000 ms.
        assertEquals(SONG_LENGTH * 40 / 100, kit.player.getCurrentPosition());

        // Second's 61000 ms shows as 00:01:01.
        click(kit, R.id.btnNext);
        assertEquals(Uri.parse("/sdcard/Music/Second.mp3"), shadowOf(kit.player).getSourceUri());
        assertEquals("00:01:01", text(kit, R.id.songTotalDuration));
        // Next on the last song stays there instead of wrapping; previous likewise stops at the
        // first song.
        click(kit, R.id.btnNext);
        assertEquals(Uri.parse("/sdcard/Music/Second.mp3"), shadowOf(kit.player).getSourceUri());
        click(kit, R.id.btnPrevious);
        click(kit, R.id.btnPrevious);
        assertEquals(Uri.parse("/sdcard/Music/First.mp3"), shadowOf(kit.player).getSourceUri());
        assertTrue(kit.player.isPlaying());

        click(kit, R.id.btn_close);
        assertEquals(View.VISIBLE, visibility(kit, R.id.ll_board));
        assertFalse(kit.findViewById(R.id.layout_song).isShown());
        // Starting a backing track from the board pauses the song.
        click(kit, R.id.btn_play);
        assertFalse(kit.player.isPlaying());
    }

    @Test
    public void storagePermissionIsAskedAndItsAnswersFollowed() {
        MediaStoreProvider.add("First", "3725000", 1);
        MainActivity kit = openKit();
        // No permission was granted in this test, so opening the kit asks for read access.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(kit).getLastRequestedPermission().requestedPermissions[0]);

        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // A refusal answered to request code 1 shows this toast.
        kit.onRequestPermissionsResult(1, read, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Sorry We Can't Show Songs!!!", ShadowToast.getTextOfLatestToast());

        // Once refused, the device offers a rationale for the storage permissions.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(kit, R.id.btn_pilih_lagu);
        // The bottom player bar must not appear while the rationale dialog is shown.
        assertFalse(kit.findViewById(R.id.llbottom).isShown());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(kit.getString(R.string.text_permission_storage_song),
                shadowOf(dialog).getMessage().toString());
        // Declining the rationale takes the user back to the board with the song panel hidden.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, visibility(kit, R.id.ll_board));
        assertEquals(View.GONE, visibility(kit, R.id.layout_song));

        click(kit, R.id.btn_pilih_lagu);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        // Accepting it asks again, this time with request code 100.
        assertEquals(100, shadowOf(kit).getLastRequestedPermission().requestCode);
        // btn_close is shown here, so the panel stays open after the request; closing it restores
        // the board for the next try.
        click(kit, R.id.btn_close);

        // Refused for good: the app's settings are the only way left.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        click(kit, R.id.btn_pilih_lagu);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(kit.getString(R.string.text_permission_storage_song2),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        // With no rationale, the dialog's positive button opens this app's details page in system
        // settings.
        Intent settings = shadowOf(kit).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        RecyclerView list = (RecyclerView) kit.findViewById(R.id.songRecyclerView);
        // No adapter is set while the permission is missing.
        assertNull(list.getAdapter());
        shadowOf(app).grantPermissions(read);
        // A grant answered to code 100 loads the list: one music row, the ringtone filtered out,
        // and the player bar shown.
        kit.onRequestPermissionsResult(100, read, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(kit, R.id.llbottom));
    }

    @Test
    public void withNoMusicThePlayerBarIsHidden() {
        MainActivity kit = openKit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only the ringtone row exists, so the granted query finds no music and the list has zero
        // items.
        kit.onRequestPermissionsResult(1, kit.readPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ((RecyclerView) kit.findViewById(R.id.songRecyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(kit, R.id.llbottom));
    }

    @Test
    public void backClosesTheSongPanelThenStopsAllSoundAndFinishes() {
        MainActivity kit = openKit();
        click(kit, R.id.btn_play);
        shadowOf(kit.bojoPlayer).invokePreparedListener();
        // Leaves a backing track playing behind the open song panel.
        click(kit, R.id.btn_pilih_lagu);

        // The first back press only closes the panel: the track plays on and the activity stays.
        kit.onBackPressed();
        assertEquals(View.VISIBLE, visibility(kit, R.id.ll_board));
        assertEquals(View.GONE, visibility(kit, R.id.layout_song));
        assertFalse(kit.isFinishing());
        assertTrue(kit.bojoPlayer.isPlaying());

        // The second stops the track without releasing it, as STOPPED rather than END shows,
        // clears soundPool and finishes.
        kit.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(kit.bojoPlayer).getState());
        assertNull(ReflectionHelpers.getField(kit, "soundPool"));
        assertTrue(kit.isFinishing());
    }
}
