package com.veldalin.retail.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the scan to the device's barcode-scanner app and sends its code as the broadcast
 * "scan.activity.action" with the String extra "result". Without a scanner app, or when the scan
 * is cancelled, it just closes.
 */
public class ScanActivity extends Activity {

	private static final int REQUEST_SCAN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;// recreated: the scanner started before answers this instance
		}
		try {
			startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
		} catch (ActivityNotFoundException e) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			Intent intent = new Intent("scan.activity.action");
			intent.putExtra("result", data.getStringExtra("SCAN_RESULT"));
			sendBroadcast(intent);
		}
		finish();
	}
}
