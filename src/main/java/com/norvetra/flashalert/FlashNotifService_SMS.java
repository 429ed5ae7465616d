/*
 * Flashes the camera light when an SMS arrives. onStartCommand registers one SmsReceiver for the
 * SMS_RECEIVED broadcast. For each message, onReceive rereads blink times and flash mode from
 * SharedPrefs, reduces the sender to digits and checks the ringer-mode switches. It then flashes
 * for any sender, or matches the sender against device contacts or the saved selection through
 * checkAndFlash. A flash opens the camera and calls toggleFlash, which alternates on and off by
 * posting toggleTask to the handler; camera, parameters, flashing and counter are shared by these
 * steps.
 */
package com.norvetra.flashalert;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.Vector;

public class FlashNotifService_SMS extends Service
{
	/**
	 * Open only while a blink sequence runs and null otherwise; toggleFlash skips the hardware
	 * calls when it is null.
	 */
	public Camera camera = null;
	/**
	 * Fetched right after the camera opens; toggleFlash changes the flash mode in this object and
	 * writes it back with setParameters.
	 */
	public Camera.Parameters parameters;
	/**
	 * True during an on-phase; toggleFlash reads it to decide whether the next call turns the
	 * light on or off.
	 */
	public boolean flashing = false;
	public Handler handler = new Handler();
	public Vector<String> selectedNumbers = new Vector<String>();
	public Vector<String> contactNumbers = new Vector<String>();
	/**
	 * Counts toggleTask runs in the current sequence and goes back to 0 when the sequence ends.
	 */
	public int counter = 0;
	/**
	 * Blink lengths in milliseconds, used as the delays toggleFlash posts; both are overwritten
	 * from SharedPrefs on every SMS before any flashing.
	 */
	public int onTime = 200;
	public int offTime = 1000;
	/**
	 * True selects FLASH_MODE_TORCH and false FLASH_MODE_ON; set from isMedium1_2 on each message.
	 */
	public  boolean torchMode = true;
	/**
	 * Created once in onStartCommand; register and unregister both pass this field, so it must be
	 * assigned before register runs.
	 */
	public SmsReceiver receiver;

	/**
	 * Keeps only characters Character.isDigit accepts, so "+1 (555) 010-2345" becomes
	 * "15550102345"; sender and stored numbers both pass through here so they compare in the same
	 * form.
	 */
	public String extractDigits(String number)	
	{			
		String digitsOnly = "";
		char c;
		for(int i = 0; i < number.length(); i++)
		{
			c = number.charAt(i);
			if(Character.isDigit(c))
			{
				digitsOnly += c;
			}			
		}
		return digitsOnly;
	}
	
	/**
	 * The caller's own toggleFlash turns the light on, and runs 1 to 14 toggle it 14 more times,
	 * giving 8 on-phases and 7 off-phases; run 15 ends the sequence after the last on-phase.
	 */
	public Runnable toggleTask = new Runnable()
	{
		public void run()
		{
			counter++;

			if(counter < 15) // stop after 15 toggles
			{
				toggleFlash();
			}
			else
			{
				// Resetting flashing makes the next sequence's first toggleFlash take the on
				// branch, and nulling camera lets the next alert open it again.
				handler.removeCallbacks(toggleTask);
				counter = 0;
				flashing = false;
				if (camera != null) 
				{
					Log.d("Camera Released ...", "Camera Released ...");
					camera.release();
					camera = null;					
				}
			}
		}
	};
	
	
	/**
	 * Flashes only if the digit-only senderNumber is found in checkVector. Under 10 digits the
	 * strings must be equal; otherwise only the last 10 digits count, so "15550102345" matches a
	 * stored "5550102345". An empty list or no match does nothing.
	 */
	public void checkAndFlash(String senderNumber, Vector<String> checkVector) 
	{		
		if(senderNumber.length() < 10) // short numbers are compared whole
		{
			boolean flash_allowed = false;

			for(int i=0;i<checkVector.size();i++)
			{
				if(senderNumber.equals(checkVector.get(i)))
				{
					flash_allowed = true;
					break;
				}
			}
			
			if(flash_allowed)
			{
				Camera opened = null;
				try
				{
					// Both fields are set before toggleFlash, which needs them; opened keeps the
					// reference so the catch block can release a camera that did open.
					camera = opened = Camera.open();
					parameters = camera.getParameters();
					toggleFlash();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// A camera that opened but failed to start is let go, so later alerts can open it.
					if (opened != null)
					{
						opened.release();
						camera = null;
					}
				}
			}
		}
		else // otherwise compare the last 10 digits
		{
			// This branch only runs with at least 10 characters, so the start index is never
			// negative; for 11 digits it is 1.
			String last10Digits = senderNumber.substring(senderNumber.length() - 10);
			boolean flash_allowed = false;

			for(int i=0;i<checkVector.size();i++)
			{
				if(checkVector.get(i).length() < 10)
				{
					continue; // shorter numbers cannot match the last 10 digits
				}
				String storedLast10Digits = checkVector.get(i).substring(checkVector.get(i).length()-10);

				if(last10Digits.equals(storedLast10Digits))
				{
					flash_allowed = true;
					break;
				}
			}
			
			if(flash_allowed)
			{
				Camera opened = null;
				try
				{
					camera = opened = Camera.open();
					parameters = camera.getParameters();
					toggleFlash();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					if (opened != null)
					{
						opened.release();
						camera = null;
					}
				}
			}
		}
	}
	
	/**
	 * Returns false only when the ringer mode is normal, silent or vibrate and that mode's
	 * preference is off; any other mode allows flashing.
	 */
	public boolean isFlashAllowed()
	{	
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		switch(audioManager.getRingerMode())
		{
			case AudioManager .RINGER_MODE_NORMAL:
				if(!SharedPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnNormal2"))
				{
					return false;
				}
				break;
				
			case AudioManager.RINGER_MODE_SILENT:
				if(! SharedPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnSilent2"))
				{
					return false;
				}
				break;
				
			case AudioManager.RINGER_MODE_VIBRATE:
				if(! SharedPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnVibration2"))
				{
					return false;
				}
				break;
		}
		return true;
	}
	
	/**
	 * Rebuilds selectedNumbers from every file in the selection folder, each holding one
	 * serializeg whose getPackages() strings are reduced to digits. A file that fails to open or
	 * read is logged and skipped while the rest still load. With storage unmounted or the folder
	 * absent the list stays empty, so no sender matches.
	 */
	public void loadSelectedContacts()
	{
		selectedNumbers.clear(); // clear the old numbers list

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File file = new File(Environment.getExternalStorageDirectory().toString(),"System_Data_nish/Flash_For_CM_Data/Selected_Contacts_List");
			
			if(file.exists())
			{
				String[] files = file.list();
				
				for(String fileName : files)
				{
					try
					{
						ObjectInputStream in = ManageContactsActivity.openContactStream(new File(file, fileName));
						serializeg contact = (serializeg) in.readObject();
						for(int i=0; i < contact.getPackages().size(); i++)
						{
							selectedNumbers.add(extractDigits(contact.getPackages().get(i)));
						}
						in.close();
					}
					catch (StreamCorruptedException e)
					{
						e.printStackTrace();
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (ClassNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}// all files loop
			}// file exists
		}// sd card mounted
	}

	/**
	 * Switches the light to the other phase and posts toggleTask after that phase's length: onTime
	 * after turning on, offTime after turning off. With camera null only the flag flips and the
	 * timing goes on. setParameters errors are ignored, so startPreview still runs.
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
				try
				{
					camera.setParameters(parameters);
				}
				catch (Exception e)
				{
				}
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
	 * Handles each SMS in a fixed order: reload settings, find the sender, check the ringer mode,
	 * then pick which number list, if any, gates the flash.
	 */
	private class SmsReceiver extends BroadcastReceiver
	{

		public void register()
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			// Passes the outer receiver field rather than this, which is why onStartCommand
			// assigns the field before calling register.
			registerReceiver(receiver, filter);
		}

		public void unregister()
		{
			FlashNotifService_SMS.this.unregisterReceiver(receiver);
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
			{
				Bundle bundle = intent.getExtras();
				SmsMessage[] messages = null;
				String sender = null;
				// Reread per message, so times saved by the test screen apply to the next SMS; a
				// stored 9999 becomes 500 ms.
				onTime = SharedPrefs.getInstance(getApplicationContext()).getInt("flashOnTime2");
				onTime = (onTime == 9999) ? 500 : onTime;
				offTime = SharedPrefs.getInstance(getApplicationContext()).getInt("flashOffTime2");
				offTime = (offTime == 9999) ? 500 : offTime;

				if(SharedPrefs.getInstance(getApplicationContext()).getBoolean("isMedium1_2"))
				{
					torchMode = true;
				}
				else
				{
					torchMode = false;
				}

				if (bundle != null)
				{
					Object[] pdu = (Object[]) bundle.get("pdus");
					messages = new SmsMessage[pdu.length];
					// A message can come split over several PDUs; sender keeps the address of the
					// last one.
					for (int i = 0; i < messages.length; i++)
					{
						messages[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
						sender = messages[i].getOriginatingAddress();
					}
				}

				String senderNumber = extractDigits(sender);
				
				// Checked before any contact lookup, so a disabled ringer mode skips the contacts
				// query and file reads.
				if(!isFlashAllowed()) {
					return;
				}
				
				// Values 112 and 9999 flash for every sender with no number check.
				if(SharedPrefs.getInstance(getApplicationContext()).getInt("allContacts2") == 112 || 
						SharedPrefs.getInstance(getApplicationContext()).getInt("allContacts2") == 9999)
				{
					Camera opened = null;
					try
					{
						camera = opened = Camera.open();
						parameters = camera.getParameters();
						
						try {
							// Gives the preview a texture target before toggleFlash starts it.
							camera.setPreviewTexture(new SurfaceTexture(0));
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						toggleFlash();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						if (opened != null)
						{
							opened.release();
							camera = null;
						}
					}
				}
				else if(SharedPrefs.getInstance(getApplicationContext()).getInt("allContacts2") == 102) // match against all phone contacts
				{
					// Cleared first so numbers from earlier messages do not pile up.
					contactNumbers.clear();
					// read all phone numbers from the contacts into the list
					Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

					// An empty contacts table leaves contactNumbers empty, so checkAndFlash does
					// not flash.
					if (cursor.moveToFirst())
					{
						while (!cursor.isAfterLast())
						{
							String tempNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							contactNumbers.add(extractDigits(tempNumber));
							cursor.moveToNext();
						}
					}
					cursor.close();
					checkAndFlash(senderNumber, contactNumbers);
				}
				else // match against the selected contacts
				{
					// Reloaded from storage on each message, so selection edits apply without
					// restarting the service.
					loadSelectedContacts();
					checkAndFlash(senderNumber, selectedNumbers);
				}
			}
		}
		
	}
	
	/**
	 * Unregisters the receiver created in onStartCommand so broadcasts stop reaching a destroyed
	 * service.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		receiver.unregister();
	}
	
	@Override
	public int onStartCommand(Intent intent,int flags,int startId){
		if (receiver == null) // one receiver however often the service is started; onDestroy unregisters it
		{
			receiver= new SmsReceiver();
			receiver.register();
		}
		return super.onStartCommand(intent,flags,startId);
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
