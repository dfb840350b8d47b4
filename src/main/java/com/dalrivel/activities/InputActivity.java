/*
 * Bare activity: onCreate only calls the base class and sets no layout.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.os.Bundle;

public class InputActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
