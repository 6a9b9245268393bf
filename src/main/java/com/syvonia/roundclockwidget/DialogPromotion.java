/*
 * Shows a titleless, full-width promotion window. Its single button records in the default shared
 * preferences that the promotion was taken up, then closes the window, so the flag outlives this
 * activity and the screen that opened it reads it later.
 */
package com.syvonia.roundclockwidget;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.superdroid.roundclockwidget.R;

/**
 * Promotion dialog. Its button sets promotionDialogClick, which moves MainActivity on to NewApp;
 * Back closes it without.
 */
public class DialogPromotion extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_promotion);
		// Full width, with height wrapping the content, as NewApp.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		findViewById(R.id.promotion_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(DialogPromotion.this);
				// commit() writes synchronously, so the flag is stored before finish() runs.
				sharedPrefs.edit().putBoolean("promotionDialogClick", true).commit();
				DialogPromotion.this.finish();
			}
		});
	}
}
