/*
 * Lifecycle callbacks fanned out by AndroidSystemBridge, which calls onCreate, onActivityResult
 * and onResume.
 */
package com.dranedex.hippo.common;

import android.content.Context;
import android.content.Intent;

public interface IActivityListener 
{
	void onCreate(Context context);
	void onActivityResult(int requestCode, int resultCode, Intent data); 
	void onResume();
	void onPause();
}
