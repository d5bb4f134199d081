/*
 * Fetched data together with an integer status code that can be replaced.
 */
package com.cyvotia.app755738.provider;

public interface IProviderResult<T>
{
	T getData();
	
	int getResult();
	void setResult(int i);
}
