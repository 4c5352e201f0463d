/*
 * Offers the "home10" purchase and keeps the "purchased" preference in step with the billing
 * state. On create it checks whether "home10" is owned. If it is, it shows a toast and stays open.
 * If not, it asks the user with a dialog and starts the purchase flow. The purchase result returns
 * through onActivityResult to the BillingProcessor, which calls back onProductPurchased or
 * onBillingError. Both of those close the activity, and a purchase also sets
 * Home8ViewPager.restart.
 */
package com.sytator.android.windows8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class Home10Billing extends Activity implements BillingProcessor.IBillingHandler {
	SharedPreferences sp = null;
	SharedPreferences.Editor preferencesEditor = null;
	BillingProcessor bp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bp = new BillingProcessor(this, KEY, this);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = sp.edit();
		
		BillingProcessor.isIabServiceAvailable(this);

		bp.getPurchaseListingDetails("home10");
		if (bp.isPurchased("home10")) {

			// Rewritten on every open so the preference mirrors the billing state: YES when owned,
			// removed otherwise.
			preferencesEditor.putString("purchased", "YES");
			preferencesEditor.commit();
			Toast.makeText(this, "You have already purchased premmium version", 1).show();
		} else {
			preferencesEditor.remove("purchased");
			preferencesEditor.commit();
			
			// Not cancelable, so the user must pick: yes starts the purchase and close finishes
			// the activity.
			AlertDialog.Builder adg = new AlertDialog.Builder(this).setCancelable(false).setIcon(R.drawable.start).setTitle(R.string.app_name)
			.setMessage("Remove Ads ?").setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					bp.purchase(Home10Billing.this, "home10");
				}
			}).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			adg.show();
		}
	}
	@Override
	public void onBillingError(int errorCode, Throwable error) {
		finish();
	}
	@Override
	public void onBillingInitialized() {

	}
	
	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		preferencesEditor.putString("purchased", "YES");
		preferencesEditor.commit();
		// Makes Home8ViewPager restart the app on its next onResume.
		Home8ViewPager.restart = true;
		finish();
	}
	@Override
	public void onPurchaseHistoryRestored() {
		if (bp.isPurchased("home10")) {
			preferencesEditor.putString("purchased", "YES");
			preferencesEditor.commit();
			Home8ViewPager.restart = true;
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// handleActivityResult returns false for results that are not from the purchase flow;
		// those go to the default handling.
		if (!bp.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onDestroy() {
		if (bp != null) {
			// Unbinds the billing service before the activity is destroyed; the null check covers
			// bp never having been set.
			bp.release();
		}
		super.onDestroy();
	}
	/**
	 * Field initializers run at construction, so KEY is already set when onCreate passes it to
	 * BillingProcessor.
	 */
	String KEY = "YOUR_LICENSE_KEY";
}
