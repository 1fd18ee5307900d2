/*
 * Declares an empty public class with no members.
 */
package com.elvitor.common;

public class NavLanguage {

}
