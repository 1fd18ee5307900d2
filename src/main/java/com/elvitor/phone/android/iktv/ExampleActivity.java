package com.elvitor.phone.android.iktv;

public class ExampleActivity extends MainKActivity {
	
	@Override
	protected void initial() {
		super.initial();
		load(R.layout.a_song_search);
		Eview.setText(R.id.tv_main_title, "搜索");
	}

	@Override
	protected void initialValue() {
		super.initialValue();
	}

}
