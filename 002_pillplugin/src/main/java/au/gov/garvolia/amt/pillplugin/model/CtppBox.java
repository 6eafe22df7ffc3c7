/*
 * Fills the Ctpp box with a focus pack and cascades into other boxes through their addFocus
 * methods: the pack's Tp, its Mpp (which goes on to fill Mpuu and Mp), each of its Tpuu and each
 * Tpp, marking each of those boxes active. Related component packs and subpacks join this box
 * alone, without cascading, when the shared ModelConfig flags allow.
 */
package au.gov.garvolia.amt.pillplugin.model;

import au.gov.garvolia.domain.amt.components.Ctpp;
import au.gov.garvolia.domain.amt.components.Mpp;
import au.gov.garvolia.domain.amt.components.Tp;
import au.gov.garvolia.domain.amt.components.Tpp;
import au.gov.garvolia.domain.amt.components.Tpuu;

import java.util.HashSet;

public class CtppBox extends ComponentBox<Ctpp> {
	
	protected CtppBox(AmtComponentModel model) {
		super(model);
		components = new HashSet<Ctpp>();
	}

	protected void addFocus(Ctpp component) {
		if (component == null) {
			return;
		}
		
		addComponent(component);
		// Marking changed before the cascade lets the final notifyObservers fire even when
		// addComponent only merged a repeat.
		setChanged();
		
		ComponentBox<Tp> tpBox = getModel().<Tp>getComponentBox(Tp.class);
		tpBox.addFocus(component.getTp());
		tpBox.setIsActive(true);
		
		ComponentBox<Mpp> mppBox = getModel().<Mpp>getComponentBox(Mpp.class);
		mppBox.addFocus(component.getMpp());
		mppBox.setIsActive(true);
		
		ComponentBox<Tpuu> tpuuBox = getModel().<Tpuu>getComponentBox(Tpuu.class);
		for (Tpuu tpuu : component.getTpuu()) {
			tpuuBox.addFocus(tpuu);
		}
		tpuuBox.setIsActive(true);
		
		ComponentBox<Tpp> tppBox = getModel().<Tpp>getComponentBox(Tpp.class);
		for (Tpp tpp : component.getTpp()) {
			tppBox.addFocus(tpp);
		}
		tppBox.setIsActive(true);
		
		if (getModel().getConfig().getShowComponentPacks()) {
			for (Ctpp compPack : component.getComponentPacks()) {
				addComponent(compPack);
			}
		}
		
		if (getModel().getConfig().getShowSubPacks()) {
			for (Ctpp subPack : component.getSubPacks()) {
				addComponent(subPack);					
			}
		}
		
		notifyObservers();
	}

}
