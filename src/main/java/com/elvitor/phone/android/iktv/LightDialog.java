/*
 * Builds the item_light dialog in the loading_dialog style and shows it, with five item views
 * wired to the caller's itemClick and the root layout wired to close the dialog. It returns the
 * shown dialog, or null if any step throws, after printing the exception together with the
 * context.
 */
package com.elvitor.phone.android.iktv;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvitor.dbase.ViewE;

public class LightDialog {
	/**
	 * Tapping the root layout first calls dismissLis, when it is non-null, with the root view, and
	 * then dismisses the dialog.
	 */
	public Dialog DialogSureBuild( Context mcContext ,View.OnClickListener itemClick,final View.OnClickListener dismissLis) {
		Dialog dialog = null;
		try {
			dialog = new Dialog(mcContext, R.style.loading_dialog);
			dialog.setContentView(R.layout.item_light);
			
			final RelativeLayout rl_main = (RelativeLayout)dialog.findViewById(R.id.rl_item_light);
			
			// A final alias is needed because dialog is reassigned in the catch block, so the
			// anonymous listener cannot capture it.
			final Dialog dialogControl = dialog;
			
			rl_main.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dismissLis!=null) {
						dismissLis.onClick(rl_main);
					}
					
					dialogControl.dismiss();
				}
			});
			
			ViewE Eview02 = new ViewE(rl_main);
			
			Eview02.setOnClickListener(R.id.mf_item04_item01,itemClick);
			Eview02.setOnClickListener(R.id.mf_item04_item02,itemClick);
			Eview02.setOnClickListener(R.id.mf_item04_item03,itemClick);
			Eview02.setOnClickListener(R.id.mf_item04_item04,itemClick);
			Eview02.setOnClickListener(R.id.mf_item04_item05,itemClick);
			dialog.show();
		} catch (Exception e) {
			System.out.println("----对话框异常---" + mcContext + "---" + e);
			// A null return tells the caller that no dialog is on screen.
			dialog = null;
		}
		return dialog;
	}
}
