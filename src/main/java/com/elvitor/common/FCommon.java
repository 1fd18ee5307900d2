/*
 * Lazily created single instance with helpers that hide or show the soft keyboard for a view
 * through the system input method service.
 */
package com.elvitor.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class FCommon {

	private static FCommon model;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FCommon model() {
		if (model == null) {
			model = new FCommon();
		}
		return model;
	}

	public void HideKeyboard(View view) {
		// A null view is ignored, so nothing is hidden.
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void ShowKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}
}
