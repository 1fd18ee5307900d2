/*
 * Message codes for Handler messages in the scan flow; the first six run consecutively from
 * auto_focus, while decode and quit are separate fixed values.
 */
package com.zxing.decoding;

public class ZxingCode {
	public static final int auto_focus = 110101;
	public static final int restart_preview = auto_focus + 1;
	public static final int decode_succeeded = auto_focus + 2;
	public static final int decode_failed = auto_focus + 3;
	public static final int return_scan_result = auto_focus + 4;
	public static final int launch_product_query = auto_focus + 5;
	public static final int quit = 10012;
	public static final int decode = 10011;

}
