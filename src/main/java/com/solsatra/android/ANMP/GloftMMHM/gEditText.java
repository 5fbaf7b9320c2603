/*
 * An EditText that handles Enter, Search, Back and Menu releases before the input method sees
 * them, using a TextInputController set through setListener. Enter and Search pass the current
 * text, Back and Menu pass an empty string, and all four then report Enter. It always returns
 * false, so the key still goes on to normal handling.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

class gEditText extends EditText {

  public gEditText(Context context) 
  {
      super(context);
  }
   
  public gEditText(Context context, AttributeSet attrs) 
  {
      super(context, attrs);
  }
   
  public gEditText(Context context, AttributeSet attrs, int defStyle) 
  {
      super(context, attrs, defStyle);
  }

  FrameLayout parentLayout = null;
  TextInputController listener = null;

  public void setListener(FrameLayout vlayout, TextInputController l){
      parentLayout = vlayout;
      listener = l;
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) 
  {
	  // Key-down events are ignored, so each key is handled once, on release.
	  if(event.getAction() != KeyEvent.ACTION_UP)
		  return false;
      if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK
              || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH){ 
          // Without a listener set through setListener, the keys pass through untouched.
          if(listener == null) 
        	  return false;
   
          if(keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU){
        	  listener.setText(this.getText().toString());
          } else { //Back and menu keys clear the text
        	  listener.setText("");
          }
          // Every handled key is reported to the listener as Enter.
          listener.onKey(0,KeyEvent.KEYCODE_ENTER);
      }

      return false;
  }
  
  public static boolean ignoreKeys = false;

}
