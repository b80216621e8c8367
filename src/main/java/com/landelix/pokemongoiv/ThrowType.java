package com.landelix.pokemongoiv;

/**
 * class to handle the throw types and bonuses (capture possibilities)
 *
 */
public class ThrowType 
{
	boolean isCurveThrow;
	boolean isNiceThrow;
	boolean isGreatThrow;
	boolean isExcellentThrow;
	
	String badge;
	String throwStr;
	double bonus;

	
	/**
	 * creates a Throw Type by default
	 */
	public ThrowType()
	{
		isCurveThrow=false;
		isNiceThrow=false;
		isGreatThrow=false;
		isExcellentThrow=false;
		badge="";
		throwStr="";
		bonus=1.;
	}
	
	/**
	 * Creates a throw type; the index is not used
	 * @param index
	 */
	public ThrowType(int index)
	{
		// The index is ignored; the result equals a default throw type.
		this();
	}
	
	/**
	 * tests if the throw type is a curve throw
	 * @return isCurveThrow
	 */
	public boolean isCurveThrow() 
	{
		return isCurveThrow;
	}
	
	/**
	 * tests if the throw type is a nice throw
	 * @return isNiceThrow
	 */
	public boolean isNiceThrow() 
	{
		return isNiceThrow;
	}
	
	/**
	 * tests if the throw type is a great throw
	 * @return isGreatThrow
	 */
	public boolean isGreatThrow() 
	{
		return isGreatThrow;
	}
	
	/**
	 * tests if the throw type is an excellent throw
	 * @return isExcellentThrow
	 */
	public boolean isExcellentThrow() 
	{
		return isExcellentThrow;
	}
		
	/**
	 * returns the badge type
	 * @return badge
	 */
	public String getBadge() 
	{
		return badge;
	}
	
	/**
	 * sets the type as curve
	 * @param curveVal
	 */
	public void setCurve(Boolean curveVal)
	{
		// A null argument throws NullPointerException when it is unboxed.
		isCurveThrow=curveVal;
	}
	
	/**
	 * sets the type as nice
	 * @param niceVal
	 */
	public void setNiceThrow(Boolean niceVal)
	{
		isNiceThrow=niceVal;
	}
	
	/**
	 * sets the type as great
	 * @param greatVal
	 */
	public void setGreatThrow(Boolean greatVal)
	{
		isGreatThrow=greatVal;
	}
	
	/**
	 * sets the type as excellent
	 * @param excellentVal
	 */
	public void setExcellentThrow(Boolean excellentVal)
	{
		isExcellentThrow=excellentVal;
	}
	
	/**
	 * sets the badge type
	 * @param badgeVal
	 */
	public void setBadge(String badgeVal)
	{
		badge=badgeVal;
	}
	
	/**
	 * sets the bonus value
	 * @param bonusVal
	 */
	public void setBonus(double bonusVal)
	{
		// Both flags are cleared first, so calling this again replaces the earlier great or
		// excellent state.
		isGreatThrow=false;
		isExcellentThrow=false;
		bonus=bonusVal;
		// Exact double comparison: only 1.5 sets great and only 1.7 sets excellent; any other
		// bonus leaves both false and the nice flag untouched.
		if (bonus==1.5)
		{
			isGreatThrow=true;
		}
		if (bonus==1.7)
		{
			isExcellentThrow=true;
		}
	}
}
