/*
 * Mutable holder for one notification's title, message, two time values and integer ID; fields
 * start as empty strings and zeros.
 */
package org.cocos2dx.cpp;

public class MyNotificationInfo {
	public String Title = "";
    public String Msg = "";
	public long TimeOld = 0;	
    public long TimeLeft = 0;
    public int ID = 0;
}
