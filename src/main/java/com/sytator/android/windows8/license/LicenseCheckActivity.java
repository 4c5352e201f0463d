package com.sytator.android.windows8.license;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the home screen. No screen of the app asks it for a licence check.
 */
public class LicenseCheckActivity extends FragmentActivity {
}
