/*
 * A providable that returns the URL given at construction, unchanged.
 */
package com.cyvotia.app755738.provider;

public class SimpleUrlProvidable implements IProvidable
{
	private String url;
	public SimpleUrlProvidable(String url)
	{
		this.url = url;
	}

	@Override
	public String getUrl()
	{
		return url;
	}
}
