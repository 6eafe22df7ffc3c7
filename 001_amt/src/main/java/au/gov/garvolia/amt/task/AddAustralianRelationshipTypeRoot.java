package au.gov.garvolia.amt.task;

import au.gov.garvolia.amt.TopTaxonomy;

import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Adds the AU relationship type concept as a root of the taxonomy view.
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/roots", type = BeanType.TASK_BEAN) })
public class AddAustralianRelationshipTypeRoot extends AbstractAddRoots {

	private static final long serialVersionUID = 1L;

	// LoadExtendedWorkbench lists this concept too. Keep both in step if the relationship type
	// root changes.
	protected TopTaxonomy.Concept[] getRootConcepts() {
		return new TopTaxonomy.Concept[] { TopTaxonomy.Concept.AU_RELATIONSHIP_TYPE };
	}
}
