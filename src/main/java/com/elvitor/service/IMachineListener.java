/*
 * Callback the service invokes for each machine event, with its code, success flag and payload.
 */
package com.elvitor.service;

public interface IMachineListener {
	void HandlerListener(int what,boolean status,Object obj);
}
