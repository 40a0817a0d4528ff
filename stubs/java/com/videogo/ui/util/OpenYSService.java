/*
 * Stand-in for the EZVIZ (videogo) SDK's OpenYSService: holds the listener type for the end of the
 * EZVIZ service sign-up.
 */
package com.videogo.ui.util;

public class OpenYSService {

	public interface OpenYSServiceListener {
		void onOpenYSService(int result);
	}
}
