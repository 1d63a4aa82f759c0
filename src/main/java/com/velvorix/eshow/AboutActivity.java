/*
 * Shows the app's label and its version name, both read through PackageManager; the back view just
 * finishes the activity.
 */
package com.velvorix.eshow;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvorix.eshow.view.BaseAppCompatActivity;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView about_name = (TextView) findViewById(R.id.about_name);
		TextView about_version = (TextView) findViewById(R.id.about_version);
		PackageManager pm = getPackageManager();
		about_name.setText(getApplicationInfo().loadLabel(pm));
		try {
			// The version comes from this package's own PackageInfo with no extra flags; if the
			// lookup throws, it is only logged and the version view keeps its layout text.
			about_version.setText("版本 " + pm.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
