/*
 * Rounds a strength value for display through RoundingTransform, with trailing zeros removed. The
 * float and Double overloads pass their string form on to the String version.
 */
package au.gov.garvolia.amt.util;

public class StrengthFormatter {

    public static String formatStrengthForDisplay(float key) throws Exception{
        String key_string = key + "";

        return formatStrengthForDisplay(key_string);
    }

    public static String formatStrengthForDisplay(Double key) throws Exception{
        String key_string = key + "";

        return formatStrengthForDisplay(key_string);
    }
    
    public static String formatStrengthForDisplay(String key) throws Exception{
    	if (key == null)
        	return null;
    	
	    RoundingTransform roundingTransform = new RoundingTransform();
	    roundingTransform.setRemoveZeros(true);
		// The number of decimals kept depends on magnitude. For example, 12.3456 keeps two
		// decimals and becomes 12.35. Negative input throws an exception.
		return roundingTransform.transform(key);
    }
    
}
