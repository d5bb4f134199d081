/*
 * Something a data provider can fetch, identified by its URL.
 */
package com.cyvotia.app755738.provider;

public interface IProvidable
{
	String getUrl();
}
