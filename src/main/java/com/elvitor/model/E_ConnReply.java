/*
 * Holds reply data: address, SN, IP, VeriCode and a KODType that starts at -1.
 */
package com.elvitor.model;

import java.net.InetAddress;

public class E_ConnReply {
	public E_ConnReply() {
	}

	public InetAddress address;
	public int MACHINE_SoundTek = 1;
	public int MACHINE_800D2 = 2;

	public int KODType = -1;

	public String SN = "";
	public String IP = "";
	public String VeriCode = "";

}
