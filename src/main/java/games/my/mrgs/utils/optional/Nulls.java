/*
 * Null helpers: validate throws IllegalArgumentException on a null value, naming the description
 * when one is given; complement swaps a null for a fallback; equals compares two values so that
 * two nulls count as equal.
 */
package games.my.mrgs.utils.optional;

public class Nulls
{
	public static <T> T validate( T that ) throws IllegalArgumentException
	{
		return validate( that, null );
	}
	
	public static <T> T validate( T that, String description ) throws IllegalArgumentException
	{
		if ( null == that )
		{
			if ( null == description )
			{
				throw new IllegalArgumentException( "The value is null" );
			}
			else
			{
				throw new IllegalArgumentException( "'" + description +"' is null" );
			}
		}
		
		return that;
	}

	private Nulls()
	{
	}

	public static <T> T complement( T that, T complementary )
	{
		if ( null == that ) return complementary;

		return that;
	}

	public static <T> boolean equals( T that, T other )
	{
		// A null that equals only a null other; otherwise that.equals decides, so that.equals
		// receives a null other when other is null.
		return null == that ? null == other : that.equals( other );
	}
}
