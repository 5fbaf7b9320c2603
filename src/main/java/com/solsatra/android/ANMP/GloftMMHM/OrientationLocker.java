/*
 * Keeps the activity in landscape while following the sensor: construction enables the listener,
 * so every sensor change reruns the choice. Each call reads the current rotation and display size,
 * the system auto-rotate setting and a native flag. It then requests a landscape variant from
 * MainActivity.activity, either pinning the side the screen is on now or leaving the side to the
 * sensor.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.Surface;

class OrientationLocker extends OrientationEventListener {
	public int orientationMode = 0;

  OrientationLocker(Context context) {      
	  super(context);
	  this.enable();   
	  orientationMode = 0;
  }

  @Override
  public void onOrientationChanged(int orientation) {


	// Rotation is counted from the natural orientation, so it means portrait or landscape only
	// together with the width and height read below.
	int rotation = MainActivity.activity.getWindowManager().getDefaultDisplay().getRotation();
			
	DisplayMetrics metrics = new DisplayMetrics();
	MainActivity.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	
	int width = metrics.widthPixels;
    int height = metrics.heightPixels;	  

    boolean autoRotate = false;
    
    try {
        autoRotate = Settings.System.getInt(
        		MainActivity.activity.getContentResolver(), 
                Settings.System.ACCELEROMETER_ROTATION) == 1;
    } catch (Settings.SettingNotFoundException e) {
        // fail silently    	
    }

    int rotationLock = 0;
    // Queried only once the native library is loaded; an exception from the call counts as 0.
    if (MainActivity.nativeLibLoaded){
    	try{
        	rotationLock = MainActivity.nativeCanChangeOrientation();
        }catch(Exception e){
        	rotationLock = 0;
        }
    }
	
	if (MainActivity.activity.isChromebookDevice() == 0)
	{
	    if(autoRotate && rotationLock == 1)
	    {
	       MainActivity.activity.setRequestedOrientation (android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	       orientationMode = 0; 
	    }
	    // device whose natural orientation is portrait
	    else if ((((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
	    	((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height))) 
	    {
	    	// Portrait-natural, e.g. rotation 0 with 1080x1920 or rotation 90 with 1920x1080:
	    	// rotation 90 pins LANDSCAPE, 270 pins REVERSE_LANDSCAPE, and the portrait rotations
	    	// leave the landscape side to the sensor.
	    	if(rotation == Surface.ROTATION_90)
	    	{
          	   MainActivity.activity.setRequestedOrientation (android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	}	    		
	    	else if(rotation == Surface.ROTATION_270)
	    	{
          	  MainActivity.activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	    	}
	    	else
	    	{
	    	  MainActivity.activity.setRequestedOrientation (android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    	}
	    }
	    else // device whose natural orientation is landscape
	    {
	      // Landscape-natural: rotations 0 and 180 are already landscape and get pinned; 90 and
	      // 270 are portrait and leave the side to the sensor.
	      if( rotation == Surface.ROTATION_0 )
	         MainActivity.activity.setRequestedOrientation (android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	    		
	      else if(rotation == Surface.ROTATION_180)
	         MainActivity.activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);	    		
	      else
	         MainActivity.activity.setRequestedOrientation (android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    }
	}
	
  	// Runs last, so it replaces any request made above.
  	if(MainActivity.activity.isNvidiaShield() == 1)   
  	{
  		MainActivity.activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
  	}  		 	  	
  }
}
