/*
 * Every order leaves the integer answer at zero, and the text answer is always null, whatever was
 * asked.
 */
package ixbevik.fantasymahjong;

import ixbevik.libese.IActivityHandler;

/**
 * Stand-in for the phone host's services (store, ads, sharing, scores), for the desktop start.
 * It answers as a phone with no store and no ads would: billing is not available and nothing is
 * bought. Ad, share, score and end orders are noted on standard output; any other order is a
 * message for the player and is printed there.
 */
public class HostStandIn implements IActivityHandler
{
	int iAnswer;
	
	@Override
	public void order(String tail)
	{
		iAnswer=0;
		if(tail.startsWith("billing:") || tail.equals("getBoughtGems"))
		{
		}else
		if(tail.startsWith("ads:") || tail.equals("loadinterstitial") || tail.equals("adstobottom")
			|| tail.startsWith("@|") || tail.startsWith("points:") || tail.startsWith("mlives:") || tail.equals("isend"))
		{
			System.out.println("[host] "+tail);
		}else
		{
			System.out.println(tail);
		}
	}
	
	@Override
	public int getIAnswer()
	{
		return iAnswer;
	}
	
	@Override
	public String getSAnswer()
	{
		return null;
	}
}
