package au.gov.garvolia.amt.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class RoundingTransform {

	boolean removeZeros = true;
	
	/**
	 * Rounds to more decimal places for smaller values: 1 above 100, 2 from 10, 3 from 1, 4 below
	 * 1.
	 */
	public String transform(String input) throws Exception {

		int decimalspaces = 0;
	
		try{
			double d = Double.parseDouble(input);

// Choose the number of decimal places from the magnitude of the value
		
			if (d>=100){
				decimalspaces = 1;
			}else if (d>=10 && d<100){
				decimalspaces = 2;
			}else if (d>=1 && d<10){
				decimalspaces = 3;
			}
			else if (d<1 && d>0){
				decimalspaces = 4;
			}
			else if (d==0){
				// Zero gives no decimal places; the substring cut then drops the added point too,
				// so "0" results.
				decimalspaces = -1;
			}
			else throw new Exception("Negative number found in rounding transform");
		}
		catch (NumberFormatException e){
			throw e;
		}
		
		// Round the number
		input = formatDouble(input, decimalspaces);
		
		// Does it have a ., if no add one?
		int decimalindex = input.indexOf(".");
		if (decimalindex == -1){
			input = input + ".";
			decimalindex=input.length()-1;
		}
		
		// Append zeros and then trim it to the correct length
		input = input+"00000";
		input = input.substring(0, decimalindex+1+decimalspaces);
		
		// Remove trailing zeros if nescesary
		if (removeZeros)
			input = removeTrailingZeros(input);
		return input;
	}

	public String removeTrailingZeros(String input) {
		
		// Remove trailing zeros using decimal format
		NumberFormat f = NumberFormat.getInstance(Locale.ENGLISH);
		if (f instanceof DecimalFormat) {
			((DecimalFormat) f).setDecimalSeparatorAlwaysShown(false);
			((DecimalFormat) f).applyPattern("#.#####");
		 }
		// Removing trailing zeros keeps at most five decimals, e.g. "2.500" becomes "2.5".
		return f.format(Double.parseDouble(input));
	}
		
	public String formatDouble(String input, int decimalspaces) {

		// Round the number using decimal format
		String pattern = "#.";
	    for (int i=0; i<decimalspaces; i++){
	    	pattern=pattern+"#";
	    }
		
	    // An English format is used, so the decimal separator is a dot whatever the default locale.
	    NumberFormat f = NumberFormat.getInstance(Locale.ENGLISH);
	    if (f instanceof DecimalFormat) {
	    	((DecimalFormat) f).setDecimalSeparatorAlwaysShown(false);
	    	((DecimalFormat) f).applyPattern(pattern);
	    }
	   	
		return f.format(Double.parseDouble(input));	
		
	}

	public boolean isRemoveZeros() {
		return removeZeros;
	}

	public void setRemoveZeros(boolean removeZeros) {
		this.removeZeros = removeZeros;
	}
}
