/*
 * Full-screen, portrait, untitled splash screen showing layout tab8 that closes on the first
 * touch-down anywhere. The live instance is kept in a static field so other code can reach it
 * through getInstance.
 */
package com.welridor.taxitrack;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class LogoActivity extends Activity {

	static LogoActivity logoActivity;

	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab8);
        // Static handle, so getInstance returns null before onCreate and after onDestroy.
        logoActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        logoActivity = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	      switch (event.getAction()) {
    	      case MotionEvent.ACTION_DOWN:
        			finish();
    	                break;
    	      }
    	      // Returning false reports the touch as unhandled; finish still takes effect on
    	      // ACTION_DOWN, and all other actions are ignored.
    	      return false;
    }
	
    public static LogoActivity getInstance() {
        return logoActivity;
    }
    
}
