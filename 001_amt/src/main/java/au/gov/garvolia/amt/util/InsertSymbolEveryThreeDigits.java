/*
 * Inserts a separator symbol, a space by default, into digit runs of five or more, in groups of
 * three counted from the right. Each string it changes is appended to a report file. setupImpl
 * opens that report, transform uses it, and cleanup writes the count file and closes the report;
 * convert runs all three in that order.
 */
package au.gov.garvolia.amt.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.dwfa.maven.Transform;

public class InsertSymbolEveryThreeDigits {

	public final  File reportDirectory;
	private File reportFile = null;
	BufferedWriter writer = null;
    /**
     * Static, so the count covers every instance, and cleanup writes the running total.
     */
    static int numberOfTransforms = 0;

	public InsertSymbolEveryThreeDigits(){
		reportDirectory = new File("./target/reports");
	}

	public InsertSymbolEveryThreeDigits(File baseDirectory){
		reportDirectory = new File(baseDirectory, "reports");
	}

	public String convert(String input) throws Exception{
		setupImpl(null);
		String result = transform(input);
		cleanup(null);
		return result;
	}
	
	public final String transform(String input) throws Exception {
		String originalinput = input;
		// Reversing lets the three-digit groups be counted from the right while scanning forward.
		input = new StringBuffer(input).reverse().toString();
		
		String result = "";
		for (int i=0; i<=input.length(); i++){
			// A match means the prefix ends in five digits, so the symbol goes after the first
			// three of them. For example, 1234567 reverses to 7654321, which gives 765 432 1 and
			// reverses back to 1 234 567. Four-digit runs stay unchanged.
			if (input.substring(0,i).matches(".*\\d\\d\\d\\d\\d")){
				result+= input.substring(0, i-2) + symbol;
				input = input.substring(i-2,input.length());
				// The run goes on: each further three digits followed by another digit take a symbol.
				while (input.matches("\\d\\d\\d\\d.*")){
					result+= input.substring(0, 3) + symbol;
					input = input.substring(3);
				}
				// Restarts the scan on the remaining input.
				i=0;
			}
		}
		result+=input;
		
		result = new StringBuffer(result).reverse().toString();

	    // write to the report
	    if (writer != null){
	    	// Only changed strings are logged and counted.
	    	if (!result.equals(originalinput)){
	    		writer.write(result + "   - converted from: " + originalinput);
			    writer.newLine();
                numberOfTransforms++;
	    	}
	    }

		return result;
	}
	
	
	public final void setupImpl(Transform transformer){
		// if report directory doesn't exist then create it
		reportDirectory.mkdirs();
		
		reportFile = new File(reportDirectory, "Formatted Digits.txt");
		
		// open the writer
	    try {
			// Opened in append mode, so lines from earlier runs are kept. If opening fails, writer
			// stays null and transform skips reporting.
			writer = new BufferedWriter(new FileWriter(reportFile,true));
		} catch (IOException e) {
			System.out.println("File open failed!! No reports will be generated for: " + getClass().getName());
			e.printStackTrace();
		}
	    
	}
	
	public void cleanup (Transform transformer) throws Exception {

        File f = new File(reportDirectory, "Formatted Digits.txt" + "format.txt");
        if (!f.exists()){
            f.createNewFile();
        }

        // The count file is overwritten on each cleanup.
        BufferedWriter format = new BufferedWriter(new FileWriter(f, false));
        format.write("header: ");
        format.write(Integer.toString(numberOfTransforms));
    
        format.close();
	    
// close the writer
	    if (writer != null) writer.close();
	}
	
	private String symbol = " ";
	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

}
