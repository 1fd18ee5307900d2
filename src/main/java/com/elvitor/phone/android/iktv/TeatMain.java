/*
 * Minimal MainKActivity subclass that inserts the test_file layout through load.
 */
package com.elvitor.phone.android.iktv;

public class TeatMain extends MainKActivity
{

	@Override
	protected void initial()
	{
		super.initial();
		load(R.layout.test_file);
	}
	@Override
	protected void initialValue()
	{
		super.initialValue();
	}

	
	
}
