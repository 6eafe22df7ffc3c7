/*
 * Offers a commit fixup that, when chosen, rolls back the pending transaction for one refset
 * extension member and removes it from the term factory's cache; toString supplies the option text
 * shown for this choice.
 */
package au.gov.garvolia.amt.task.dataconstraint.historyrefset;

import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.ace.task.commit.I_Fixup;

public final class AbortHistoryRefset implements I_Fixup {

	private final I_ThinExtByRefVersioned extension;

	private final String textForOption;

	public AbortHistoryRefset(final I_ThinExtByRefVersioned extension,
			final String textForOption) {
		this.extension = extension;
		this.textForOption = textForOption;
	}

	public void fix() throws Exception {
		getTermFactory().removeFromCacheAndRollbackTransaction(
				this.extension.getMemberId());
	}

	@Override
	public String toString() {
		return this.textForOption;
	}

	private I_TermFactory getTermFactory() {
		return LocalVersionedTerminology.get();
	}
}
