/*
 * Holds Tpuu components; focusing a Tpuu adds its Tp to the Tp box and its Mpuu to the Mpuu box,
 * which goes on to fill Mp.
 */
package au.gov.garvolia.amt.pillplugin.model;

import au.gov.garvolia.domain.amt.components.Mpuu;
import au.gov.garvolia.domain.amt.components.Tp;
import au.gov.garvolia.domain.amt.components.Tpuu;

import java.util.HashSet;

public class TpuuBox extends ComponentBox<Tpuu> {
	
	protected TpuuBox(AmtComponentModel model) {
		super(model);
		components = new HashSet<Tpuu>();
	}

	protected void addFocus(Tpuu component) {
		if (component == null) {
			return;
		}
		
		addComponent(component);
		setChanged();
		
		Tp tp = component.getTp();

		ComponentBox<Tp> tpBox = getModel().<Tp>getComponentBox(Tp.class);
		tpBox.addFocus(tp);
		tpBox.setIsActive(true);
		
		Mpuu mpuu = component.getMpuu();

		ComponentBox<Mpuu> mpuuBox = getModel().<Mpuu>getComponentBox(Mpuu.class);
		mpuuBox.addFocus(mpuu);
		mpuuBox.setIsActive(true);

		// Set changed before the cascade, so this box notifies once, after the Tp, Mpuu and Mp
		// boxes have notified.
		notifyObservers();
	}
	
}
