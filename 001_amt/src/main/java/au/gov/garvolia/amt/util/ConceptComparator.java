/*
 * Orders concepts so that flagged ones come before unflagged ones. Only two unflagged concepts are
 * ranked, by PT ignoring case.
 */
package au.gov.garvolia.amt.util;

import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.util.Comparator;

public class ConceptComparator implements Comparator<AMTConcept> {

	@Override
	public int compare(AMTConcept first, AMTConcept second) {
		// Sorts by top hierarchy flagged first, then by PT
		try {
			if (first.topHierarchyFlagged() && second.topHierarchyFlagged()) return 0;
			if (first.topHierarchyFlagged()) return -1;
			if (second.topHierarchyFlagged()) return 1;
			return first.getPT().compareToIgnoreCase(second.getPT());
		} catch (Exception ex) {
			// Any failure while reading either concept, such as a null PT, makes the pair compare
			// as equal.
			return 0;
		}
	}
}
