/*
 * Bare activity whose onCreate only calls the platform version and builds no content of its own.
 */
package com.dorrevik.activity;

import android.app.Activity;
import android.os.Bundle;

public class CommenActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
   }
}
