/*
 * Holds one Bundle shared by every caller of getInstance.
 */
package com.IxtaTor.KidsColoring.pics.utils;

import android.os.Bundle;

public class ItemsManager {
	private Bundle _bundle = new Bundle();
	
	private static volatile ItemsManager _instance;
	
	public static ItemsManager getInstance() {
		// The second check under the lock lets racing threads create only one instance, and
		// volatile makes that instance fully visible to them.
		if (_instance == null) {
			synchronized (ItemsManager.class) {
				if (_instance == null) {
					_instance = new ItemsManager();
				}
			}
		}
		
		return _instance;
	}
	
	private ItemsManager() {
	}	

	public Bundle getBundle() {
		return _bundle;
	}
}
