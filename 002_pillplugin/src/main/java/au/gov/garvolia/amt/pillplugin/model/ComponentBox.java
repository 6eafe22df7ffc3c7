package au.gov.garvolia.amt.pillplugin.model;

import au.gov.garvolia.domain.amt.components.AmtComponent;
import au.gov.garvolia.domain.amt.components.AmtComponentFactory;
import au.gov.garvolia.domain.amt.components.InvalidComponentTypeException;

import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.Observable;
import java.util.Set;

/**
 * Holds the AMT components of one type that make up part of the model's dataset.
 * <p>
 * <b>Note:</b> components set is live but immutable.
 * @param T Type of component this box contains
 */
public abstract class ComponentBox<T extends AmtComponent> extends Observable {
	
	/////////////////////////////////////////////////////////////////////////////
	// Fields
	/////////////////////////////////////////////////////////////////////////////
	
	protected Set<T> components;
	
	private AmtComponentModel model;

	private boolean isActive = false;

	
	/////////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////////
	
	protected abstract void addFocus(T component);
	protected ComponentBox(AmtComponentModel model) {
		this.model = model;
	}
		
	
	/////////////////////////////////////////////////////////////////////////////
	// Methods
	/////////////////////////////////////////////////////////////////////////////
	
	public void setFocus(int conceptId) throws InvalidComponentTypeException {
		// The concept is loaded again as this box's type, so the focus stored in the model has the
		// box's component type.
		T component = AmtComponentFactory.get(conceptId, getComponentType(),
				model.getConfig());
		
			// Order matters: every box is cleared before the new focus is recorded and propagated,
			// so addFocus fills empty boxes.
			model.reset();
			model.setFocusConcept(component);
			addFocus(component);
			setIsActive(true);
	}
	
	public void setFocus(AmtComponent concept) {
			
		// A null or non-matching concept is ignored without any change to the model.
		if (isAccepted(concept)) {
			setFocus(concept.getConceptId());
		}
	}
	/**
	 * Notifies observers if the active status changes.
	 * @param isActive True if active, false otherwise.
	 */
	protected void setIsActive(boolean isActive) {
		// Observers are notified only on a real transition, once the flag is stored.
		if (isActive != this.isActive) { 
			this.isActive = isActive;
			setChanged();
			notifyObservers();
		}
	}
	
	/**
	 * Boxes may not contain anything but may still be considered
	 * active.
	 * @return True if this box is active.
	 */
	public boolean isActive() {
		return isActive;
	}
	
	/**
	 * Set of components contained in this box.
	 * The set returned is live.
	 * @return Unmodifiable set of components.
	 */
	public Set<T> getComponents() {
		// A read-only view over the live set, so callers see later additions but cannot modify it.
		return Collections.unmodifiableSet(components);
	}
	
	public void clear() {
		// The box is marked changed only if it held something, so clearing an empty, inactive box
		// notifies nobody.
		if (components.size() > 0) {
			components.clear();
			setChanged();
		}
		setIsActive(false);
		
		notifyObservers();
	}
	
	/**
	 * Notifies observers so that views can update their representations.
	 */
	public void refresh() {
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Decides whether a concept is allowed to be used as a focus concept inside this box.
	 * @param concept Concept to query
	 * @return True if allowed.
	 */	
	private boolean isAccepted(AmtComponent concept) {
		if (concept == null) {
			return false;
		}
		// Tests whether the box type is the concept's class or a subclass of it, not the reverse.
		return concept.getClass().isAssignableFrom(getComponentType());
	}
	
	/**
	 * Resolves the component type from the generic type argument of the subclass.
	 * @return The type of component this box contains.
	 */
	public Class<T> getComponentType() {
		// Works only when the runtime class directly extends ComponentBox with a concrete type
		// argument, as each box here does; an extra subclass level would make this cast fail.
		return (Class<T>) 
			((ParameterizedType)getClass().getGenericSuperclass())
						.getActualTypeArguments()[0];
	}
	
	public AmtComponentModel getModel() {
		return model;
	}
	
	protected void addComponent(T component) {
		
		// A rejected add means an equal element is already present; its active-lineage flag is
		// then raised if the new copy has it set.
		boolean added = components.add(component);
		
		if (!added) {
			for (T element : components) {
				if (element.getConceptId() == component.getConceptId()) {
					// The flag is only ever raised here, never lowered, so one active path marks
					// the element active.
					if (!element.isActiveLineage() && component.isActiveLineage()) {
						element.setActiveLineage(true);
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}
}
