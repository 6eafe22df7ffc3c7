/*
 * Holds Mpp components; focusing an Mpp also adds each of its Mpuu to the Mpuu box, which cascades
 * on to Mp.
 */
package au.gov.garvolia.amt.pillplugin.model;

import au.gov.garvolia.domain.amt.components.Mpp;
import au.gov.garvolia.domain.amt.components.Mpuu;

import java.util.HashSet;

public class MppBox extends ComponentBox<Mpp> {
	
	protected MppBox(AmtComponentModel model) {
		super(model);
		components = new HashSet<Mpp>();
	}

	protected void addFocus(Mpp component) {
		if (component == null) {
			return;
		}

		addComponent(component);
		setChanged();
		
		ComponentBox<Mpuu> mpuuBox = getModel().<Mpuu>getComponentBox(Mpuu.class);
		for (Mpuu mpuu : component.getMpuu()) {
			mpuuBox.addFocus(mpuu);
		}
		mpuuBox.setIsActive(true);

		// Component packs and subpacks enter this box through addComponent only, so their own Mpuu
		// are not cascaded; both flags default to true.
		if (getModel().getConfig().getShowComponentPacks()) {
			for (Mpp compPack : component.getComponentPacks()) {
				addComponent(compPack);
			}
		}
		
		if (getModel().getConfig().getShowSubPacks()) {
			for (Mpp subPack : component.getSubPacks()) {
				addComponent(subPack);					
			}
		}
		
		notifyObservers();
	}
}
