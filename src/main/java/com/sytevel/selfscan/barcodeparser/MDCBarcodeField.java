/*
 * Parses one field specification into an optional indicator letter, a name, a decimal scale, and
 * at most one of a fixed value, a min/max range or a mask. create runs tryParseName,
 * tryParseDecimals and tryParseLimits in that order. They share an AtomicInteger cursor, which
 * each advances past what it consumed, while the other atomics serve as out parameters. The result
 * is null unless every step succeeds and the cursor lands exactly on the end of the text.
 */
package com.sytevel.selfscan.barcodeparser;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class MDCBarcodeField
{

	public static final String TAG = "MDCBarcodeField";

	
	private String indicator;
	/**
	 * Occurrences of the indicator letter in the barcode mask; 0 without an indicator.
	 */
	private int positions;
	private String name;
	/**
	 * Power of ten that the raw digits are divided by; 0 when no [n] part is given.
	 */
	private int decimals;
	private String mask;
	private Double minValue;
	private Double maxValue;
	private Double fixedValue; 
	
	public static MDCBarcodeField create( String rawField, String barcodeMask )
	{
		MDCBarcodeField field = null;
		
		AtomicInteger index = new AtomicInteger();
		AtomicReference<String> indicator = new AtomicReference<String>();
		AtomicReference<String> name = new AtomicReference<String>();
		AtomicInteger decimals = new AtomicInteger();
		AtomicReference<String> mask = new AtomicReference<String>();
		AtomicReference<Double> minValue = new AtomicReference<Double>();
		AtomicReference<Double> maxValue = new AtomicReference<Double>();
		AtomicReference<Double> fixedValue = new AtomicReference<Double>();
		
		// Example "P(price)[2]=0-99999": the name step stops on '[' at 8, decimals reads 2 and
		// moves to 11, and the limits step sets min 0.0 and max 999.99 and moves to the end.
		if( tryParseName( rawField, index, indicator, name ) )
		{
			if( tryParseDecimals( rawField, index, decimals ) )
			{
				if( tryParseLimits( rawField, decimals.get(), index, mask, minValue, maxValue, fixedValue ) )
				{
					// Rejects leftovers: in "P(price)x" the x is neither '[' nor '=', so both
					// later steps succeed without moving the cursor, which stays at 8 of 9.
					if( index.get()==rawField.length() )
					{
						int positions = 0;
						if( indicator.get()!=null )
						{
							// Only the first character of the indicator is counted.
							positions = countOccurances( indicator.get().charAt( 0 ), barcodeMask );
						}
						
						field = new MDCBarcodeField();
						field.setIndicator( indicator.get() );
						field.setPositions( positions );
						field.setName( name.get() );
						field.setDecimals( decimals.get() );
						field.setMask( mask.get() );
						field.setMinValue( minValue.get() );
						field.setMaxValue( maxValue.get() );
						field.setFixedValue( fixedValue.get() );
					}
				}
			}
			
		}
		return field;
	}	
	
	/**
	 * The first character must be a letter. The letter alone is the name if the text ends there or
	 * '[' or '=' follows, with the cursor left on that delimiter. '(' makes it the indicator with
	 * the name in parentheses. ':' makes it the indicator with the name running to the first '['
	 * or '=' or the end. Otherwise the letter begins a plain name with no indicator, e.g.
	 * "Price[2]" gives "Price".
	 */
	private static boolean tryParseName( String rawField, AtomicInteger atomicIndex, AtomicReference<String> indicator, AtomicReference<String> name )
	{
		boolean parsed = false;
		
		int index = atomicIndex.get();
		if( index>=rawField.length() )
		{
			indicator.set( null );
			name.set( null );
		}
		else
		{
			if( !Character.isLetter( rawField.charAt( index ) ) )
			{
				indicator.set( null );
				name.set( null );
			}
			else
			{
				char indicatorChar = rawField.charAt( index );

				index = atomicIndex.incrementAndGet();
				if( index>=rawField.length() )
				{
					indicator.set( null );			
					name.set( Character.toString( indicatorChar ) );

					parsed = true;
				}
				else
				{
					char c1 = rawField.charAt( index );
					switch( c1 )
					{
						case '(' : {
							indicator.set( Character.toString( indicatorChar ) );
							
							// A missing ')' fails; "()" gives an empty name.
							int closingBracketPos = rawField.indexOf( ')', index );
							if( closingBracketPos<0 )
							{
								name.set( null );
							}
							else
							{
								name.set( rawField.substring( index+1, closingBracketPos ) );
								
								atomicIndex.set( closingBracketPos+1 );
								parsed = true;
							}
						} break;
						
						case '[' :
						case '=' : { 
							indicator.set( null );			
							name.set( Character.toString( indicatorChar ) );

							parsed = true;
						} break;
						
						case ':' : {
							indicator.set( Character.toString( indicatorChar ) );
														
							index = atomicIndex.incrementAndGet();
							
							int endOfNamePos = rawField.indexOf( '[' );
							if( endOfNamePos<0 )
							{
								endOfNamePos = rawField.indexOf( '=' );
							}

							if( endOfNamePos<0 )
							{
								// name section has no limit, take entire remaining length. Update atomic index.
								name.set( rawField.substring( index ) );
								atomicIndex.set( rawField.length() );
							}
							else
							{
								// name section is delimited by endOfNamePos char which is not returned (i.e. start at index and end at delimiter minus 1). Update atomic index.
								name.set( rawField.substring( index, endOfNamePos ) );
								atomicIndex.set( endOfNamePos );
							}
							
							parsed = true;
						} break;
						
						default : {
							indicator.set( null );
							
							int endOfNamePos = rawField.indexOf( '[' );
							if( endOfNamePos<0 )
							{
								endOfNamePos = rawField.indexOf( '=' );
							}

							if( endOfNamePos<0 )
							{
								// name section has no limit, take entire remaining length. Update atomic index.
								name.set( Character.toString( indicatorChar ) + rawField.substring( index ) );
								atomicIndex.set( rawField.length() );
							}
							else
							{
								// name section is delimited by endOfNamePos char which is not returned (i.e. start at index and end at delimiter minus 1). Update atomic index.
								name.set( Character.toString( indicatorChar ) + rawField.substring( index, endOfNamePos ) );
								atomicIndex.set( endOfNamePos );
							}
							
							parsed = true;
						} break;
					}
				}
			}
		}
		
		return parsed;
	}
	
	/**
	 * With no '[' this succeeds with scale 0. A missing ']' or a non-integer such as "[]" fails.
	 * Only success moves the cursor past ']'. "[-1]" is accepted and makes parseDouble multiply by
	 * 10.
	 */
	private static boolean tryParseDecimals( String rawField, AtomicInteger atomicIndex, AtomicInteger decimals )
	{
		boolean parsed = true;
		
		int index = atomicIndex.get();
		if( index>=rawField.length() )
		{
			decimals.set( 0 );
		}
		else
		{
			char c1 = rawField.charAt( index );
			if( c1!='[' )
			{
				decimals.set( 0 );
			}
			else
			{
				int closingBracketPos = rawField.indexOf( ']', index );
				if( closingBracketPos<0 )
				{
					decimals.set( -1 );
					parsed = false;
				}
				else
				{
					try
					{
						decimals.set( Integer.parseInt( rawField.substring( index+1, closingBracketPos ) ) );
						
						atomicIndex.set( closingBracketPos+1 );
						
						parsed = true;
					}
					catch( NumberFormatException e )
					{
						decimals.set( 0 );
						parsed = false;						
					}
				}
			}
		}

		return parsed;
	}
	
	/**
	 * With no '=' at the cursor this succeeds without moving it, leaving create to catch
	 * leftovers. Otherwise the rest is split on '-': one all-digit part is a fixed value, any
	 * other single part is a mask, two parts form a range, and more parts fail.
	 */
	private static boolean tryParseLimits( String rawField, int decimals, AtomicInteger atomicIndex, AtomicReference<String> mask, AtomicReference<Double> minValue, AtomicReference<Double> maxValue, AtomicReference<Double> fixedValue )
	{
		boolean parsed = true;
		
		int index = atomicIndex.get();
		if( index>=rawField.length() )
		{
			return parsed;
		}
		else
		{
			char c1 = rawField.charAt( index );
			if( c1!='=' )
			{
				return parsed;
			}
			else
			{
				// split drops trailing empty strings, so "=5-" gives a fixed 5. "=-5" gives an
				// empty first part that fails to parse, and "=" alone gives an empty mask.
				String[] parts = rawField.substring( index+1 ).split( "-" );
				index = rawField.length();
				
				// The cursor moves to the end even if parsing then fails; create still rejects the
				// field through the false result.
				atomicIndex.set( index );

				try
				{
					switch( parts.length )
					{
						case 1: {
							if( containsDigitsOnly( parts[0] ) )
							{
								fixedValue.set( parseDouble( parts[0], decimals ) );
							}
							else
							{
								mask.set( parts[0] );
							}
						} break;

						case 2: {
							minValue.set( parseDouble( parts[0], decimals ) );
							maxValue.set( parseDouble( parts[1], decimals ) );
						} break;

						default:
							parsed = false;
							break;
					}
				} catch( Exception ex )
				{
					ex.printStackTrace();
					parsed = false;
				}
			}
		}
		
		return parsed;
	}

	/**
	 * False for empty text, so an empty limit becomes a mask.
	 */
	private static boolean containsDigitsOnly( String value )
	{
		if( ( value==null ) || ( value.length()==0 ) )
		{
			return false;
		}

		for( int i=0; i<value.length(); i++ )
		{
			if( !Character.isDigit( value.charAt( i ) ) )
			{
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Each search starts one past the last match, so every occurrence counts once; 'P' in
	 * "21PPPPC" gives 4.
	 */
	private static int countOccurances( char indicator, String barcodeMask )
	{
		int count = 0;
		int index = -1;
		
		while( ( index = barcodeMask.indexOf( indicator, index+1 ) )>=0 )
		{
			count++;
		}
		
		return count;
	}

	
	/**
	 * "1250" with scale 2 gives 12.5; scale 0 leaves the value unchanged.
	 */
	public static double parseDouble( String value, int scale ) {
		return ( Double.parseDouble( value )/Math.pow( 10.0, scale ) );
	}

	public String getIndicator()
	{
		return indicator;
	}
	public void setIndicator( String indicator )
	{
		this.indicator = indicator;
	}
	public int getPositions()
	{
		return positions;
	}
	public void setPositions( int positions )
	{
		this.positions = positions;
	}
	public String getName()
	{
		return name;
	}
	public void setName( String name )
	{
		this.name = name;
	}
	public int getDecimals()
	{
		return decimals;
	}
	public void setDecimals( int decimals )
	{
		this.decimals = decimals;
	}
	public String getMask()
	{
		return mask;
	}
	public void setMask( String mask )
	{
		this.mask = mask;
	}
	public Double getMinValue()
	{
		return minValue;
	}
	public void setMinValue( Double minValue )
	{
		this.minValue = minValue;
	}
	public Double getMaxValue()
	{
		return maxValue;
	}
	public void setMaxValue( Double maxValue )
	{
		this.maxValue = maxValue;
	}

	public Double getFixedValue() {
		return fixedValue;
	}

	public void setFixedValue(Double fixedValue) {
		this.fixedValue = fixedValue;
	}
}
