/*
 * Lets the user try the blink pattern that FlashNotifService_SMS uses. Two seek bars set the on
 * and off lengths, two images pick torch or flash-on mode, and a start/stop image opens the camera
 * and runs toggleFlash, which keeps rescheduling itself through toggleTask until stopFlash removes
 * it. The mode is stored as soon as it is picked. The times go to flashOnTime2 and flashOffTime2
 * only when leaving by back, and the service reads the same keys on each SMS.
 */
package com.norvetra.flashalert;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetra.flashalert.ads.adsnew.Ads_Management_Java;

import java.io.IOException;

public class FlashTestActivity extends Activity
{
	
	private ImageView startStopImage;
	private ImageView medium1Image;
	private ImageView medium2Image;
	private SeekBar onTimeSeekBar;
	private SeekBar offTimeSeekBar;
	public TextView onTimeDisplay;
	public TextView offTimeDisplay;

	/**
	 * Milliseconds; replaced in onCreate by the saved values and afterwards by the seek bars.
	 */
	public int onTime = 200;
	public int offTime = 1000;
	private Handler handler = new Handler();
	private Camera camera = null;
	private Camera.Parameters parameters;

	private boolean torchMode = true;
	/**
	 * running drives the start/stop button, while flashing tracks the current light phase inside
	 * toggleFlash.
	 */
	private boolean running = false;
	private boolean flashing = false;

	/**
	 * Shows a help dialog 250 ms after the call; back and outside touches cannot cancel it, so
	 * only the OK button closes it, and its text scrolls.
	 */
	private void showHelpDialog()
	{
		new Handler().postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				final Dialog dialog = new Dialog(FlashTestActivity.this);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.diilog_flash_test);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				
				Button button = dialog.findViewById(R.id.ok);
				TextView helpflashTest = dialog.findViewById(R.id.helpFlashTest);
				helpflashTest.setMovementMethod(new ScrollingMovementMethod());
				
				button.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		},250);
	}
	
	/**
	 * Keeps no count, unlike the service's task, so toggling goes on until stopFlash removes the
	 * pending run.
	 */
	private Runnable toggleTask = new Runnable()
	{
		public void run()
		{
			toggleFlash();
		}
	};
	
	/**
	 * Removes any scheduled toggle so no later run touches the released camera, and resets
	 * flashing so the next start begins with the on branch. With no test running, camera is null
	 * and only the flags and image change.
	 */
	private void stopFlash()
	{
		running = false;
		startStopImage.setImageResource(R.drawable.n_medium_start);

		handler.removeCallbacks(toggleTask);
		flashing = false;
		if (camera != null)
		{
			Log.d("Camera Released ...", "Camera Released ...");
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * Flips the light between phases and schedules the next flip after onTime or offTime, as the
	 * service does; with camera null only the flag flips.
	 */
	public void toggleFlash()
	{
		if (!flashing)
		{
			if (camera != null)
			{
				if(torchMode)
				{
					Log.d("FLASH_MODE_TORCH ...", "FLASH_MODE_TORCH ...");
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
				else
				{
					Log.d("FLASH_MODE_ON ...", "FLASH_MODE_ON ...");
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				}
				
				camera.setParameters(parameters);
				camera.startPreview();
			}
			flashing = true;
			handler.postDelayed(toggleTask, onTime);
		}
		else
		{
			try
			{
				if (camera != null)
				{
					Log.d("Flash Off ...", "Flash Off ...");
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
				}
			}
			catch (Exception e)
			{
			}
			flashing = false;
			handler.postDelayed(toggleTask, offTime);
		}
	}

	/**
	 * Writes the times under the keys the service reads on each SMS.
	 */
	private void saveTimes()
	{
		SharedPrefs.getInstance(getApplicationContext()).putInt( "flashOnTime2", onTime);
		SharedPrefs.getInstance(getApplicationContext()).putInt( "flashOffTime2", offTime);
	}
	
	/**
	 * Saves before stopping so the chosen times persist, then closes the screen.
	 */
	public void back(View v)
	{
		saveTimes();
		stopFlash();
		finish();
	}

	/**
	 * Medium #1 means torch mode; stored at once under isMedium1_2, which the service reads per
	 * message.
	 */
	public void medium1(View v)
	{
		SharedPrefs.getInstance(getApplicationContext()).putBoolean("isMedium1_2", true);
		medium1Image.setImageResource(R.drawable.ic_select_medium);
		medium2Image.setImageResource(R.drawable.ic_unselectmedium);
		torchMode = true;
		Toast.makeText(getApplicationContext(), "Medium #1 selected ..", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Medium #2 makes toggleFlash use FLASH_MODE_ON and is stored as false under isMedium1_2.
	 */
	public void medium2(View v)
	{
		SharedPrefs.getInstance(getApplicationContext()).putBoolean("isMedium1_2", false);
		medium2Image.setImageResource(R.drawable.ic_select_medium);
		medium1Image.setImageResource(R.drawable.ic_unselectmedium);
		torchMode = false;
		Toast.makeText(getApplicationContext(), "Medium #2 selected ..", Toast.LENGTH_SHORT).show();
	}
		
	@Override
	public void onBackPressed()
	{
		saveTimes();
		stopFlash();
		finish();	
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_flashtest);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView imgBack = findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		// Loads the native ad only when isConnected returns true.
		if (Ads_Management_Java.isConnected(FlashTestActivity.this))
		{
			Ads_Management_Java.mLoadFacebookNative(FlashTestActivity.this);
		}
		medium1Image = findViewById(R.id.medium1);
		medium2Image = findViewById(R.id.medium2);
		onTimeSeekBar = findViewById(R.id.seekFlashOnTime);
		offTimeSeekBar = findViewById(R.id.seekFlashOffTime);
		onTimeDisplay = findViewById(R.id.flashOnTimeDisplay);
		offTimeDisplay = findViewById(R.id.flashOffTimeDisplay);
		
		startStopImage = findViewById(R.id.startStopFlashTest);
		showHelpDialog();
		
		// set Default Values
		onTime = SharedPrefs.getInstance(getApplicationContext()).getInt("flashOnTime2");
		// A stored 9999 becomes 500 ms, the same rule the service applies.
		onTime = (onTime == 9999) ? 500 : onTime;
		offTime = SharedPrefs.getInstance(getApplicationContext()).getInt("flashOffTime2");
		offTime = (offTime == 9999) ? 500 : offTime;
		
		// Progress is milliseconds divided by 10, so 500 ms shows as 50. The listeners are
		// attached after this, so the initial progress does not pass through their 100 ms floor.
		onTimeSeekBar.setProgress(onTime/10);
		offTimeSeekBar.setProgress(offTime/10);
		
		onTimeDisplay.setText(onTime+"");
		offTimeDisplay.setText(offTime+"");
		
		if(SharedPrefs.getInstance(getApplicationContext()).getBoolean("isMedium1_2"))
		{
			torchMode = true;
			medium1Image.setImageResource(R.drawable.ic_select_medium);
			medium2Image.setImageResource(R.drawable.ic_unselectmedium);
		}
		else
		{
			torchMode = false;
			medium2Image.setImageResource(R.drawable.ic_select_medium);
			medium1Image.setImageResource(R.drawable.ic_unselectmedium);
		}
		
		onTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser)
			{
				// Progress maps to progress × 10 ms with a floor of 100 ms: 25 gives 250, anything
				// below 10 gives 100.
				if(progress >= 10)
				{
					onTime = progress*10;
				}
				else
				{
					onTime = 100;
				}
				
				onTimeDisplay.setText(onTime+"");
			}
		});
		
		offTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser)
			{
				// Same mapping as the on time: below 10 gives 100 ms.
				if(progress >= 10)
				{
					offTime = progress*10;
				}
				else
				{
					offTime = 100;
				}
				
				offTimeDisplay.setText(offTime+"");
			}
		});
	}

	/**
	 * Stops the test whenever the screen leaves the foreground, so the camera is not held while
	 * paused; times are not saved on this path.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		stopFlash();
	}
	/**
	 * Starting opens the camera, fetches its parameters and sets a preview texture before the
	 * first toggleFlash. If Camera.open or getParameters throws, the error is logged and running
	 * stays false.
	 */
	public void startStopFlashTest(View v)
	{
		if(running == true)
		{
			stopFlash();
		}
		else
		{
			try
			{
				camera = Camera.open();
				parameters = camera.getParameters();
				try {
					camera.setPreviewTexture(new SurfaceTexture(0));
				} catch (IOException e) {
					e.printStackTrace();
				}
				running = true;
				startStopImage.setImageResource(R.drawable.n_stop_test);
				toggleFlash();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
