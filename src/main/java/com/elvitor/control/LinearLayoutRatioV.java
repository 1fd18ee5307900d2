/*
 * Makes this LinearLayout's width follow its height: each measure pass multiplies the given height
 * by a width-to-height ratio and passes an exact width on. The ratio starts at 1 and can be set
 * directly or as width over height, and a positive number in the view's tag replaces it.
 */
package com.elvitor.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutRatioV extends  LinearLayout{
	private float widthHeightRatio=1.0f;
	public LinearLayoutRatioV(Context context) {
		super(context);
	}
	public LinearLayoutRatioV(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
	public float getWidthHeightRatio() {
		return widthHeightRatio;
	}
	public void setWidthHeightRatio(float widthHeightRatio) {
		this.widthHeightRatio = widthHeightRatio;
	}
	public void setWidthHeightRatio(float width,float height) {
		this.widthHeightRatio = width/height;
	}
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// a positive number in the tag overrides the width/height ratio
		String tag= (String) getTag();
		if (tag!=null&&!"".equals(tag)) {
			try {
				float c= Float.parseFloat(tag);
				if (c>0) {
					// The parsed value overwrites the field, so it stays in force after the tag is
					// removed.
					widthHeightRatio=c;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
		}
	    int height=   MeasureSpec.getSize(heightMeasureSpec);
    	
    	
    	// Height 200 and ratio 1.5 give an exact width of 300; the height spec is passed on
    	// unchanged.
    	widthMeasureSpec =MeasureSpec.makeMeasureSpec((int) (height*widthHeightRatio), MeasureSpec.EXACTLY);
		
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
}
