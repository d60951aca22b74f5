package com.ralvatix.core;

public class GPUser {

	private String userID = null;	// null : not yet logged in

	public String getUserID() 				{ return userID;	}
	public void setUserID(String id) 		{ userID = id;		}
}
