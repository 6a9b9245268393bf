/*
 * A promotion screen for another app. It animates a download image that opens the store listing,
 * commits newAppClick and finishes, while the close image just finishes. On resume a Handler plays
 * the clips in sounds one after another through a single MediaPlayer field, each new clip
 * releasing the previous player. soundNumber is kept across resumes, so once all three have played
 * a later resume plays nothing; onDestroy removes pending callbacks and releases the player.
 */
package com.syvonia.roundclockwidget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.superdroid.roundclockwidget.R;

public class NewApp extends Activity {

	private MediaPlayer mMediaPlayer;
	String newAppURL = "market://details?id=com.superdroid.bubbleshooter";
	
	private Handler sound_handler;
	private Runnable sound_runnable;
	private int sounds[] = {R.raw.stick, R.raw.destroy_group,R.raw.applause};
	private int soundNumber = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newapp);
		// The window takes the full width but only the height its content needs.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mMediaPlayer = new MediaPlayer();
		
		ImageView downloadButton = findViewById(R.id.download_button);
		
		View.OnClickListener vclick = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.equals(downloadButton)) {
					Uri appUri = Uri.parse(newAppURL);
					Intent it = new Intent(Intent.ACTION_VIEW, appUri);
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(NewApp.this);
					// Set only on the download path, so closing leaves the flag false and
					// MainActivity will offer this screen again.
					sharedPrefs.edit().putBoolean("newAppClick", true).commit();
					
					NewApp.this.finish();
				}
			}
		};
		downloadButton.setOnClickListener(vclick);
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.newapp);
		downloadButton .startAnimation(animation);

		sound_handler = new Handler();

		// Plays sounds[soundNumber], then reschedules itself 800 ms later while clips remain; with
		// the 300 ms first delay, the clips start about 300, 1100 and 1900 ms after resume.
		sound_runnable = new Runnable() {
		@Override
			public void run() {
				// all sounds already played
				if (soundNumber >= sounds.length) {
					return;
				}
				playSounds(sounds[soundNumber]);
				soundNumber++;
				if(soundNumber<sounds.length){
					sound_handler.postDelayed(sound_runnable, 800);
				}
			}
		};

		ImageView closeImageView = findViewById(R.id.close_imageview);
		closeImageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				NewApp.this.finish();
			}
		});
	
    }

	
	/**
	 * A current player is stopped if playing and released before a new one is created for the
	 * clip; the completion listener also releases it and nulls the field, which is why the null
	 * check is needed.
	 */
	private void playSounds(int sid) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = MediaPlayer.create(this, sid);
        mMediaPlayer.start();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer arg0) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
        });
    }

	
	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every resume; the guard at the top of the runnable turns later posts into
		// no-ops once all clips have played.
		sound_handler.postDelayed(sound_runnable, 300);
	}

	@Override
	protected void onDestroy() {
		// Removing callbacks first keeps a pending clip from starting after the player is
		// released.
		sound_handler.removeCallbacks(sound_runnable);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

}
