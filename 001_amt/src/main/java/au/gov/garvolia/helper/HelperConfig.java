package au.gov.garvolia.helper;

import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.util.Observable;
import java.util.Set;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_Position;
import org.dwfa.ace.api.LocalVersionedTerminology;

/**
 * Which statuses and view positions a lookup uses: the frame's profile, all active statuses, or
 * everything. Observers are told of each change.
 */
public class HelperConfig extends Observable {

	public enum AllowedStatuses {
		PROFILE,
		ALL_ACTIVE,
		ALL
	}

	public enum ViewPositions {
		PROFILE,
		ALL
	}

	/**
	 * Both start at PROFILE, so the active frame decides until changed.
	 */
	protected AllowedStatuses useAllowedStatuses = AllowedStatuses.PROFILE;
	protected ViewPositions useViewPositions = ViewPositions.PROFILE;

	public HelperConfig() {
	}

	public AllowedStatuses getUseAllowedStatuses() {
		return useAllowedStatuses;
	}

	public void setUseAllowedStatuses(AllowedStatuses useAllowedStatuses) {
		// Setting the current value again is silent. setChanged is needed because Observable's
		// notifyObservers does nothing without it.
		if (this.useAllowedStatuses != useAllowedStatuses) {
			this.useAllowedStatuses = useAllowedStatuses;
			setChanged();
			notifyObservers();
		}
	}

	public ViewPositions getUseViewPositions() {
		return useViewPositions;
	}

	public void setUseViewPositions(ViewPositions useViewPositions) {
		if (this.useViewPositions != useViewPositions) {
			this.useViewPositions = useViewPositions;
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * The fluent form of setUseAllowedStatuses, so it notifies observers the same way.
	 */
	public HelperConfig withAllowedStatuses(AllowedStatuses allowedStatuses) {
		setUseAllowedStatuses(allowedStatuses);
		return this;
	}

	/**
	 * @return The statuses to filter by: the active frame's for PROFILE, the active ones for
	 * ALL_ACTIVE, and null (no filter) for ALL or when there is no frame.
	 */
	public I_IntSet getAllowedStatusSet() {
		// The frame is read on every call, so a switch of active frame shows up at once.
		I_ConfigAceFrame frame = LocalVersionedTerminology.get().getActiveAceFrameConfig();
		if (useAllowedStatuses == AllowedStatuses.ALL_ACTIVE) {
			return AMTConcept.getActiveStatuses();
		} else if (useAllowedStatuses == AllowedStatuses.PROFILE && frame != null) {
			return frame.getAllowedStatus();
		}
		// ALL and PROFILE with no active frame both give null, and callers cannot tell them apart.
		return null;
	}

	/**
	 * @return The active frame's view positions for PROFILE, otherwise null (all positions).
	 */
	public Set<I_Position> getViewPositionSet() {
		I_ConfigAceFrame frame = LocalVersionedTerminology.get().getActiveAceFrameConfig();
		if (useViewPositions == ViewPositions.PROFILE && frame != null) {
			return frame.getViewPositionSet();
		}
		// ALL and PROFILE with no active frame both give null.
		return null;
	}
}
