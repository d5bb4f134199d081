/*
 * Checks once, in a static initializer, whether Context declares getExternalFilesDir, and exposes
 * the answer as a flag. prepare() only forces class loading so the check runs early.
 */
package com.cyvotia.app755738.storage;

public class StorageApiWrapper
{
	private static boolean isGetExternalFilesDirMethodAvailable = false;
	static
	{
		try
		{
			Class<?> contextClass = Class.forName("android.content.Context");

			contextClass.getDeclaredMethod("getExternalFilesDir",
			                                    new Class[] { String.class });
			// Reached only when the lookup didn't throw. A NoSuchMethodException leaves the flag
			// false.
			isGetExternalFilesDirMethodAvailable =true;

		}
		catch (ClassNotFoundException e)
		{
			// A missing Context class is treated as fatal rather than as an unsupported method.
			throw new RuntimeException(e);
		}
		catch (NoSuchMethodException e)
		{
		}
	}

    public static void prepare()
    {
        //do nothing, just touch the static
    }



    public static boolean isGetExternalFilesDirMethodAvailable()
    {
        return isGetExternalFilesDirMethodAvailable;
    }

}
