/*
 * Gives the toast text shown when a purchase is tried while billing is not ready.
 */
package com.renrotec.cardcore;

public class Text {
	public static String getStrIABMessage(){
		return "In-app billing is not ready. Please check that Google Play is installed and signed in, then try again.";
	}
}
