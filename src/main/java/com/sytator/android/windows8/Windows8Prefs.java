/*
 * Settings screen built from the activity_prefs resource, with a click handler on each of four
 * entries. The gmail and twitter entries show the same non-cancelable dialog with close and buy
 * buttons. The about entry shows a dialog with close, review and buy buttons, and the email entry
 * opens a mail compose intent. Opening the screen removes "LastUpdatedTime" from the default
 * preferences. Every handler clears loadSplash. onPause finishes the activity with a rotate
 * transition and shows a reload hint only while loadSplash is still true, so the hint appears only
 * when the user leaves without tapping any entry.
 */
package com.sytator.android.windows8;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Windows8Prefs extends PreferenceActivity {
	SharedPreferences sp = null;
	Dialog dialog = null;
	SharedPreferences.Editor preferencesEditor = null;
	/**
	 * Starts true, is set false by every click handler below, and is read only in onPause.
	 */
	boolean loadSplash = true;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.activity_prefs);

		sp = PreferenceManager.getDefaultSharedPreferences(this);	
		preferencesEditor = sp.edit();
		// Runs on each creation of this screen, before any listener is attached, and is committed
		// at once.
		preferencesEditor.remove("LastUpdatedTime");
		preferencesEditor.commit();
		
		Preference gmailPref = findPreference("gmail");
	    // findPreference returns null for a key that is not in activity_prefs, so each of the four
	    // keys must exist in that resource.
	    gmailPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
	         public boolean onPreferenceClick(Preference preference) {
	        	 loadSplash = false;
	        	 AlertDialog.Builder alertadd = new AlertDialog.Builder(Windows8Prefs.this)
	             .setIcon(R.drawable.start)
	             .setTitle(R.string.app_name)
		         .setMessage(R.string.tryc)
		         .setCancelable(false)
		         .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
		             // Empty on purpose. AlertDialog dismisses itself after any button click, so
		             // close needs no code.
		             public void onClick(DialogInterface dialog, int which) {
		         
		             }
		         })
		         .setNegativeButton(R.string.buy, new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		            	 Intent myIntent = new Intent(Intent.ACTION_VIEW,
			            		Uri.parse("market://details?id=com.sytator.android.plus.windows8p"));
			            	startActivity(myIntent);
		             }
		         });
		         alertadd.show();
		         
	        	// Returning true marks the click as handled by this listener.
	        	return true; 
	        }                                                   
	    });
	    
	    Preference twitterPref = findPreference("twitter");
	    // Same dialog and buy target as the gmail entry, so a change to one should be matched in
	    // the other.
	    twitterPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
	         public boolean onPreferenceClick(Preference preference) {
	        	 loadSplash = false;
	        	 AlertDialog.Builder alertadd = new AlertDialog.Builder(Windows8Prefs.this)
	             .setIcon(R.drawable.start)
	             .setTitle(R.string.app_name)
		         .setMessage(R.string.tryc)
		         .setCancelable(false)
		         .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		         
		             }
		         })
		         .setNegativeButton(R.string.buy, new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		            	 Intent myIntent = new Intent(Intent.ACTION_VIEW,
			            		Uri.parse("market://details?id=com.sytator.android.plus.windows8p"));
			            	startActivity(myIntent);
		             }
		         });
		         alertadd.show();
		         
	        	return true; 
	        }                                                   
	    });
	    
	    Preference aboutPref = findPreference("about");
	    aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
	         public boolean onPreferenceClick(Preference preference) {
	        	 loadSplash = false;
	        	 showPopup();
	        	 return true; 
	         }                                                   
	    });
	    
	    Preference emailPref = findPreference("email");
	    emailPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
	         public boolean onPreferenceClick(Preference preference) {
	        	 loadSplash = false;
	        	 // A mailto URI with ACTION_SENDTO offers only apps that handle that scheme. The
	        	 // subject is preset and the body is left empty.
	        	 Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
	        			 "mailto","feedback@mail.example", null));
	        	 intent.putExtra(Intent.EXTRA_SUBJECT, "Windows8 + : Feedback / Defect");
	        	 intent.putExtra(Intent.EXTRA_TEXT, "");
	        	 startActivity(intent);
	        	 return true; 
	         }                                                   
	    });
	}
	
	private void showPopup() {
		// Unlike the entry dialogs this one stays cancelable. Review opens this app's store page,
		// and buy opens the same page as the gmail and twitter dialogs.
		int msg = R.string.welcome;
		
		AlertDialog.Builder adg = new AlertDialog.Builder(this).setIcon(R.drawable.start)
		.setTitle(R.string.app_name).setMessage(msg)
		.setPositiveButton(R.string.close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				})
		.setNegativeButton(R.string.review, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.sytator.android.windows8"));
				startActivity(myIntent);
			}
		})
		.setNeutralButton(R.string.buy, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.sytator.android.plus.windows8p"));
				startActivity(myIntent);

			}
		});
		adg.show();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
		// Finishing on every pause means leaving in any way, including launching the store or mail
		// intent, closes the screen. Reopening then rebuilds it and clears LastUpdatedTime again.
		finish();
		
		// False once any entry was tapped during this instance, which suppresses the hint.
		if(loadSplash) {
			Toast.makeText(getApplicationContext(), "If live tiles are not automatically reloaded in 30 seconds then please reload from Menu >> Reload...", Toast.LENGTH_LONG).show();
		}
	}
}
