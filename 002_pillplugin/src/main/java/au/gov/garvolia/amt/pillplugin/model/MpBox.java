/*
 * Holds Mp components at the end of the focus cascade: adding an Mp reaches no other box and only
 * notifies observers.
 */
package au.gov.garvolia.amt.pillplugin.model;

import au.gov.garvolia.domain.amt.components.Mp;

import java.util.HashSet;

public class MpBox extends ComponentBox<Mp> {

	public MpBox(AmtComponentModel model) {
		super(model);
		components = new HashSet<Mp>();
	}
	
	protected void addFocus(Mp component) {
		if (component == null) {
			return;
		}
		
		addComponent(component);
		setChanged();
		notifyObservers();
	}
	
}
