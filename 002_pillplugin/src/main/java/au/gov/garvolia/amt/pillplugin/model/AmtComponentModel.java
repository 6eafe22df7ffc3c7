package au.gov.garvolia.amt.pillplugin.model;

import au.gov.garvolia.domain.amt.components.AmtComponent;
import au.gov.garvolia.domain.amt.components.AmtComponentFactory;

import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

/**
 * Runtime representation of the dataset that this Tool displays. Wraps a set of 
 * {@link ComponentBox} objects.
 * @see ComponentBox
 */
public class AmtComponentModel {

	/////////////////////////////////////////////////////////////////////////////
	// Fields
	/////////////////////////////////////////////////////////////////////////////
	
	private static final Logger logger = Logger.getLogger(AmtComponentModel.class.getName());
	
	private HashSet<ComponentBox<?>> boxes = new HashSet<ComponentBox<?>>();

	private AmtComponent focusConcept;
	private ModelConfig config = new ModelConfig();
	

	/////////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////////
	
	public AmtComponentModel() {
		// One box per component type is registered; getComponentBox finds boxes by type, so each
		// type must appear exactly once or lookups return whichever box the set yields first.
		boxes.add(new MpBox(this));
		boxes.add(new MpuuBox(this));
		boxes.add(new MppBox(this));
		boxes.add(new TpBox(this));
		boxes.add(new TpuuBox(this));
		boxes.add(new TppBox(this));
		boxes.add(new CtppBox(this));
		
		// Rebuild the dataset whenever the configuration changes
		config.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				if (focusConcept != null) {
					init();
				}
			}
		});
	}
	

	/////////////////////////////////////////////////////////////////////////////
	// Methods
	/////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The focus concept can be used by the model and all its component boxes to
	 * provide visualisation of particular relationships to the concept that has 
	 * the current focus. 
	 * @param concept New focus concept.
	 * @see #getFocusConcept()
	 */
	protected void setFocusConcept(AmtComponent concept) {
		this.focusConcept = concept;
	}
	
	/**
	 * Sets the focus concept and initialises the model using the concept ID.
	 */
	public void setFocusConcept(int conceptNid) {
		// The factory is given the model's configuration, so the component it returns reflects the
		// current statuses and view positions.
		setFocusConcept(AmtComponentFactory.get(conceptNid, getConfig()));
		
		logger.info("Setting focus to concept: " + focusConcept);
		init();
	}
	
	/**
	 * Retrieve the current focus concept. See {@link #setFocusConcept(AmtComponent)}
	 * setFocusConcept for more detail.
	 * @return The current focus concept.
	 */
	public AmtComponent getFocusConcept() {
		return focusConcept;
	}
	
	/**
	 * Initializes the dataset using the current focus concept and notifies observers.
	 */
	private void init() {		
		// Dispatches to the box whose type exactly matches the runtime class of the focus concept;
		// if no box matches, getComponentBox returns null and this call throws.
		getComponentBox(focusConcept.getClass()).setFocus(focusConcept);
	}
	
	/**
	 * Clears all the component boxes of any current focus and resets all their active flags.
	 */
	protected void reset() {
		// Called before a new focus is applied so components from the previous focus do not remain
		// in any box.
		for (ComponentBox<?> box : boxes) {
			box.clear();
		}
	}
	
	/**
	 * Instructs all boxes to notify observers of a refresh request.
	 * Used by others to request that views update their representations.
	 * Does not affect data model.
	 */
	protected void refresh() {
		for (ComponentBox<?> box : boxes) {
			box.refresh();
		}
	}
	
	/**
	 * Returns the {@link ComponentBox} that contains components of the 
	 * specified type.
	 * @param componentType The type of component required.
	 * @return The component box, or null if there is none for the type.
	 * @see ComponentBox
	 */
	public <T extends AmtComponent> ComponentBox<T> getComponentBox(
				Class<T> componentType) {
		
		// Matching uses equals on the class, so a subclass of a box's type does not match that
		// box.
		for (ComponentBox<?> box : boxes) {
			if (box.getComponentType().equals(componentType)) {
				// Unchecked cast; it holds because the component type of each box is its generic
				// type argument.
				return (ComponentBox<T>)box;
			}
		}
		return null;
	}
	
	protected void logComponents() {
		logger.info("Logging component model:");
		
		for (ComponentBox<?> box : boxes) {
			logger.info("\t Component box " + box + " contains the following components:");
			
			for (AmtComponent component : box.getComponents()) {
				logger.info("\t\t " + component);
			}
		}
	}
	
	public ModelConfig getConfig() {
		return config;
	}
}
