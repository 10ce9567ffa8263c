/*
 * Robolectric tests that launch the activity named by the package's launch intent, then check what
 * the countdown screen shows and plays. They cover the burn date text, the tick format, and the
 * looping fireworks sound and video. They also cover the switch to the bell and the explosion at
 * finish, the mute toggle, and the release of the players when the screen is closed or destroyed.
 * launch() installs static MediaPlayer hooks before the activity exists, so every player the
 * activity creates is recorded in creation order. Each test starts from its own freshly set-up
 * activity.
 */
package tortator.burningman.countdown;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Starts the app as the launcher does, with Robolectric's shadows doing the device's part.
 */
@RunWith(RobolectricTestRunner.class)
public class BurningManCountDownActivityTest {
	/**
	 * Expected prefix of the VideoView's URI; the raw resource id is appended to it as a decimal
	 * number.
	 */
	private static final String RAW = "android.resource://tortator.burningman.countdown/";
	/**
	 * Filled by the create listener set in launch(); any player a test creates itself is appended
	 * after these.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();  // the fireworks sound, then the bell
	private ActivityController<? extends Activity> controller;
	private BurningManCountDownActivity activity;
	private ShadowVideoView video;

	@Before
	public void launch() throws Exception {
		// Gives every data source a 1000 ms duration and no preparation delay, so the shadow
		// players can be prepared and started at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is resolved from the manifest's launcher entry rather than named directly, so
		// the test exercises what the launcher actually opens.
		Class<? extends Activity> launched = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives create, start, postCreate, resume and visible, so the timer and media are
		// running before any test body.
		controller = Robolectric.buildActivity(launched, intent).setup();
		// The cast fails here if the launcher activity is not BurningManCountDownActivity.
		activity = (BurningManCountDownActivity) controller.get();
		video = shadowOf((VideoView) activity.findViewById(R.id.video));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheBurnDateAndPlaysTheFireworks() {
		// The expected string is built with the same pattern and BurnDay, so it holds on whatever
		// day the test runs.
		String date = DateFormat.format("MMM dd, yyyy h:mm AA", new BurnDay().getNextBurnDate()).toString();
		assertEquals("The Man Burns " + date, text(R.id.ManBurnsDate));
		assertEquals(RAW + R.raw.fireworks3b, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertTrue(players.get(0).isPlaying());
		assertFalse(players.get(1).isPlaying());
	}

	@Test
	public void tickShowsTheTimeLeft() {
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, exactly one of each unit.
		shadowOf(activity.cdt).invokeTick(90061000L);
		assertEquals("1 Days 1 hours 1 mins 1 secs", text(R.id.DaysTilManBurns));
	}

	@Test
	public void whileCountingTheSoundLoopsAndTheVideoRestarts() throws Exception {
		assertTrue(players.get(0).isLooping());
		// The completion listener is called with a player made here; while counting down the
		// activity is expected to start it again.
		MediaPlayer videoPlayer = MediaPlayer.create(activity, R.raw.fireworks3b);
		video.getOnCompletionListener().onCompletion(videoPlayer);
		assertTrue(videoPlayer.isPlaying());
	}

	@Test
	public void burnRingsTheBellAndPlaysTheExplosion() {
		// Simulates the timer reaching zero without waiting for it.
		shadowOf(activity.cdt).invokeFinish();
		assertEquals("It's Time!", text(R.id.DaysTilManBurns));
		assertEquals("", text(R.id.TimeRemains));
		assertEquals(State.STOPPED, shadowOf(players.get(0)).getState());
		assertTrue(players.get(1).isPlaying());
		assertEquals(RAW + R.raw.explosion5, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		MediaPlayer videoPlayer = MediaPlayer.create(activity, R.raw.explosion5);
		video.getOnCompletionListener().onCompletion(videoPlayer);
		// After the burn, the explosion is not restarted when it completes, unlike the countdown
		// video.
		assertFalse(videoPlayer.isPlaying());
	}

	@Test
	public void muteTogglesTheMusicStream() {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		Button mute = activity.findViewById(R.id.mute);
		// The first click mutes the music stream and relabels the button; the second click
		// reverses both.
		mute.performClick();
		assertTrue(am.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals("UnMute", mute.getText().toString());
		mute.performClick();
		assertFalse(am.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals("Mute", mute.getText().toString());
	}

	@Test
	public void closeCancelsTheTimerAndReleasesThePlayers() {
		activity.findViewById(R.id.close).performClick();
		assertTrue(shadowOf(activity.cdt).isCancelled());
		assertTrue(activity.isFinishing());
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertEquals(State.END, shadowOf(players.get(1)).getState());
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		// finish() does not advance the lifecycle under Robolectric, so it is driven here; destroy
		// must then cope with players already released.
		controller.pause().stop().destroy();
	}

	@Test
	public void leavingOtherwiseAlsoReleasesThePlayersAndUnmutes() {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Muting first lets the test show that destroy restores the stream.
		activity.findViewById(R.id.mute).performClick();
		controller.pause().stop().destroy();  // back button or rotation
		assertTrue(shadowOf(activity.cdt).isCancelled());
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertEquals(State.END, shadowOf(players.get(1)).getState());
		assertFalse(am.isStreamMute(AudioManager.STREAM_MUSIC));
	}
}
