/*
 * Holds one lazily created office application in a static field: getOfficeApplication builds it
 * with the main frame hidden on first use, and exitOffice shuts it down and clears the field for a
 * fresh start.
 */
package com.syrotro.common;

import application.AppParameters;
import application.ApplicationFactory;
import application.IApplication;

public class OfficeInstance {
	
	private static IApplication iapp = null;
	
	public static void initOffice(){
		if(iapp == null){
			AppParameters appParam = AppParameters.getInstance();
			appParam.hideMainFrame();
			iapp = ApplicationFactory.createInstance(appParam);
		}
	}
	
	public static void exitOffice(){
		if(iapp != null){
			iapp.exitSystem();
		}
		iapp = null;
	}
	
	public static IApplication getOfficeApplication(){
		if(iapp == null){
			initOffice();
		}
		return iapp;
	}

}
