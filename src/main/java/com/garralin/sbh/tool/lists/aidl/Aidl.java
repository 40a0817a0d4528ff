/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.garralin.sbh.tool.lists.aidl;

public class Aidl {
	
}
