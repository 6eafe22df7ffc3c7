/*
 * Collects optional settings through chained with-calls and turns them into a LineageHelper in
 * build. Build reads the HelperConfig at call time for anything not set explicitly. Types have no
 * default and stay null unless withTypes is called.
 */
package au.gov.garvolia.builder;

import au.gov.garvolia.helper.HelperConfig;

import java.util.Set;

import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_Position;
import org.dwfa.ace.api.LineageHelper;

/**
 * Builds a LineageHelper. Statuses and view positions given here win; otherwise they come from
 * the config, whose PROFILE settings are read from the frame only while the ACE config is used.
 */
public class LineageHelperBuilder {

	private HelperConfig config = new HelperConfig();
	private boolean useAceConfig = true;
	private I_IntSet allowedStatuses;
	/**
	 * Records that withAllowedStatuses was called, so an explicit null stays null instead of
	 * falling back to the config; viewPositionsGiven does the same for positions.
	 */
	private boolean allowedStatusesGiven = false;
	private Set<I_Position> viewPositions;
	private boolean viewPositionsGiven = false;
	private I_IntSet types;

	public LineageHelperBuilder withConfig(HelperConfig config) {
		this.config = config;
		return this;
	}

	public LineageHelperBuilder withUseAceConfig(boolean useAceConfig) {
		this.useAceConfig = useAceConfig;
		return this;
	}

	public LineageHelperBuilder withAllowedStatuses(I_IntSet allowedStatuses) {
		this.allowedStatuses = allowedStatuses;
		this.allowedStatusesGiven = true;
		return this;
	}

	public LineageHelperBuilder withViewPositions(Set<I_Position> viewPositions) {
		this.viewPositions = viewPositions;
		this.viewPositionsGiven = true;
		return this;
	}

	public LineageHelperBuilder withTypes(I_IntSet types) {
		this.types = types;
		return this;
	}

	public LineageHelper build() {
		I_IntSet statuses = allowedStatuses;
		if (!allowedStatusesGiven) {
			boolean profile = config.getUseAllowedStatuses() == HelperConfig.AllowedStatuses.PROFILE;
			// With PROFILE and the ACE config off, no status filter is used. Every other case asks
			// the config; for example, ALL_ACTIVE gives the active statuses whatever useAceConfig
			// says.
			statuses = (profile && !useAceConfig) ? null : config.getAllowedStatusSet();
		}
		Set<I_Position> positions = viewPositions;
		if (!viewPositionsGiven) {
			positions = useAceConfig ? config.getViewPositionSet() : null;
		}
		return new LineageHelper(statuses, types, positions);
	}
}
