/*
 * Application class whose onCreate only runs the platform's default startup.
 */
package com.daldavel.landlords;

import android.app.Application;

public class DDZApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
	}
}
