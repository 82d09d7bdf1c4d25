/*
 * Launcher for the system desk clock. When that package is enabled, this activity forwards its own
 * intent, with its data URI, to a fixed component in that package and finishes. Otherwise it shows
 * a dialog naming the disabled app and finishes when the dialog is dismissed. Both onCreate and
 * onDestroy dismiss any open dialog through one helper.
 */
package com.almero.app.widgetworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

public class DisabledApp_NotiDialogActivity extends Activity {
	private AlertDialog mDialog = null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.v("");

		dismissPopup();
		
		PackageManager pkgMgr = getPackageManager();
		String pkgName = "com.android.deskclock";
		// desk clock enabled: forward the intent to it, otherwise tell the user it is disabled
		if(pkgMgr.getApplicationEnabledSetting(pkgName) <= PackageManager.COMPONENT_ENABLED_STATE_ENABLED ){
			Intent intent = getIntent();
			Uri intentUri = intent.getData();
			
			// The incoming intent is reused, so its action and extras travel to the clock
			// unchanged.
			intent.setComponent(new ComponentName("com.android.deskclock", "com.almero.app.clock.ClockLauncher"));
			intent.setData(intentUri);
			startActivity(intent);
			finish();
		}else{
			String appName = null;
			try {
				// GET_UNINSTALLED_PACKAGES lets the label be read for a disabled package as well.
				appName = (String) pkgMgr.getApplicationLabel(pkgMgr.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String message = appName + getString(R.string.disabled_app_popup);
			mDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(appName).setMessage(message).create();		
			
			mDialog.show();
			// Finishing on dismiss keeps this otherwise empty activity from staying open after the
			// dialog closes.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {				
				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.d("ClockWidget", "DisableApp_NotiDialogActivity :: setOnDismissListener");
					finish();
				}
			});
		}
		
	}

	@Override
	protected void onDestroy() {
		Log.v("");
		
		// Dismissing here keeps the dialog from outliving this activity's window.
		dismissPopup();
		
		super.onDestroy();
	}

	private void dismissPopup() {
		Log.v("");

		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
