/*
 * Collects the installed apps whose package name starts with a fixed prefix and returns them keyed
 * by package name.
 */
package com.IxtaTor.KidsColoring.pics.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PackagesUtils {
	public static HashMap<String, ApplicationInfo> getPackagesWithIcons(
			Context context) {
		final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		// A LinkedHashMap keeps the packs in the order the package manager listed them. For
		// example, com.IxtaTor.KidsColoring.pics.pack2 is kept and any other name is skipped.
		final HashMap<String, ApplicationInfo> applications = new LinkedHashMap<String, ApplicationInfo>();

		for (ApplicationInfo applicationInfo : packages) {			
			if (applicationInfo.packageName
					.startsWith("com.IxtaTor.KidsColoring.pics.pack")) {
				applications.put(applicationInfo.packageName,
						applicationInfo);

				Log.i("IMPORT", "Found pack: " + applicationInfo.packageName);
			}
		}

		return applications;
	}
}
