/*
 * Records and reads search keywords per source: an int source is mapped to one of two string tags,
 * and each new entry is saved with a count of 1. addSearchHistory writes on the caller's thread,
 * while addSearchHistoryBySync hands the same write to ThreadCommon.model().Run.
 */
package com.elvitor.data;

import android.content.Context;

import com.elvitor.dbase.ThreadCommon;
import com.elvitor.dbase.ThreadCommon.IThreadCallBack;
import com.elvitor.dbase.ThreadCommon.ThreadArgs;
import com.elvitor.model.E_SearchHistory;

import java.util.List;

public class B_SearchHistory {
	private Context mContext;
	private D_SearchHistory dSearch;
	public static  String S_Good="S_Good";
	public static  String S_MichCircle="S_MichCircle";
	public B_SearchHistory(Context context) {
		mContext=context;
		dSearch=new D_SearchHistory(context);
	}
	
	public String getSource(int source)
	{
		// Only 1 maps to S_Good; any other value, such as 0 or 2, maps to S_MichCircle.
		return  source==1?S_Good:S_MichCircle;
	}

	public void addSearchHistory(int source,String keyword){
		E_SearchHistory model=new E_SearchHistory();
		model.Count=1;
		model.Keyword=keyword;
		model.Source=getSource(source);
		dSearch.add(model);
	}
	
	public void addSearchHistoryBySync(final int source,final String keyword){
		
		
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			
			@Override
			public void CallBack(ThreadArgs args) {
				E_SearchHistory model=new E_SearchHistory();
				model.Count=1;
				model.Keyword=keyword;
				model.Source=getSource(source);
				dSearch.add(model);
			}
		});
		
	}

	
	public List<E_SearchHistory> select(int source,int count){
		// Always asks for page 1 with the given count.
		List<E_SearchHistory> data=dSearch.selectBySource(getSource(source),1, count);
		return data;
	}
	
	
	public void delAll(int source){
		dSearch.deleteAll(getSource(source));
	}
	
	public void delAll(){
		dSearch.deleteAll();
	}
}
