/*
 * Shows a countdown screen to the next burn moment from BurnDay, with a looping video and
 * fireworks sound behind it. onCreate wires the views, starts the video and audio, writes the burn
 * date, and starts a one-second CountDownTimer whose ticks rewrite the days, hours, minutes and
 * seconds left. When the timer finishes it clears the PlayingDefaultVideo flag, which the
 * completion and prepared listeners check, stops the sound loop, rings the bell and swaps in a
 * second video. The close and mute buttons and onDestroy share the timer, the players and the mute
 * flag.
 */
package tortator.burningman.countdown;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Calendar;

public class BurningManCountDownActivity extends Activity {

	private VideoView mVideoView;
	TextView tvDaysTilManBurns = null;
	TextView tvManBurnsDate = null;
	TextView tvTimeRemains = null;
	ImageView ivTheMan = null;
	CountDownTimer cdt = null;
	MediaPlayer SoundLoop = null;
	MediaPlayer bell = null;
	private AudioManager mAm = null;
	/**
	 * Records whether this screen muted the music stream, so the button label can toggle and
	 * onDestroy can unmute it.
	 */
	private boolean mIsMute = false;
	long time = 0;
	private boolean PlayingDefaultVideo = true;  //this becomes false when 
                                                //Burn Day video is playing,
                                                //so Default video won't be played,
                                                //and default audo won't be looped.
                                                //(takes effect onComplete of default video) 
	//todo: add check for silent phone mode
	
	/** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        SoundLoop = MediaPlayer.create(this, R.raw.fireworks3a);   //the media file 
        bell = MediaPlayer.create(this, R.raw.bell01); 

        tvDaysTilManBurns = findViewById(R.id.DaysTilManBurns);
        tvManBurnsDate = findViewById(R.id.ManBurnsDate);
        tvTimeRemains = findViewById(R.id.TimeRemains);
        Button btnClose = findViewById(R.id.close);
        final Button btnMute = findViewById(R.id.mute) ;
    
        //Load video
        mVideoView = findViewById(R.id.video);
        
        // Restarting the player on completion loops the default video; once the finish has cleared
        // the flag, the later video plays only once.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(PlayingDefaultVideo)
				   mp.start();
			}
        });

        SoundLoop.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mps) {
				//Loop Fireworks audio
	        	if(PlayingDefaultVideo)
	        		mps.setLooping(true);
			}
        });
               
        // Builds a resource URI from the package name and raw resource id so the VideoView can
        // load the bundled video.
        Uri uri = Uri.parse("android.resource://tortator.burningman.countdown/" +R.raw.fireworks3b);

        
        mVideoView.setVideoURI(uri);
        mVideoView.start();
        SoundLoop.start();
        
       mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);        
       
       BurnDay bd = new BurnDay();
       Calendar cBurnDate = bd.getNextBurnDate();

       String strDate = "The Man Burns ";
       String ManText = strDate + DateFormat.format("MMM dd, yyyy h:mm AA", cBurnDate);
       tvManBurnsDate.setText(ManText);
       // Milliseconds until the burn, measured once here; this sets how long the timer runs.
       time = bd.GetTimeTilManBurns();
       
	    cdt = new CountDownTimer(time, 1000) {

	        public void onTick(long millisUntilFinished) {
	        	// Splits the remaining time into units: 90,061,000 ms is 90,061 s, giving 1 day
	        	// with 3,661 s left, then 1 hour with 61 s left, then 1 min and 1 sec.
	        	long seconds = millisUntilFinished/1000; 
	        	long days = seconds / 86400;
	        	long SecondsRemaining = seconds % 86400;
	        	int hours = (int) (SecondsRemaining / 3600);
	        	SecondsRemaining %= 3600;
	        	int minutes = (int) SecondsRemaining/  60; 
	        	seconds = SecondsRemaining % 60;

	        	tvDaysTilManBurns.setText(days + " Days " + hours + " hours " + minutes + " mins " + seconds + " secs");
	        }
	
	        public void onFinish() {
	        	SoundLoop.stop();
	        	PlayingDefaultVideo = false;
	        	tvTimeRemains.setText("");
	        	mVideoView.stopPlayback();
	        	tvDaysTilManBurns.setText("It's Time!");
	        	bell.start();
	      
	        	Uri uri = Uri.parse("android.resource://tortator.burningman.countdown/" +R.raw.explosion5);
	        	mVideoView.setVideoURI(uri);
	            mVideoView.start();
	        }
	    };
	    
	    cdt.start();
	    
	    btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels the timer first so no tick or finish runs against the players released
				// just after.
				cdt.cancel();
				SoundLoop.stop();
				SoundLoop.release();
				bell.release();
				mVideoView.stopPlayback();
				finish();
			}
	    	
	    });
	    
	    
		btnMute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsMute) {
					// Mutes or unmutes the whole music stream through AudioManager, which affects
					// other apps' music too, not just these players.
					mAm.setStreamMute(AudioManager.STREAM_MUSIC, false);	
					mIsMute = false;
					btnMute.setText("Mute");
				}
				else {
					mAm.setStreamMute(AudioManager.STREAM_MUSIC, true);
					btnMute.setText("UnMute");
					mIsMute = true;
				}
			}
	    	
	    });
        
    }

    /** Leaving by back or rotation also stops the countdown and sound, and gives back the music stream. */
    @Override
	protected void onDestroy() {
		cdt.cancel();
		SoundLoop.release();
		bell.release();
		// Only undoes a mute this screen set, leaving the stream alone if the user muted it
		// elsewhere.
		if (mIsMute)
			mAm.setStreamMute(AudioManager.STREAM_MUSIC, false);
		super.onDestroy();
	}
    
}
