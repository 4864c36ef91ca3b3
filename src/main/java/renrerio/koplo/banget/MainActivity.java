/*
 * Runs a drum pad screen that plays short samples from a SoundPool on touch, alongside four
 * looping backing tracks from app resources and a player for music found on the device. onCreate
 * wires every view: pad buttons go through playDrumSound, which looks up samples that loadSounds
 * stores under keys 1 to 14, and the song panel lists MediaStore music once read storage
 * permission is granted. The backing tracks and the list player exclude each other: starting one
 * pauses the others and resets their play and pause buttons. songIndex and player are shared by
 * the play, next, previous and list-selection paths, with playSong toggling an existing player and
 * creating one only when player is null. The lifecycle methods rebuild the sample pool on pause
 * and resume, stop playback on leaving, and free players, pool and banner on destroy.
 */
package renrerio.koplo.banget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.jombloers.gendangkoplo.R;

import renrerio.koplo.banget.songlist.Song;
import renrerio.koplo.banget.songlist.SongAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Maps pad keys 1 to 14 to the sample IDs returned by soundPool.load; loadSounds overwrites
     * all fourteen keys each time its delayed task runs, so the IDs belong to whichever pool that
     * task loaded into.
     */
    private Map<Integer, Integer> soundIdMap = new HashMap<>();
    /**
     * Replaced in onPause and onResume and set to null by the back path; every constructor call
     * here passes 5, so at most five pad sounds overlap.
     */
    private SoundPool soundPool;
    /**
     * Sample IDs returned by soundPool.load, copied into soundIdMap under fixed keys.
     */
    private int dutSound, tak1Sound, tungSound, taktisSound, dungSound, tangSound, dongSound, tom3Sound,
            bellSound, machineDesSound, kickSound, snareSound, crash2Sound, crash3Sound;
    private Button kick1Button, kick2Button, dutButton, dumButton, takButton, tungButton, dakButton,
            taktisButton, tongButton, tangButton;
    private ImageView snareButton, crash1Button, crash2Button, crash3Button;
    private Button pickSongButton, loadMusicButton, closeButton;
    private NestedScrollView scrollView;
    private RelativeLayout boardLayout, songLayout;
    private SharedPreferences storagePermissionPrefs, storagePermissionPrefs2;
    /**
     * Each backing-track play button releases its player and stores a new one built from a raw
     * resource, so these fields point to a different object after every press.
     */
    MediaPlayer bojoPlayer, jambuPlayer, kerinduanPlayer, sayangPlayer;
    private Button bojoPlayButton, bojoPauseButton, jambuPlayButton, jambuPauseButton, kerinduanPlayButton, kerinduanPauseButton, sayangPlayButton, sayangPauseButton;
    private LinearLayout seekLayout, bottomLayout;
    private AdView adView;
    /**
     * Filled by loadSongs from MediaStore; songIndex indexes into it and the adapter displays it.
     */
    private List<Song> songs = new ArrayList<>();
    RecyclerView songRecyclerView;
    /**
     * Null until the first playSong, and again after next, previous or selectSong release it,
     * which is what makes playSong create a player for the new song.
     */
    MediaPlayer player;
    TextView totalDurationText, currentPositionText;
    SeekBar songProgressBar;
    ImageButton playButton, nextButton, previousButton;
    /**
     * Created on the main thread, so the runnables posted to it run there and may update views.
     */
    Handler handler = new Handler();
    SongAdapter songAdapter;
    /**
     * Being static, the value lives on the class and outlasts a recreated activity in the same
     * process; next keeps it at most songs.size() - 1 and previous at least 0.
     */
    static int songIndex = 0; // these are song indexes to know the position of songs
    /**
     * Tells onBackPressed whether back should close the song panel or leave the screen.
     */
    boolean songPanelOpen = false;
    /**
     * Only element 0 of each array is read; the read permission is the one requested, the write
     * one is only passed to the rationale check.
     */
    String[] readPermissions = { android.Manifest.permission.READ_EXTERNAL_STORAGE };
    String[] writePermissions = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Banner ad 50 dp high, placed into banner_container and loaded at once; onDestroy
        // destroys it.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        // storagePermissionPrefs2 holds a flag, keyed by the read permission's name, that
        // requestStoragePermission sets after its first run without access.
        storagePermissionPrefs = getSharedPreferences("permissionStorage", MODE_PRIVATE);
        storagePermissionPrefs2 = getSharedPreferences("permissionStorage2", MODE_PRIVATE);

        // The pool has to exist before loadSounds, because its delayed task loads into whatever
        // soundPool holds when it runs.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        loadSounds();

        kick1Button = (Button) findViewById(R.id.btn_kick1);
        kick2Button = (Button) findViewById(R.id.btn_kick2);
        snareButton = (ImageView) findViewById(R.id.btn_snare);
        dutButton = (Button) findViewById(R.id.btn_dut);
        dumButton = (Button) findViewById(R.id.btn_dum);
        takButton = (Button) findViewById(R.id.btn_tak);
        tungButton = (Button) findViewById(R.id.btn_tung);
        dakButton = (Button) findViewById(R.id.btn_dak);
        taktisButton = (Button) findViewById(R.id.btn_taktis);
        tongButton = (Button) findViewById(R.id.btn_tong);
        tangButton = (Button) findViewById(R.id.btn_tang);

        pickSongButton = (Button) findViewById(R.id.btn_pilih_lagu);
        scrollView = (NestedScrollView) findViewById(R.id.scrool);
        seekLayout = (LinearLayout) findViewById(R.id.seek);
        bottomLayout = (LinearLayout) findViewById(R.id.llbottom);

        crash1Button = (ImageView) findViewById(R.id.btn_crash1);
        crash2Button = (ImageView) findViewById(R.id.btn_crash2);
        crash3Button = (ImageView) findViewById(R.id.btn_crash3);

        boardLayout = (RelativeLayout) findViewById(R.id.ll_board);
        loadMusicButton = (Button) findViewById(R.id.loadmusic);
        songLayout = (RelativeLayout) findViewById(R.id.layout_song);
        closeButton = (Button) findViewById(R.id.btn_close);

        totalDurationText = (TextView) findViewById(R.id.songTotalDuration);
        currentPositionText = (TextView) findViewById(R.id.songCurrentPosition);
        songProgressBar = (SeekBar) findViewById(R.id.songProgress);
        playButton = (ImageButton) findViewById(R.id.btnPlay);
        nextButton = (ImageButton) findViewById(R.id.btnNext);
        previousButton = (ImageButton) findViewById(R.id.btnPrevious);

        boardLayout.setVisibility(View.VISIBLE);
        // The song progress bar reports to this activity's onProgressChanged, which seeks the list
        // player; the separate seekBar found next controls volume.
        songProgressBar.setOnSeekBarChangeListener(this);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);

        songRecyclerView = (RecyclerView) findViewById(R.id.songRecyclerView);
        songRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        songRecyclerView.setNestedScrollingEnabled(false);

        // Opening the panel asks for storage access every time; when access is already granted
        // requestStoragePermission does nothing and the list built earlier by loadSongs is shown.
        pickSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songLayout.setVisibility(View.VISIBLE);
                songPanelOpen = true;

                requestStoragePermission();

                boardLayout.setVisibility(View.GONE);
            }
        });

        // With read access already granted the songs load now; otherwise the system prompt uses
        // request code 1, answered in onRequestPermissionsResult.
        checkStoragePermission();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                songLayout.setVisibility(View.INVISIBLE);
                songPanelOpen = false;

                boardLayout.setVisibility(View.VISIBLE);
            }
        });


        // With a player already made, playSong toggles it between pause and play; before any song
        // has played it creates one for the song at songIndex, which needs songs to hold at least
        // one entry.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong(songs.get(songIndex));
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current row is unhighlighted before the index moves, since playSong
                // highlights only the row at the new songIndex.
                setSongSelected(songIndex, false);

                songIndex++;

                // At the end the index is pulled back: next on the last of 3 songs goes from 2 to
                // 3 and back to 2, so that same song restarts from the beginning.
                if (songIndex >= (songs.size())) {
                    songIndex--;
                }

                // Releasing and nulling the player sends playSong into its create branch, so the
                // chosen song starts instead of the old player being toggled.
                if (player != null) {
                    player.release();
                    player = null;
                }

                playSong(songs.get(songIndex));
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSongSelected(songIndex, false);

                songIndex--;

                // On the first song the index stays 0, so previous restarts song 0.
                if (songIndex < 0) {
                    songIndex = 0;
                }

                if (player != null) {
                    player.release();
                    player = null;
                }

                playSong(songs.get(songIndex));
            }
        });

        bojoPlayButton = (Button) findViewById(R.id.btn_play);
        bojoPauseButton = (Button) findViewById(R.id.btn_pause);
        jambuPlayButton = (Button) findViewById(R.id.btn_play1);
        jambuPauseButton = (Button) findViewById(R.id.btn_pause1);
        kerinduanPlayButton = (Button) findViewById(R.id.btn_play3);
        kerinduanPauseButton = (Button) findViewById(R.id.btn_pause3);
        sayangPlayButton = (Button) findViewById(R.id.btn_play4);
        sayangPauseButton = (Button) findViewById(R.id.btn_pause4);

        bojoPlayer = new MediaPlayer();
        jambuPlayer = new MediaPlayer();
        kerinduanPlayer = new MediaPlayer();
        sayangPlayer = new MediaPlayer();

        bojoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        jambuPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        kerinduanPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        sayangPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The backing players were only just constructed and the list player is made by the first
        // playSong, so none is playing yet and the seek row starts hidden.
        if (!bojoPlayer.isPlaying() && !jambuPlayer.isPlaying() && !kerinduanPlayer.isPlaying() && !sayangPlayer.isPlaying()) {
            seekLayout.setVisibility(View.GONE);
        } else {
            seekLayout.setVisibility(View.VISIBLE);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Maps slider position i onto a logarithmic curve: i = 0 gives 1 - log 100 / log
                // 100 = 0, i = 90 gives 1 - log 10 / log 100 = 0.5, and i = 99 gives 1; the same
                // value goes to both channels of every player.
                final float volume = (float) (1 - (Math.log(100 - i) / Math.log(100)));

                if (bojoPlayer != null || jambuPlayer != null || kerinduanPlayer != null || sayangPlayer != null) {
                    bojoPlayer.setVolume(volume, volume);
                    jambuPlayer.setVolume(volume, volume);
                    kerinduanPlayer.setVolume(volume, volume);
                    sayangPlayer.setVolume(volume, volume);
                }

                // The list player may not exist yet, so it gets the volume only when non-null.
                if (player != null) {
                    player.setVolume(volume, volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        // Each backing-track play button follows the same steps: release the old player, build a
        // new one from its raw resource, swap its play button for pause, then pause the other
        // three tracks and the list player.
        bojoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Music Playing Bojo Galak", Toast.LENGTH_LONG).show();
                // Released before the field is overwritten, because nothing else holds the old
                // player afterwards to free its resources.
                bojoPlayer.release();
                bojoPlayer = MediaPlayer.create(MainActivity.this, R.raw.bojo_galak);
                bojoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Comparing with the field makes a callback from a player that has since
                        // been replaced do nothing.
                        if (mp == bojoPlayer) {
                            bojoPlayer.start();
                            bojoPlayer.setLooping(true);
                        }
                    }
                });

                bojoPlayButton.setVisibility(View.GONE);
                bojoPauseButton.setVisibility(View.VISIBLE);

                // The other three are paused together as soon as any one is playing, and all three
                // button pairs go back to showing play.
                if (jambuPlayer.isPlaying() || kerinduanPlayer.isPlaying() || sayangPlayer.isPlaying()) {
                    jambuPlayer.pause();
                    kerinduanPlayer.pause();
                    sayangPlayer.pause();

                    jambuPlayButton.setVisibility(View.VISIBLE);
                    jambuPauseButton.setVisibility(View.GONE);
                    kerinduanPlayButton.setVisibility(View.VISIBLE);
                    kerinduanPauseButton.setVisibility(View.GONE);
                    sayangPlayButton.setVisibility(View.VISIBLE);
                    sayangPauseButton.setVisibility(View.GONE);
                }

                // player stays null until a song from the list has played, hence the check before
                // pausing it.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        });

        // Pause keeps the current player, but the next play press releases it and builds a new
        // one, so playback does not continue from the paused position.
        bojoPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bojoPlayer.pause();
                bojoPlayButton.setVisibility(View.VISIBLE);
                bojoPauseButton.setVisibility(View.GONE);
            }
        });

        // Same steps as the first backing track, using the jambu player, its buttons and its own
        // resource.
        jambuPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Music Playing Jambu Alas", Toast.LENGTH_LONG).show();
                jambuPlayer.release();
                jambuPlayer = MediaPlayer.create(MainActivity.this, R.raw.jambu_alas);
                jambuPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp == jambuPlayer) {
                            jambuPlayer.start();
                            jambuPlayer.setLooping(true);
                        }
                    }
                });

                jambuPlayButton.setVisibility(View.GONE);
                jambuPauseButton.setVisibility(View.VISIBLE);

                if (bojoPlayer.isPlaying() || kerinduanPlayer.isPlaying() || sayangPlayer.isPlaying()) {
                    bojoPlayer.pause();
                    kerinduanPlayer.pause();
                    sayangPlayer.pause();

                    bojoPlayButton.setVisibility(View.VISIBLE);
                    bojoPauseButton.setVisibility(View.GONE);
                    kerinduanPlayButton.setVisibility(View.VISIBLE);
                    kerinduanPauseButton.setVisibility(View.GONE);
                    sayangPlayButton.setVisibility(View.VISIBLE);
                    sayangPauseButton.setVisibility(View.GONE);
                }

                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        });

        jambuPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jambuPlayer.pause();
                jambuPlayButton.setVisibility(View.VISIBLE);
                jambuPauseButton.setVisibility(View.GONE);
            }
        });

        // Same steps again for the kerinduan player and its buttons.
        kerinduanPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Music Playing Kerinduan", Toast.LENGTH_LONG).show();
                kerinduanPlayer.release();
                kerinduanPlayer = MediaPlayer.create(MainActivity.this, R.raw.kerinduan);
                kerinduanPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp == kerinduanPlayer) {
                            kerinduanPlayer.start();
                            kerinduanPlayer.setLooping(true);
                        }
                    }
                });

                kerinduanPlayButton.setVisibility(View.GONE);
                kerinduanPauseButton.setVisibility(View.VISIBLE);

                if (bojoPlayer.isPlaying() || jambuPlayer.isPlaying() || sayangPlayer.isPlaying()) {
                    bojoPlayer.pause();
                    jambuPlayer.pause();
                    sayangPlayer.pause();

                    bojoPlayButton.setVisibility(View.VISIBLE);
                    bojoPauseButton.setVisibility(View.GONE);
                    jambuPlayButton.setVisibility(View.VISIBLE);
                    jambuPauseButton.setVisibility(View.GONE);
                    sayangPlayButton.setVisibility(View.VISIBLE);
                    sayangPauseButton.setVisibility(View.GONE);
                }

                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        });

        kerinduanPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kerinduanPlayer.pause();
                kerinduanPlayButton.setVisibility(View.VISIBLE);
                kerinduanPauseButton.setVisibility(View.GONE);
            }
        });

        // Same steps for the sayang player, the last of the four.
        sayangPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Via Vallen Sayang", Toast.LENGTH_LONG).show();
                sayangPlayer.release();
                sayangPlayer = MediaPlayer.create(MainActivity.this, R.raw.sayang_via_vallen);
                sayangPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp == sayangPlayer) {
                            sayangPlayer.start();
                            sayangPlayer.setLooping(true);
                        }
                    }
                });


                sayangPlayButton.setVisibility(View.GONE);
                sayangPauseButton.setVisibility(View.VISIBLE);

                if (bojoPlayer.isPlaying() || jambuPlayer.isPlaying() || kerinduanPlayer.isPlaying()) {
                    bojoPlayer.pause();
                    jambuPlayer.pause();
                    kerinduanPlayer.pause();

                    bojoPlayButton.setVisibility(View.VISIBLE);
                    bojoPauseButton.setVisibility(View.GONE);
                    jambuPlayButton.setVisibility(View.VISIBLE);
                    jambuPauseButton.setVisibility(View.GONE);
                    kerinduanPlayButton.setVisibility(View.VISIBLE);
                    kerinduanPauseButton.setVisibility(View.GONE);
                }

                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        });

        sayangPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sayangPlayer.pause();
                sayangPlayButton.setVisibility(View.VISIBLE);
                sayangPauseButton.setVisibility(View.GONE);
            }
        });

        // Each pad button replays the press animation and hands the event to playDrumSound with
        // its own key; returning true consumes the event, so no click handling on the view runs.
        // The animation restarts on every event, moves and lifts included, while only a press
        // plays a sound.
        kick1Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                kick1Button.startAnimation(button);
                return playDrumSound(11, motionEvent, view);
            }
        });

        // Uses key 11 as kick1Button does, so both kick buttons play the same kick sample.
        kick2Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                kick2Button.startAnimation(button);
                return playDrumSound(11, motionEvent, view);
            }
        });

        snareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                snareButton.startAnimation(button);
                return playDrumSound(12, motionEvent, view);
            }
        });

        dutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                dutButton.startAnimation(button);
                return playDrumSound(1, motionEvent, view);
            }
        });

        dumButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                dumButton.startAnimation(button);
                return playDrumSound(5, motionEvent, view);
            }
        });

        takButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                takButton.startAnimation(button);
                return playDrumSound(2, motionEvent, view);
            }
        });

        tungButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                tungButton.startAnimation(button);
                return playDrumSound(3, motionEvent, view);
            }
        });

        dakButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                dakButton.startAnimation(button);
                return playDrumSound(6, motionEvent, view);
            }
        });

        taktisButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                taktisButton.startAnimation(button);
                return playDrumSound(4, motionEvent, view);
            }
        });

        tongButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                tongButton.startAnimation(button);
                return playDrumSound(7, motionEvent, view);
            }
        });

        tangButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                tangButton.startAnimation(button);
                return playDrumSound(8, motionEvent, view);
            }
        });

        // Key 9 is the one loadSounds fills from the bell resource.
        crash1Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                crash1Button.startAnimation(button);
                return playDrumSound(9, motionEvent, view);
            }
        });

        crash2Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                crash2Button.startAnimation(button);
                return playDrumSound(13, motionEvent, view);
            }
        });

        crash3Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation button = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                crash3Button.startAnimation(button);
                return playDrumSound(14, motionEvent, view);
            }
        });
    }

    /**
     * Returns p percent of num in integer math, rounding down: percentOf(25, 200000) is 50000. The
     * product is formed before the division, so it stays in int range only while p * num is at
     * most Integer.MAX_VALUE.
     */
    private int percentOf(int p, int num) {
        return (p * num) / 100;
    }

    // read a song from a cursor
    private Song readSong(Cursor cursor) {
        // Column indexes follow the projection in loadSongs, so the display name lands in album
        // and the duration, in milliseconds as text, lands in genre, which playSong formats as the
        // total time.
        Song song = new Song();
        song.setId(cursor.getString(0));
        song.setArtist(cursor.getString(1));
        song.setTitle(cursor.getString(2));
        song.setPath(cursor.getString(3));
        song.setAlbum(cursor.getString(4));
        song.setGenre(cursor.getString(5));
        song.setPlaying(false);
        return song;
    }

    /**
     * Splits a millisecond count given as text into zero-padded hours, minutes and seconds:
     * "3725000" gives 1 hour with 125000 ms left, then 2 minutes with 5000 ms left, then 5
     * seconds, so "01:02:05". Text that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    private String formatTime(String duration) {
        int s = Integer.parseInt(duration);

        String hours = s / (60 * 60 * 1000) + "";
        String mins = (s % (60 * 60 * 1000)) / (60 * 1000) + "";
        String secs = (((s % (60 * 60 * 1000)) % (60 * 1000)) / 1000) + "";
        String t = "";

        if (Integer.parseInt(hours) < 10) {
            t += "0";
        }
        t += hours + ":";
        if (Integer.parseInt(mins) < 10) {
            t += "0";
        }
        t += mins + ":";
        if (Integer.parseInt(secs) < 10) {
            t += "0";
        }
        t += secs;

        return t;
    }

    /**
     * Sets one row's playing flag, writes the Song back into songs and asks the adapter to redraw
     * the whole list; songAdapter exists only after loadSongs has run, and index must lie within
     * songs.
     */
    private void setSongSelected(int index, boolean status) {
        Song song = songs.get(index);
        song.setPlaying(status);
        songs.set(index, song);
        songAdapter.notifyDataSetChanged();
    }

    /**
     * The song argument is read only in the create branch; the other branches act on the existing
     * player, whatever it holds.
     */
    private void playSong(Song song) {
        setSongSelected(songIndex, true);

        if (player == null) {
            // MediaPlayer.create returns an already prepared player, so start can follow at once;
            // the total time shown comes from the duration kept in genre.
            player = MediaPlayer.create(getApplicationContext(), Uri.parse(song.getPath()));
            player.start();
            playButton.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
            totalDurationText.setText(formatTime(song.getGenre()));

            // Position text updates begin one second from now through progressUpdater.
            startProgressUpdates();

            // Starting the list player pauses all four backing tracks if any of them is playing
            // and resets their buttons to play.
            if (bojoPlayer.isPlaying() || jambuPlayer.isPlaying() || kerinduanPlayer.isPlaying() || sayangPlayer.isPlaying()) {
                bojoPlayer.pause();
                jambuPlayer.pause();
                kerinduanPlayer.pause();
                sayangPlayer.pause();

                bojoPlayButton.setVisibility(View.VISIBLE);
                bojoPauseButton.setVisibility(View.GONE);
                jambuPlayButton.setVisibility(View.VISIBLE);
                jambuPauseButton.setVisibility(View.GONE);
                kerinduanPlayButton.setVisibility(View.VISIBLE);
                kerinduanPauseButton.setVisibility(View.GONE);
                sayangPlayButton.setVisibility(View.VISIBLE);
                sayangPauseButton.setVisibility(View.GONE);
            }

        } else {

            // A playing player is paused and its row unhighlighted; a paused one resumes, is
            // highlighted again and silences the backing tracks as the first start did.
            if (player.isPlaying()) {
                setSongSelected(songIndex, false);

                player.pause();
                playButton.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
            } else {
                setSongSelected(songIndex, true);

                player.start();

                if (bojoPlayer.isPlaying() || jambuPlayer.isPlaying() || kerinduanPlayer.isPlaying() || sayangPlayer.isPlaying()) {
                    bojoPlayer.pause();
                    jambuPlayer.pause();
                    kerinduanPlayer.pause();
                    sayangPlayer.pause();

                    bojoPlayButton.setVisibility(View.VISIBLE);
                    bojoPauseButton.setVisibility(View.GONE);
                    jambuPlayButton.setVisibility(View.VISIBLE);
                    jambuPauseButton.setVisibility(View.GONE);
                    kerinduanPlayButton.setVisibility(View.VISIBLE);
                    kerinduanPauseButton.setVisibility(View.GONE);
                    sayangPlayButton.setVisibility(View.VISIBLE);
                    sayangPauseButton.setVisibility(View.GONE);
                }
                playButton.setImageResource(android.R.drawable.ic_media_pause);
            }
        }
    }

    /**
     * Plays the sound stored under keyCode at full volume on both channels, priority 0, no loop
     * and normal rate. Only ACTION_DOWN (or a null event) triggers a sound, so one touch gives one
     * hit, and moving the finger or lifting it adds nothing. A key that loadSounds has not filled
     * yet plays nothing.
     */
    private boolean playDrumSound(int keyCode, MotionEvent motionEvent, View view) {
        if (((motionEvent == null) || (motionEvent.getAction() == MotionEvent.ACTION_DOWN)) && soundIdMap.containsKey(keyCode)) {
            soundPool.play(soundIdMap.get(keyCode), 1, 1, 0, 0, 1);
        }
        // Returning true for every event, including those that play nothing, keeps the rest of
        // each touch sequence coming to this listener.
        return true;
    }

    /**
     * Called once from onCreate; its request code 1 keeps its answer apart from the code 100 used
     * by requestStoragePermission.
     */
    private void checkStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            loadSongs();
        }
    }

    private void loadSongs() {

        // The order here fixes the indexes readSong reads: 0 id, 1 artist, 2 title, 3 file path, 4
        // display name, 5 duration.
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION
        };

        // Only rows flagged as music are returned; managedQuery ties the cursor's lifetime to this
        // activity.
        Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);

        // Each row becomes a Song appended to songs in cursor order.
        while (cursor.moveToNext()) {
            songs.add(readSong(cursor));
        }

        // The player bar at the bottom starts hidden and is shown only when music was found, so its
        // buttons cannot be pressed while the list is empty.
        if (songs.size() == 0) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // A new adapter over the same list replaces any earlier one on each call.
        songAdapter = new SongAdapter(MainActivity.this, songs);
        songRecyclerView.setAdapter(songAdapter);
    }

    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            // Only the position text changes here; songProgressBar is not moved. The field is read
            // on every run, so after a switch the text follows the new player.
            int currentPosition = player.getCurrentPosition();

            currentPositionText.setText(formatTime(String.valueOf(currentPosition)));

            // Posting again from inside run keeps the updates going until onDestroy removes the
            // callback.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The first update comes one second after the call, and each call posts its own copy of the
     * runnable.
     */
    private void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 1000);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags seek; progress changed from code is ignored. Progress is taken as a
        // percent of the duration: 40 on a 180000 ms song seeks to 72000 ms.
        if (fromUser) {
            if (player != null) {
                player.seekTo(percentOf(seekBar.getProgress(), player.getDuration()));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Unhighlights the old row, moves songIndex to position and releases the current player, so
     * playSong creates a player and starts the chosen song from the beginning; position must be a
     * valid index into songs.
     */
    public void selectSong(int position) {
        setSongSelected(songIndex, false);

        songIndex = position;

        if (player != null) {
            player.release();
            player = null;
        }

        playSong(songs.get(songIndex));
    }

    /**
     * Loads the sounds used for the Drum Pad into a map, where each "instrument" is assigned a unique key ID (used
     * later on queuing the sounds when a button is pressed).
     */
    public void loadSounds() {

        // The work runs 100 ms later on the main thread and reads soundPool then, so it fills the
        // pool the field holds at that moment rather than the one present when loadSounds was
        // called; until it runs, soundIdMap still holds earlier IDs or nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Gets a reference to the activity context
                Context context = MainActivity.this;

                //Loads each of the sound/instruments used for the Drum Pad into the soundPool (instruments loaded into the
                //soundPool will be available for use in the future).
                dutSound = soundPool.load(context, R.raw.dut, 1);
                tak1Sound = soundPool.load(context, R.raw.tak1, 1);
                tungSound = soundPool.load(context, R.raw.tung, 1);
                taktisSound = soundPool.load(context, R.raw.taktis, 1);
                dungSound = soundPool.load(context, R.raw.dung, 1);
                tangSound = soundPool.load(context, R.raw.tang, 1);
                dongSound = soundPool.load(context, R.raw.dong, 1);
                tom3Sound = soundPool.load(context, R.raw.tom3, 1);
                bellSound = soundPool.load(context, R.raw.bell, 1);
                machineDesSound = soundPool.load(context, R.raw.machine_des, 1);
                kickSound = soundPool.load(context, R.raw.kick, 1);
                snareSound = soundPool.load(context, R.raw.snare, 1);
                crash2Sound = soundPool.load(context, R.raw.crash2, 1);
                crash3Sound = soundPool.load(context, R.raw.crash3, 1);

                //Assigning unique keys (ranging from 1 to 14) to each of the sounds/instruments.
                soundIdMap.put(1, dutSound);
                soundIdMap.put(2, tak1Sound);
                soundIdMap.put(3, tungSound);
                soundIdMap.put(4, taktisSound);
                soundIdMap.put(5, dungSound);
                soundIdMap.put(6, tangSound);
                soundIdMap.put(7, dongSound);
                soundIdMap.put(8, tom3Sound);
                soundIdMap.put(9, bellSound);
                soundIdMap.put(10, machineDesSound);
                soundIdMap.put(11, kickSound);
                soundIdMap.put(12, snareSound);
                soundIdMap.put(13, crash2Sound);
                soundIdMap.put(14, crash3Sound);


            }
        }, 100);

    }

    /**
     * Does nothing while read access is granted. Otherwise it shows a rationale dialog whose yes
     * requests again with code 100, or, once the flag in storagePermissionPrefs2 is set, a dialog
     * leading to this app's settings screen, or on the first such call a plain request with code
     * 100. Either dialog's no closes the song panel and shows the board.
     */
    public void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(this, readPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, writePermissions[0])) {
                // Show an explanation to the user; after the user
                // sees the explanation, try again to request the permission.

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.text_permission_storage) + "</font>"));
                builder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.text_permission_storage_song) + "</font>"));

                builder.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();

                        ActivityCompat.requestPermissions(MainActivity.this, readPermissions, 100);

                    }
                });
                builder.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();

                        songLayout.setVisibility(View.GONE);
                        boardLayout.setVisibility(View.VISIBLE);
                    }
                });
                builder.show();

            } else {

                // The flag is written at the end of every call that finds access missing, so only
                // the first such call reaches the plain request below; later calls without a
                // rationale go to the settings dialog.
                if (storagePermissionPrefs2.getBoolean(readPermissions[0], false)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.text_permission_storage) + "</font>"));
                    builder.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.text_permission_storage_song2) + "</font>"));

                    builder.setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();

                            returnedFromSettings = true;

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            // Opens this app's details screen in system settings, where storage
                            // access can be granted by hand; onResume asks again when the user
                            // comes back.
                            startActivityForResult(intent, 101);

                            Toast.makeText(getBaseContext(), "Go to Permissions to Allow Storage File", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();

                            songLayout.setVisibility(View.GONE);
                            boardLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    builder.show();

                } else {

                    ActivityCompat.requestPermissions(MainActivity.this, readPermissions, 100);

                }
            }

            // commit writes synchronously, so the flag is stored before this method can run again.
            SharedPreferences.Editor editor = storagePermissionPrefs2.edit();
            editor.putBoolean(readPermissions[0], true);
            editor.commit();
        }
    }

    private boolean returnedFromSettings = false;

    @Override
    public void onBackPressed() {
        // With the song panel open, back only returns to the board and leaves playback alone.
        if (songPanelOpen) {
            boardLayout.setVisibility(View.VISIBLE);
            songLayout.setVisibility(View.GONE);

            songPanelOpen = false;
        } else {
            // Otherwise every player stops, the pool is released and nulled, and the activity
            // finishes with RESULT_OK.
            bojoPlayer.stop();
            jambuPlayer.stop();
            kerinduanPlayer.stop();
            sayangPlayer.stop();

            if (player != null) {
                player.stop();
            }
            soundPool.stop(1);
            soundPool.release();
            soundPool = null;
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A new pool is built and filled again here, and again in onResume. Between those two
        // points the field points to a pool whose sounds may not have loaded yet. The old pool is
        // released first, unless back has released it already.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        loadSounds();
        // Leaving the screen stops every backing track and pauses the list player. Stopped players
        // need to be prepared again before they can restart, which is why the backing tracks' play
        // buttons create new ones; the list player's play button resumes it.
        bojoPlayer.stop();
        jambuPlayer.stop();
        kerinduanPlayer.stop();
        sayangPlayer.stop();

        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 comes from checkStoragePermission and code 100 from
        // requestStoragePermission; a grant of either loads the songs.
        switch (requestCode) {
            case 100:
                // Only a grant counts here: a code 100 request made while the code 1 prompt is up
                // comes back empty, and that prompt answers for both.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    loadSongs();
                }
                break;
            // A denied code 1 request shows a short message, while a denied code 100 request stays
            // silent.
            case 1:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    loadSongs();
                } else {
                    Toast.makeText(this, "Sorry We Can't Show Songs!!!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pool released here is the one from onCreate on first start, or the one onPause
        // built; the permission request then repeats on every resume, including a return from the
        // settings screen.
        soundPool.release();
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        loadSounds();
        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        // The progress updates stop, and every player, the pad sounds and the banner are freed.
        handler.removeCallbacks(progressUpdater);
        bojoPlayer.release();
        jambuPlayer.release();
        kerinduanPlayer.release();
        sayangPlayer.release();
        if (player != null) {
            player.release();
        }
        soundPool.release();
        adView.destroy();
        super.onDestroy();
    }
}
