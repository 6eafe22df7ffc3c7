/*
 * Holds Tp components; like MpBox it ends the cascade, so adding a Tp reaches no other box and
 * only notifies observers.
 */
package au.gov.garvolia.amt.pillplugin.model;

import au.gov.garvolia.domain.amt.components.Tp;

import java.util.HashSet;

public class TpBox extends ComponentBox<Tp> {

	protected TpBox(AmtComponentModel model) {
		super(model);
		components = new HashSet<Tp>();
	}
	
	protected void addFocus(Tp component) {
		if (component == null) {
			return;
		}
		
		addComponent(component);
		setChanged();
		notifyObservers();
	}
	
}
