package com.cyvotia.app755738.provider;

/**
 * Holds the result code; subclasses hold the data.
 */
public abstract class ProviderResult<T> implements IProviderResult<T>
{
	/**
	 * Stays 0 until setResult is called; subclasses can reach it only through the getter.
	 */
	private int result;

	@Override
	public int getResult()
	{
		return result;
	}

	@Override
	public void setResult(int result)
	{
		this.result = result;
	}
}
