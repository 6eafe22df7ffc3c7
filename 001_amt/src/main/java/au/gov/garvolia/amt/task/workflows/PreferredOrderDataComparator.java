/*
 * Orders String[] rows by their second element using case-sensitive String.compareTo, so rows sort
 * by text, not identifier.
 */
package au.gov.garvolia.amt.task.workflows;

import java.util.Comparator;

public class PreferredOrderDataComparator implements Comparator {
   public int compare(final Object obj1, final Object obj2) {
       final String[] row1 = (String[]) obj1;
       final String[] row2 = (String[]) obj2;
       return row1[1].compareTo(row2[1]);
   }
}
