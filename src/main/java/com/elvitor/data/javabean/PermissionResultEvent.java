/*
 * Carries one permission request's outcome, delivered to PermissionManager through EventBus.
 */
package com.elvitor.data.javabean;

public class PermissionResultEvent {
    public int requestCode;
    public String[] permissions;
    public int[] grantResults;
}
