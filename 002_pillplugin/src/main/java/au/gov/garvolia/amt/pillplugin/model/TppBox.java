/*
 * Holds Tpp components; focusing a Tpp adds its Tp and each of its Tpuu, and each Tpuu in turn
 * adds its own Tp and Mpuu.
 */
package au.gov.garvolia.amt.pillplugin.model;

import au.gov.garvolia.domain.amt.components.Tp;
import au.gov.garvolia.domain.amt.components.Tpp;
import au.gov.garvolia.domain.amt.components.Tpuu;

import java.util.HashSet;

public class TppBox extends ComponentBox<Tpp> {
	
	protected TppBox(AmtComponentModel model) {
		super(model);
		components = new HashSet<Tpp>();
	}

	protected void addFocus(Tpp component) {
		if (component == null) {
			return;
		}

		addComponent(component);
		setChanged();
		
		ComponentBox<Tp> tpBox = getModel().<Tp>getComponentBox(Tp.class);
		// If the Tp box's set rejects a repeat, addComponent only raises the stored copy's
		// active-lineage flag.
		tpBox.addFocus(component.getTp());
		tpBox.setIsActive(true);
		
		ComponentBox<Tpuu> tpuuBox = getModel().<Tpuu>getComponentBox(Tpuu.class);
		for (Tpuu tpuu : component.getTpuu()) {
			tpuuBox.addFocus(tpuu);
		}
		tpuuBox.setIsActive(true);
		
		notifyObservers();
	}
	
}
