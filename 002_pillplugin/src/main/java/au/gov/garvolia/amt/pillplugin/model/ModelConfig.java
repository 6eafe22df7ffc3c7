package au.gov.garvolia.amt.pillplugin.model;

import au.gov.garvolia.helper.HelperConfig;

/**
 * Configuration for selecting the kind of data that will be introduced to
 * the model during the lookup phase.
 * Therefore, changing these parameters will change the data set that is 
 * stored in the model.
 * @see AmtComponentModel
 */
public class ModelConfig extends HelperConfig {
	
	/////////////////////////////////////////////////////////////////////////////
	// Nested types
	/////////////////////////////////////////////////////////////////////////////

	public enum DescriptionType {
		FSN,
		PT
	}
	
	public enum LookupDirection {
		FORWARDS,
		REVERSE
	}
	
	
	/////////////////////////////////////////////////////////////////////////////
	// Fields
	/////////////////////////////////////////////////////////////////////////////
	
	private boolean showComponentPacks = true;
	private boolean showSubPacks = true;
	private DescriptionType	showDescriptionType = DescriptionType.PT;	
	
	/**
	 * The {@link LookupDirection} used to look up relationships between AMT entities.
	 */
	private LookupDirection	useLookupDirection = LookupDirection.FORWARDS;
	
	/**
	 * Defaults for settings inherited from HelperConfig: all active statuses across all view
	 * positions.
	 */
	public ModelConfig() {
		useAllowedStatuses = AllowedStatuses.ALL_ACTIVE;
		useViewPositions = ViewPositions.ALL;
	}
	

	/////////////////////////////////////////////////////////////////////////////
	// Methods
	/////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @return True if related component packs should be included in the dataset.
	 */
	public boolean getShowComponentPacks() {
		return showComponentPacks;
	}
	
	/**
	 * @return True if related subpacks should be included in the dataset.
	 */
	public boolean getShowSubPacks() {
		return showSubPacks;
	}
	
	/**
	 * @return The type of description to retrieve for each concept.
	 */
	public DescriptionType getShowDescriptionType() {
		return showDescriptionType;
	}
	
	/**
	 * @return The direction the model will use to lookup relationships from entities
	 * in the model to other entities.
	 */
	public LookupDirection getUseLookupDirection() {
		return useLookupDirection;
	}
	
	public void setShowComponentPacks(boolean showComponentPacks) {
		// Each setter notifies only when the value really changes, so setting the same value does
		// not trigger a rebuild.
		if (this.showComponentPacks != showComponentPacks) {
			// setChanged comes before the assignment here, unlike the other setters; since
			// notification follows immediately, observers see the new value either way.
			setChanged();
		
			this.showComponentPacks = showComponentPacks;
			notifyObservers();
		}
	}
	
	public void setShowSubPacks(boolean showSubPacks) {
		if (this.showSubPacks != showSubPacks) {
			
			this.showSubPacks = showSubPacks;
			setChanged();		
			notifyObservers();
		}
	}
	
	public void setShowDescriptionType(DescriptionType showDescriptionType) {
		if (this.showDescriptionType != showDescriptionType) {
		
			this.showDescriptionType = showDescriptionType;
			setChanged();
			notifyObservers();
		}
	}

	public void setUseLookupDirection(LookupDirection useLookupDirection) {
		if (this.useLookupDirection != useLookupDirection) {
			this.useLookupDirection = useLookupDirection;
			setChanged();
			notifyObservers();
		}
	}
}
