/*
 * Lifecycle callbacks an app system receives, each taking a Context and allowed to throw, plus the
 * isAutoInit flag.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;

public interface IAppSystem {
	void onCreate(Context context) throws Exception;
	void onStart(Context context) throws Exception;
    void onStop(Context context) throws Exception;
    void onDestroy(Context context) throws Exception;
    void onPause(Context context) throws Exception;
    void onResume(Context context) throws Exception;
	boolean isAutoInit();
}
