/*
 * Shows the live video screen by setting its layout when created, with no further behaviour.
 */
package com.elvitor.live;

import android.os.Bundle;

import com.elvitor.base.KActivity;
import com.elvitor.phone.android.iktv.R;

public class LiveActivity extends KActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_live_video);
	}

}
