/*
 * Puts three songs of known length into the MediaStore, starts the player service by hand, and
 * opens MainActivity on its music tab. Playback is driven through the page's buttons while the
 * main looper's clock is idled forward. Results are judged by the title and time labels, the play
 * button's selected state, toasts and the playlist popup. For the microphone, results are judged
 * by the frames the fake light receives.
 */
package com.welteno.light;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.welteno.light.activity.MainActivity;
import com.welteno.light.service.MusicPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The music page drives the player service through its broadcasts and shows what it plays. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Created by hand in openMusicPage and destroyed in close after every test.
     */
    private ServiceController<MusicPlayerService> service;
    /**
     * A test that destroys the activity itself sets this to null, so close skips it.
     */
    private ActivityController<MainActivity> activity;
    private View page;

    @Before
    public void openMusicPage() {
        // The lengths are 65 s, 5 s and 4 s: the long song leaves room to seek to 30 s, and the
        // short ones can end within a few seconds of idled clock.
        song("Song A", "Singer A", 65000);
        song("Song B", "Singer B", 5000);
        song("Song C", "Singer C", 4000);
        // Robolectric never creates the service MyApplication starts.
        service = Robolectric.buildService(MusicPlayerService.class).create();
        // With isAgree stored, the first-run privacy dialog is not shown, as StartTest checks, so
        // the tabs can be clicked at once.
        SPUtils.getInstance().put("isAgree", true);
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        FakeLight.idle();
        activity.get().findViewById(R.id.tab_music).performClick();
        FakeLight.idle();
        page = activity.get().findViewById(R.id.music_root_view);
    }

    @After
    public void close() {
        if (activity != null) activity.destroy();
        service.destroy();
    }

    /**
     * Inserts one audio row, reads back the DATA path the provider assigned, and registers that
     * path with ShadowMediaPlayer. The registration gives the path the song's duration and no
     * preparation delay, so the shadow player can prepare it.
     */
    private static void song(String title, String artist, int ms) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, ms);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)), new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        // Idling runs the work the click posted before the test reads the page.
        FakeLight.idle();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's fake clock by ms and runs everything due in that time;
        // playback progress and the end of a song depend on this, not on real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void assertPlaying(String title, boolean playing) {
        assertEquals(title, text(page, R.id.tv_music_name));
        // The play button is selected while a song plays and unselected while paused.
        assertEquals(playing, page.findViewById(R.id.iv_play).isSelected());
    }

    @Test
    public void playPauseSeekAndMicLevelToLight() throws Exception {
        BluetoothGatt gatt = FakeLight.connect();
        FakeLight.steadyMicrophone();
        // Before any song is chosen the title shows a placeholder, and tapping play only raises a
        // toast.
        assertEquals("当前没有可播放的音乐", text(page, R.id.tv_music_name));
        tap(R.id.iv_play);
        assertEquals("歌曲不存在", ShadowToast.getTextOfLatestToast());

        // With nothing playing, next starts the first song. After 2 s of idled clock the labels
        // read 00:02 and 01:05, which is 65000 ms written as minutes and seconds.
        tap(R.id.iv_next);
        idleFor(2000);
        assertPlaying("Song A-Singer A", true);
        assertEquals("00:02", text(page, R.id.tv_current_time));
        assertEquals("01:05", text(page, R.id.tv_total_time));

        // The user drags the bar to 30 s and lets go.
        SeekBar bar = page.findViewById(R.id.seek_bar);
        // setProgress is not a user drag, so onStopTrackingTouch is called by hand, as lifting the
        // finger would; the bar counts milliseconds, so 30000 shows as 00:30.
        bar.setProgress(30000);
        ((ShadowSeekBar) Shadow.extract(bar)).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idleFor(1000);
        assertEquals("00:30", text(page, R.id.tv_current_time));

        // Pausing freezes the position: 3 s of idled clock later the label still shows 00:30.
        tap(R.id.iv_play);
        idleFor(3000);
        assertPlaying("Song A-Singer A", false);
        assertEquals("00:30", text(page, R.id.tv_current_time));

        // Resuming starts the mic; its level (rms 1000 -> 60 dB) reaches the light as setMusic.
        tap(R.id.iv_play);
        assertPlaying("Song A-Singer A", true);
        // The fake microphone sleeps in real time, so the loop polls up to 30 times at 100 ms,
        // about 3 s. Each round idles the looper, until the last frame carries 4 and 60.
        byte[] frame = null;
        for (int i = 0; i < 30 && (frame == null || frame[1] != 4 || frame[2] != 60); i++) {
            Thread.sleep(100);
            FakeLight.idle();
            frame = FakeLight.lastFrame(gatt);
        }
        assertEquals(4, frame[1]);
        assertEquals(60, frame[2]);
        // The fourth byte must be the sum of the first three cut to 8 bits. For example, a first
        // byte of 200 gives 200 + 4 + 60 = 264, stored as 8.
        assertEquals((byte) (frame[0] + frame[1] + frame[2]), frame[3]);

        tap(R.id.iv_play);
        assertPlaying("Song A-Singer A", false);
        Thread.sleep(300);
        FakeLight.idle();

        // Closing the page while it plays ends the level reports.
        tap(R.id.iv_play);
        // Destroying the page while it plays is the case under test; activity is cleared so that
        // close does not destroy it a second time.
        activity.pause().stop().destroy();
        activity = null;
        Thread.sleep(500);
        FakeLight.idle();
        // The frame read after 500 ms is the reference. assertSame expects that very object 300 ms
        // later, meaning nothing new was written in between.
        frame = FakeLight.lastFrame(gatt);
        Thread.sleep(300);
        FakeLight.idle();
        assertSame(frame, FakeLight.lastFrame(gatt));
    }

    @Test
    public void nextPreviousLoopAndPlaylist() {
        // last from the first song wraps round to the third, and next from the third wraps back to
        // the first, so the songs form a ring in insertion order.
        tap(R.id.iv_next);
        tap(R.id.iv_last);
        assertPlaying("Song C-Singer C", true);
        tap(R.id.iv_next);
        assertPlaying("Song A-Singer A", true);
        tap(R.id.iv_next);
        assertPlaying("Song B-Singer B", true);

        // Without loop the end of a song goes on to the next one.
        idleFor(5500);
        // Song B lasts 5 s, so 5.5 s of idled clock is enough for it to end and for Song C to
        // start.
        assertPlaying("Song C-Singer C", true);
        // With loop on it starts the same song again; the button shows which mode is on.
        ImageView loop = page.findViewById(R.id.iv_loop);
        // The drawable shown now, kept so it can be compared after loop is switched on and then
        // off again.
        Drawable off = loop.getDrawable().getCurrent();
        tap(R.id.iv_loop);
        assertEquals(1, loop.getDrawable().getLevel());
        assertNotSame(off, loop.getDrawable().getCurrent());
        // Song C lasts 4 s. With loop on, 5.5 s of idled clock ends it once and restarts it, and
        // the time label reflects the second run.
        idleFor(5500);
        assertPlaying("Song C-Singer C", true);
        assertEquals("00:02", text(page, R.id.tv_current_time));

        tap(R.id.iv_list);
        // The playlist is a PopupWindow, and the shadow application keeps track of the latest one
        // shown.
        PopupWindow pop = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View list = pop.getContentView();
        assertEquals("共3首", text(list, R.id.playing_list_count_tv));
        RecyclerView rows = list.findViewById(R.id.rv_playing_list);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Rows are plain TextViews whose text puts spaces round the dash, unlike the title label.
        assertEquals("Song B - Singer B", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        FakeLight.idle();
        assertFalse(pop.isShowing());
        assertPlaying("Song B-Singer B", true);
        // Pauses playback before loop is tapped once more; that second tap must bring back the
        // original drawable.
        tap(R.id.iv_play);

        tap(R.id.iv_loop);
        assertSame(off, loop.getDrawable().getCurrent());
    }
}
