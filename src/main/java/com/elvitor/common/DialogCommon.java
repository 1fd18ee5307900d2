/*
 * Builds the app's custom confirmation, two-button, content-hosting and loading dialogs, plus a
 * plain AlertDialog builder and a short floating text animation. Title text, colour and alignment
 * and the button captions and colours are held in fields. They are set through the constructors or
 * the chained setDialogTitle calls, and read by the three methods that fill a confirmation or
 * content layout. A colour of 0, a gravity of Integer.MIN_VALUE, or a null or empty string leaves
 * the layout's own value in place. The confirmation, content and animation methods catch any
 * exception and print it; those that return a Dialog return null in that case.
 */
package com.elvitor.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitor.phone.android.iktv.R;

public class DialogCommon {

	/*
	 *弹出提示框 按钮内容设置
	 * 按钮文本 string
	 * 文本颜色 int
	 */
	private String sureBtnText = null;
	private String cancelBtnText = null;
	/**
	 * A colour of 0 means "not set": the build methods then skip setTextColor, so a fully
	 * transparent black cannot be applied through these fields.
	 */
	private int sureTextColor=0;
	private int cancelTextColor=0;
	private String dialogTitle=null;
	private int titleTextColor=0;
	/**
	 * Integer.MIN_VALUE marks the title gravity as "not set", because 0 is itself a gravity value;
	 * any other value is applied to the title's container.
	 */
	private int titleTextGravity=Integer.MIN_VALUE;
	public DialogCommon (){
	}
	public DialogCommon (String btnText, int btnColor){
		sureTextColor = btnColor;
		sureBtnText = btnText;
	}
	public DialogCommon (String sureText, int sureColor, String cancelText, int cancelColor){
		sureTextColor = sureColor;
		sureBtnText = sureText;
		cancelBtnText = cancelText;
		cancelTextColor = cancelColor;
	}
	/**
	 * Returns a fresh instance on each call with nothing set, ready for chained setDialogTitle
	 * calls.
	 */
	public static DialogCommon model(){
		return new DialogCommon();
	}
	/*
	 * 设置弹出框内容清单 标题 Title
	 * param:	String 标题名称
	 * 			color  标题文字颜色 ， 如果为0，为默认颜色
	 * 			gravity  对齐方式   如(Gravity.CENTER|Gravity.CENTER_VERTICAL)，默认Integer.MIN_VALUE（不设置）
	 */
	public DialogCommon setDialogTitle(String title){
		// Colour 0 and Integer.MIN_VALUE keep the layout's default title colour and alignment.
		return setDialogTitle(title,0,Integer.MIN_VALUE);
	}
	public DialogCommon setDialogTitle(String title,int color){
		return setDialogTitle(title,color,Integer.MIN_VALUE);
	}
	/**
	 * Stores the title settings on this instance and returns it, so the call can chain straight
	 * into a build method; the values stay until overwritten and apply to every later dialog built
	 * from this object.
	 */
	public DialogCommon setDialogTitle(String title, int color,int gravity){
		dialogTitle= title;
		titleTextColor = color;
		titleTextGravity = gravity;
		return this;
	}
	/**
	 * Returns a new instance instead of changing this one, so a title set earlier on this object
	 * is not carried to the result; callers must use the returned object.
	 */
	public DialogCommon setProperty(String btnText, int btnColor){
		return new DialogCommon(btnText,btnColor);
	}
	public DialogCommon setProperty(String sureText, int sureColor, String cancelText, int cancelColor){
		return new DialogCommon(sureText,sureColor,cancelText,cancelColor);
	}
	/**
	 * 创建带有确定按钮的提示框
	 * @param title  提示框标题
	 * @param msg	 提示内容
	 * @param click  点击确定之后执行的操作
	 * @return AlertDialog.Builder
	 */
	public AlertDialog.Builder createSureBuilder(Context context, String title, String msg,
			DialogInterface.OnClickListener click) { 
 
        // 创建提示对话框 
		AlertDialog.Builder bld = new AlertDialog.Builder(context); 
        // Only a positive button with a fixed caption is added, and the field-based title and
        // button settings are not used; the builder is returned neither created nor shown, so the
        // caller must call create() or show().
        bld.setTitle(title); 
        bld.setMessage(msg); 
        bld.setPositiveButton("确定", click); 	
       
        return bld;
    } 
	public void DialogSureBuild(final Context mcContext,String value,final View.OnClickListener cl){
		
		// Defaults the message alignment to horizontally centred.
		DialogSureBuild(mcContext,value,Gravity.CENTER_HORIZONTAL,cl);
	}
	/*
	 * 显示TextView 心形动画
	 */
	public void DialogBuildTextViewAnim(final Context mcContext,String value,View view){
		try{
			final Dialog dialogControl= new Dialog(mcContext,R.style.loading_dialog);
			dialogControl.setContentView(R.layout.item_anim_textview);
			TextView tv_item_textview_anim = (TextView) dialogControl.findViewById(R.id.tv_item_textview_anim);
			final LinearLayout ll_item_textview_anim=(LinearLayout)dialogControl.findViewById(R.id.ll_item_textview_anim);
			if(!isNullOrEmpty(value)){
				tv_item_textview_anim.setText(value);
			}
			// Places the animated block centred horizontally over the given view and one
			// view-height above it, in screen coordinates: a view at x=100, y=500 with width 80
			// and height 60, and a block 40 wide, gives leftMargin 40+100-20=120 and topMargin
			// 500-60=440.
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			
			int left = view.getWidth()/2 + location[0] - ll_item_textview_anim.getWidth()/2;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_item_textview_anim.getLayoutParams();
			params.leftMargin= left;
			params.topMargin = location[1]-view.getHeight() ;
			ll_item_textview_anim.setLayoutParams(params);
			Animation anim = AnimationUtils.loadAnimation(mcContext,
					R.anim.a_textview_item_add);
			// The dialog cancels itself when the animation ends, so the caller gets no handle to
			// it and has nothing to clean up.
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					dialogControl.cancel();
		        }
			});
			// The dialog is shown before the animation starts so the block is attached and visible
			// while it plays.
			dialogControl.show();
			ll_item_textview_anim.startAnimation(anim);
		}catch(Exception e){
			System.out.println("----对话框异常---"+mcContext +"---"+ e);
		}
		
	}
	
	
	/**
	 * Fills the single-button layout with the title settings from the fields, the message with the
	 * given gravity, and the confirm button's caption and colour; it returns nothing, so the
	 * caller keeps no reference to the dialog.
	 */
	public void DialogSureBuild(final Context mcContext,String value,int gravity,final View.OnClickListener cl){
		
		try{
			
			final Dialog dialogControl= new Dialog(mcContext,R.style.loading_dialog);
			dialogControl.setContentView(R.layout.dialog_sure);
			TextView tv_title = (TextView) dialogControl.findViewById(R.id.tv_title);
			if(!isNullOrEmpty(dialogTitle)){
				tv_title.setText(dialogTitle);
			}
			if(titleTextColor!=0){
				tv_title.setTextColor(titleTextColor);
			}
			if(titleTextGravity!=Integer.MIN_VALUE){
				LinearLayout ll_title = (LinearLayout) dialogControl.findViewById(R.id.ll_title);
				ll_title.setGravity(titleTextGravity);
			}
			TextView tv_value = (TextView) dialogControl.findViewById(R.id.tv_value);
			tv_value.setGravity(gravity);
			tv_value.setText(value);
			final Button btn_sure = (Button)dialogControl.findViewById(R.id.btn_sure);
			if(!isNullOrEmpty(sureBtnText)){
				btn_sure.setText(sureBtnText);
			}if(sureTextColor!=0){
				btn_sure.setTextColor(sureTextColor);
			}
			// The dialog is dismissed first, then the callback runs if one was given, receiving
			// the confirm button as its view.
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogControl.dismiss();
					if (cl != null){
						cl.onClick(btn_sure);
					}
				}
			});
			dialogControl.show();
		}catch(Exception e){
			System.out.println("----对话框异常---"+mcContext +"---"+ e);
		}
	}
	/**
	 * Two-button form with the message centred horizontally; returns the shown dialog, or null if
	 * building failed.
	 */
	public Dialog DialogSureBuild(final Context mcContext,String value,final View.OnClickListener sureCl,final View.OnClickListener cancelCl)
	{
		return DialogSureBuild(mcContext, value, Gravity.CENTER_HORIZONTAL, sureCl, cancelCl);
	}
	/**
	 * Same filling steps as the single-button form, plus the cancel button's caption and colour
	 * from the fields; each button dismisses the dialog before calling its own listener.
	 */
	public Dialog DialogSureBuild(final Context mcContext,String value,int gravity,final View.OnClickListener sureCl,final View.OnClickListener cancelCl)
	{
		Dialog dialog = null;
		try{
			
			dialog= new Dialog(mcContext,R.style.loading_dialog);
			dialog.setContentView(R.layout.dialog_sure_cancel);
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			if(!isNullOrEmpty(dialogTitle)){
				tv_title.setText(dialogTitle);
			}
			if(titleTextColor!=0){
				tv_title.setTextColor(titleTextColor);
			}
			if(titleTextGravity!=Integer.MIN_VALUE){
				LinearLayout ll_title = (LinearLayout) dialog.findViewById(R.id.ll_title);
				ll_title.setGravity(titleTextGravity);
			}
			TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);
			tv_value.setGravity(gravity);
			tv_value.setText(value);
			final Button btn_sure = (Button)dialog.findViewById(R.id.btn_sure);
			final Button btn_cancel = (Button)dialog.findViewById(R.id.btn_cancel);
			if(!isNullOrEmpty(sureBtnText)){
				btn_sure.setText(sureBtnText);
			}if(sureTextColor!=0){
				btn_sure.setTextColor(sureTextColor);
			}
			if(!isNullOrEmpty(cancelBtnText)){
				btn_cancel.setText(cancelBtnText);
			}if(cancelTextColor!=0){
				btn_cancel.setTextColor(cancelTextColor);
			}
			// A final copy is needed because dialog is reassigned in the catch block, and
			// anonymous listeners can only capture final locals.
			final Dialog dialogControl = dialog;
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogControl.dismiss();
					if (sureCl != null) {
						sureCl.onClick(btn_sure);
					}
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogControl.dismiss();
					if (cancelCl != null) {
						cancelCl.onClick(btn_cancel);
					}
				}
			});
			dialog.show();
		}catch(Exception e){
			dialog = null;
			System.out.println("----对话框异常---"+mcContext +"---"+ e);
		}
		// Null here means building or showing threw.
		return dialog;
	}
	private boolean isNullOrEmpty(String value){
		// Treats null and "" alike, so either leaves the layout's default text; a string of spaces
		// counts as set.
		return value==null || "".equals(value);
	}
	//*外层布局的对话框生成*/
	public Dialog DialogBuild(final Context mcContext,IDialogComm idialog,final View.OnClickListener sureCl,final View.OnClickListener cancelCl)
	{
		Dialog dialog = null;
		try{
			
			dialog= new Dialog(mcContext,R.style.loading_dialog);
			// The layout has a container for caller content and two button rows; which row is used
			// depends on whether a cancel listener is given.
			dialog.setContentView(R.layout.dialog01_sure_cancel);
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			if(!isNullOrEmpty(dialogTitle)){
				tv_title.setText(dialogTitle);
			}
			if(titleTextColor!=0){
				tv_title.setTextColor(titleTextColor);
			}
			if(titleTextGravity!=Integer.MIN_VALUE){
				LinearLayout ll_title = (LinearLayout) dialog.findViewById(R.id.ll_title);
				ll_title.setGravity(titleTextGravity);
			}
			final LinearLayout ll_contains = (LinearLayout) dialog.findViewById(R.id.ll_contains);
			// The provider gets the container as its argument, and its view is added only if it
			// has no parent, since Android throws when adding a view that already has one; an
			// attached view, a null provider or a null view leaves the container empty.
			if(idialog!=null){
				View cView= idialog.getView(ll_contains);
				if (cView != null) {
					ViewGroup vParent = (ViewGroup) cView.getParent();
					if (vParent == null)
						ll_contains.addView(cView);
				}
			}
			LinearLayout ll_btn02 = (LinearLayout)dialog.findViewById(R.id.ll_btn02);
			LinearLayout ll_btn01 = (LinearLayout)dialog.findViewById(R.id.ll_btn01);
			Button btn_sure;
			// With a cancel listener the two-button row stays in use, and its cancel button
			// dismisses before calling the listener.
			if(cancelCl != null){
				btn_sure = (Button)dialog.findViewById(R.id.btn_sure);
				final Button btn_cancel = (Button)dialog.findViewById(R.id.btn_cancel);
				final Dialog dialogControl = dialog;
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogControl.dismiss();
						if (cancelCl != null) {
							cancelCl.onClick(btn_cancel);
						}
					}
				});
				if(!isNullOrEmpty(cancelBtnText) && btn_cancel!=null){
					btn_cancel.setText(cancelBtnText);
				}if(cancelTextColor!=0 && btn_cancel!=null){
					btn_cancel.setTextColor(cancelTextColor);
				}
			}else{
				// Without a cancel listener the single-button row is shown instead and its own
				// confirm button is wired below, so passing null for cancelCl is how a caller gets
				// a one-button dialog.
				btn_sure= (Button)dialog.findViewById(R.id.btn_sure1);
				ll_btn02.setVisibility(View.VISIBLE);
				ll_btn01.setVisibility(View.GONE);
			}
			
			final Dialog dialogControl = dialog;
			final Button sureBtn = btn_sure;
			sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogControl.dismiss();
					if (sureCl != null) {
						// The id is set to btn_sure before the callback, so a listener that
						// switches on the view id sees the same id whichever row's button was
						// pressed.
						sureBtn.setId(R.id.btn_sure);
						sureCl.onClick(sureBtn);
					}
				}
			});
			
			if(!isNullOrEmpty(sureBtnText) && sureBtn!=null){
				sureBtn.setText(sureBtnText);
			}if(sureTextColor!=0 && sureBtn!=null){
				sureBtn.setTextColor(sureTextColor);
			}
			dialog.show();
		}catch(Exception e){
			System.out.println("----对话框异常---"+mcContext +"---"+ e);
			dialog = null;
		}
		return dialog;
	}
	
	 /**
	  * Builds but does not show the loading dialog; the caller must call show() and later dismiss
	  * or cancel it.
	  */
	 public Dialog createLoadingDialog(Context context ) { 
		 
		    LayoutInflater inflater = LayoutInflater.from(context); 
		    RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.pb_loading01, null);
		    
	        // main layout of the dialog 
	        RelativeLayout loadingView = (RelativeLayout) v.findViewById(R.id.rl_loading_contains);
	        // A tap on the loading area cancels the dialog, in addition to the back key allowed by
	        // setCancelable(true).
	        loadingView.setClickable(true);
	        
	        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
	        dialog.setCancelable(true);
	        
	        loadingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
	        dialog.setContentView(loadingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	        return dialog; 
    	}
	
	
	/**
	 * Supplies the content view for DialogBuild; the argument is the container the view will go
	 * into.
	 */
	public interface IDialogComm{
		public View getView(View v);
	}
}
