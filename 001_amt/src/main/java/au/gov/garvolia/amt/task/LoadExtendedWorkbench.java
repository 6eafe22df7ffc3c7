/*
 * Adds the eight AU top concepts as taxonomy roots in one task, through the resolving and adding
 * that AbstractAddRoots does.
 */
package au.gov.garvolia.amt.task;

import au.gov.garvolia.amt.TopTaxonomy;

import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Adds all the roots of the AddAustralian*Root tasks at once.
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/roots", type = BeanType.TASK_BEAN) })
public class LoadExtendedWorkbench extends AbstractAddRoots {

	private static final long serialVersionUID = 1L;

	protected TopTaxonomy.Concept[] getRootConcepts() {
		// These are the same eight concepts, in the same order, as the ROOTS list that
		// RootsAndListViewTest checks the roots against.
		return new TopTaxonomy.Concept[] { TopTaxonomy.Concept.AU_CONCEPT, TopTaxonomy.Concept.AU_SUBSTANCE,
				TopTaxonomy.Concept.AU_QUALIFIER_TYPE, TopTaxonomy.Concept.MEDICATION_SPONSOR_ORGANISATIONS,
				TopTaxonomy.Concept.AU_MEDICINES_TERMINOLOGY_PRODUCT, TopTaxonomy.Concept.AU_RELATIONSHIP_DETAILS,
				TopTaxonomy.Concept.AU_RELATIONSHIP_TYPE, TopTaxonomy.Concept.AU_DESCRIPTION_TYPE };
	}
}
