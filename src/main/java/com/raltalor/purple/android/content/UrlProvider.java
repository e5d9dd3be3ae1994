package com.raltalor.purple.android.content;

import com.raltalor.purple.android.content.manager.database.PackageBundle;

import okhttp3.HttpUrl;

/**
 * UrlProvider for a {@link PackageBundle}
 */
public interface UrlProvider 
{
	/**
	 * The URL of the {@link PackageBundle}
	 * @param bundle the {@link PackageBundle}
	 * @return URL of the bundle
	 */
	HttpUrl getUrlForPackageBundle( PackageBundle bundle);
	
}
