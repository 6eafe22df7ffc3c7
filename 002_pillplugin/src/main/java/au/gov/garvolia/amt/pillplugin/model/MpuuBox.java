/*
 * Holds Mpuu components; each focused Mpuu adds its Mp to the Mp box and marks that box active.
 */
package au.gov.garvolia.amt.pillplugin.model;

import au.gov.garvolia.domain.amt.components.Mp;
import au.gov.garvolia.domain.amt.components.Mpuu;

import java.util.HashSet;

public class MpuuBox extends ComponentBox<Mpuu> {
	
	protected MpuuBox(AmtComponentModel model) {
		super(model);
		components = new HashSet<Mpuu>();
	}

	protected void addFocus(Mpuu component) {
		if (component == null) {
			return;
		}
	
		addComponent(component);
		setChanged();
		
		Mp mp = component.getMp();

		ComponentBox<Mp> mpBox = getModel().<Mp>getComponentBox(Mp.class);
		// A null Mp is skipped by MpBox.addFocus, but the Mp box is still marked active below.
		mpBox.addFocus(mp);
		mpBox.setIsActive(true);
		
		notifyObservers();
	}
	
}
