/*
 * Shows a single layout whose one button finishes this activity and then shuts the whole app down.
 * Any exception while finding the button or handling its click is swallowed.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ErrorDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gi_layout_no_sd);
		try {
			// If the lookup or cast fails, control lands in the empty catch and the layout stays
			// shown with no click handler.
			Button button = (Button) findViewById(R.id.bt_ly_sd_space_ok);

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						ErrorDialog.this.finish();
						// Finishes first, then ends the app: before Froyo by restarting the
						// package, otherwise by exiting the process.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
							((ActivityManager) ErrorDialog.this
									.getSystemService(Context.ACTIVITY_SERVICE))
									.restartPackage("com.solsatra.android.ANMP.GloftMMHM");
						} else {
							System.exit(0);
						}
					} catch (Exception ex) {
					}
				}
			});
		} catch (Exception ex) {
		}
	}
}
