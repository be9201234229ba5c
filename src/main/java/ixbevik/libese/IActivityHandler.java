/*
 * GameApp forwards its order, getIAnswer and getSAnswer calls straight to this.
 */
package ixbevik.libese;

/**
 * The host the app runs in: it takes the app's orders and answers the last one.
 */
public interface IActivityHandler
{
	void order(String tail);
	
	int getIAnswer();
	
	String getSAnswer();
}
