/*
 * Keeps the state of one keyboard input session and tells MainActivity.instance.messageHandler
 * about it with empty messages: 2 when the keyboard is shown, 3 when it is hidden and 4 when the
 * text is replaced. active marks an open session. submitted is cleared when a session opens and
 * set again when the text is handed to the game or the keyboard is hidden.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

/**
 * Presents the soft keyboard and collects the text typed for a game
 * text input field.
 * showKeyboard() opens the keyboard, setText() replaces the current text,
 * onKey() adds or removes characters and, on enter, back, menu or search,
 * hands the text to the game and calls hideKeyboard().
 */
public class TextInputController
{

  public static byte[] allowedChars;

  String text;
  boolean multiLine;
  boolean passwordMode;
  Context context;
  boolean active;
  boolean submitted;
  GameGLSurfaceView surfaceView;
  
  public void reset()
  {
  }

  public TextInputController( Context ctx, GameGLSurfaceView sw )
  {
    this.context = ctx;
    this.surfaceView = sw;
    this.text = "";
    // Default limit, used until the first showKeyboard() call sets its own.
    this.maxLength = 250;
    this.multiLine = false;
    this.passwordMode = false;    
    this.active = false;
    this.submitted = false;
    
    this.boxX = 0; 
    this.boxY = 0;
    this.boxWidth = 100;
    this.boxHeight = 50;

    allowedChars = ( "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
  		"abcdefghijklmnopqrstuvwxyz 1234567890.#$&*_-+/\\|").getBytes();
  }
  
  
  public boolean isActive()
  {
    return this.active;
  }
  
  public String getText()
  {
   return this.text;
  }
  
  public boolean isSubmitted()
  {
    return this.submitted;
  }
  
  int maxLength;
  int boxX, boxY, boxWidth, boxHeight;
    
  public void showKeyboard( 
		  String preText, 
		  int maxLen, 
		  boolean multiL, 
		  int x, int y, int width, int height, boolean passwordM )
  {    
    InputMethodManager imm = (InputMethodManager)
    		MainActivity.instance.getSystemService( Context.INPUT_METHOD_SERVICE );
        
    // show the virtual keyboard
    imm.showSoftInput( MainActivity.instance.getCurrentFocus(), 
    		InputMethodManager.SHOW_IMPLICIT );   
    
    // maxLength is taken only when a session starts, so repeated calls while active keep the first
    // limit but still update the box and the flags.
    if( !this.active )
    {
      this.active = true;
      this.submitted = false;
      this.maxLength = maxLen;
    }
    
    this.boxX = x; 
    this.boxY = y; 
    this.boxWidth = width; 
    this.boxHeight = height; 
    this.multiLine = multiL;
    this.passwordMode = passwordM;  
    
    // notify the activity's handler
    if( MainActivity.instance != null )
    {
      MainActivity.instance.messageHandler.sendEmptyMessage( 2 );
    }
  }
  
  public void hideKeyboard()
  {
    try
    {
      InputMethodManager imm = (InputMethodManager)MainActivity.instance.getSystemService( 
        Context.INPUT_METHOD_SERVICE );
      
      if( imm != null )
          imm.hideSoftInputFromWindow( MainActivity.instance.inputView.getWindowToken(), 0 );
      
      // If the service lookup or the window token throws, the exception is dropped before this
      // point, so active and submitted keep their old values and no message is sent.
      this.active = false;
      this.submitted = true;
      
      if( MainActivity.instance != null )
        MainActivity.instance.messageHandler.sendEmptyMessage( 3 );
    }
    catch( Exception e )
    {}
  }
  
  public void onKey( int keyCode, int event )
  {
    // The second argument is the one compared with key codes; keyCode itself is the character to
    // append.
    if( ( event == KeyEvent.KEYCODE_ENTER )||
        ( event == KeyEvent.KEYCODE_BACK )||
        ( event == KeyEvent.KEYCODE_MENU )||
        ( event == KeyEvent.KEYCODE_SEARCH ) )
    {
      // The text is handed over before hideKeyboard(), which also sets submitted and sends message
      // 3.
      this.submitted = true;
      surfaceView.onTextInputDone();
      GameRenderer.onKeyboardFinish( this.text );
      this.hideKeyboard();
    }
    else
    {    	
      if( event == KeyEvent.KEYCODE_DEL )
      {
        if( this.text.length() > 0 )
          this.text = this.text.substring( 0, this.text.length() - 1 );
      }
      else // tries to add it to the text field
      {
        // Example: with maxLength 250 and 250 characters already typed, further keys are ignored;
        // a keyCode of 0 or below is never appended.
        if( ( this.text.length() < this.maxLength )&&
            ( keyCode > 0 ) )
        {
        
          this.text += ( char )keyCode;
        }
      }
    }    
  }
  
  public void setText( String str )
  {
     // No length check here, so a longer string is kept and onKey() refuses to append until
     // deletes bring it below maxLength.
     this.text = str;
     
     if( MainActivity.instance != null )
       MainActivity.instance.messageHandler.sendEmptyMessage( 4 ); 
  }  
}
