/*
 * Registration screen that takes a phone number typed twice and, when both entries match and are
 * non-empty, stores a random code in I.randno and sends an SMS with the converted number and that
 * code to that same number. The activity keeps its views and itself in static fields, so
 * request_registration_with_SIM and getInstance work only after onCreate has run.
 */
package com.welridor.taxitrack;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.security.SecureRandom;

public class RegisterActivity extends Activity {
	
	 public static EditText VPhoneNumber;
	 public static EditText VPhoneNumber1;
	 static Button btnRegister;
	 /**
	  * Set in onCreate; null until then.
	  */
	 static RegisterActivity registerActivity=null;
	 private static final SecureRandom codeRandom = new SecureRandom();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.registersim);
        registerActivity=this;
        // Full Screen activity
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
               
        
        // Importing all assets like buttons, text fields
        VPhoneNumber = (EditText) findViewById(R.id.VPhoneNumber);
        VPhoneNumber1 = (EditText) findViewById(R.id.VPhoneNumber1);
        btnRegister = (Button)findViewById(R.id.btnRegister);      
       
        // Register Complete Button
        btnRegister.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View view) {
            // Getting user details from UI
				String check=VPhoneNumber.getText().toString();
				String check1=VPhoneNumber1.getText().toString();
				// The match check runs first, so two empty fields match and fall to the empty
				// check (msg94), while "123" against "124" shows msg162.
				if (check.equals(check1)) {				
				if (!check.equals("")) {
				request_registration_with_SIM();
				}
				else {
				I.DisplayToast(I.BasicContext.getString(R.string.msg94));	
				}
				}
				else {
					I.DisplayToast(I.BasicContext.getString(R.string.msg162));	
				}
            
         }
			});
    }
    
    public static void request_registration_with_SIM() {		
	
        I.randno = codeRandom.nextInt(999999) + 1 ;  //generate random number 1-999999, as 0 means none pending
        // Only the first field is read here, because onClick has already checked that the second
        // one equals it.
        String tmpNumber=I.convert_phone_number(VPhoneNumber.getText().toString());
     	  I.sendSms("+"+tmpNumber,  tmpNumber + "~" + Integer.toString(I.randno),false);
     	  		
     	  // An invisible button takes no clicks, so no further press can overwrite I.randno with a
     	  // new code and send another SMS.
     	  btnRegister.setVisibility(View.INVISIBLE);							
		}

	/**
	 * Returns null if onCreate has never run.
	 */
	public static RegisterActivity getInstance() {
		return registerActivity;

}

     
}
