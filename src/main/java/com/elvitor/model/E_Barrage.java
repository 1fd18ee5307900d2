/*
 * Holds a message with its sender details, and createsMessageID hands out rising IDs from one
 * counter shared by all instances.
 */
package com.elvitor.model;

import com.elvitor.dbase.DBCommon;

import java.util.Date;
import java.util.Random;

public class E_Barrage {
	public E_Barrage() {
	}

	private static int _id = 1;
	public int ListPosition;

	public int MessageID;
	public int AID;
	public String ExPath;
	public String ExName;
	public String ExValue;
	public String Message;
	public String Remark;
	public int MessageType = 0;
	public Date AddTime = new Date();

	public int UserID;
	public String UserName;
	public String ImagePath;

	public int createsMessageID() {
		// The first call seeds the counter from the month-day text followed by a random number
		// from 0 to 9999, converted by toInt. Every call then pre-increments the counter.
		if (_id == 1) {
			String time = DBCommon.model().dateToString(new Date(), "MMdd");
			time += new Random().nextInt(10000);
			_id = DBCommon.model().toInt(time);
		}
		MessageID = (++_id);
		return MessageID;
	}
}
