/*
 * Empty class with only a public no-argument constructor and no state.
 */
package com.fenlanex;

public class FacebookConnectModel
{

	public FacebookConnectModel() 
	{}
	
}
