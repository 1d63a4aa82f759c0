/*
 * Forces the soft keyboard open and fills the box with the incoming text, cursor at its end. Every
 * exit goes through back, so the caller always receives the current text together with the
 * unchanged hint.
 */
package com.velvorix.eshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Text input over the caller (request code 1). It gets "text" and "hide" (the hint) and gives
 * both back: result 2 to send, result 1 when the input is left.
 */
public class KeyBordActivity extends Activity implements View.OnClickListener {

	private EditText key_bord_edit;
	private TextView key_bord_send;
	private View key_bord_root;
	private String hide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_key_bord);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		key_bord_root = findViewById(R.id.key_bord_root);
		key_bord_edit = (EditText) findViewById(R.id.key_bord_edit);
		key_bord_send = (TextView) findViewById(R.id.key_bord_send);
		hide = getIntent().getStringExtra("hide");
		String text = getIntent().getStringExtra("text");
		key_bord_edit.setHint(hide);
		// With no incoming text the box stays empty and only the hint shows.
		if (text != null) {
			key_bord_edit.setText(text);
			key_bord_edit.setSelection(text.length());
		}
		key_bord_root.setOnClickListener(this);
		key_bord_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.key_bord_send:
			back(2);
			break;
		case R.id.key_bord_root:
			back(1);
			break;
		}
	}

	/**
	 * Overridden so the back key returns result 1 with the text, instead of the default finish
	 * that gives RESULT_CANCELED and no data.
	 */
	@Override
	public void onBackPressed() {
		back(1);
	}

	private void back(int resultCode) {
		Intent data = new Intent();
		data.putExtra("text", key_bord_edit.getText().toString());
		data.putExtra("hide", hide);
		setResult(resultCode, data);
		finish();
	}
}
