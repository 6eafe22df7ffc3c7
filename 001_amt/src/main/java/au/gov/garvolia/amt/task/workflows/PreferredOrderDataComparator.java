package au.gov.garvolia.amt.task.workflows;

import java.util.Comparator;

/**
 * Orders rows by their second element only. Each row must be a String array of at least two
 * entries.
 */
public class PreferredOrderDataComparator implements Comparator {
   public int compare(final Object obj1, final Object obj2) {
       int result = 0;
       final String[] str1 = (String[])((String[]) obj1);
       final String[] str2 = (String[])((String[]) obj2);
       result = str1[1].compareTo(str2[1]);
       return result;
   }
}
