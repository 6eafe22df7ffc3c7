/*
 * Keeps a Swing list model in step with a ComponentBox: it fills itself from the box at
 * construction and, on each notification from the box, clears and refills itself on the Swing
 * event thread. Entries are ordered by kind through a TreeSet whose comparator puts plain
 * components first, then component packs, then sub packs.
 */
package au.gov.garvolia.amt.pillplugin.view;

import au.gov.garvolia.amt.pillplugin.model.ComponentBox;
import au.gov.garvolia.domain.amt.components.AmtComponent;
import au.gov.garvolia.domain.amt.components.AmtComponentHelper;

import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * List model for lists of AmtComponent instances whose model comes from a ComponentBox.
 */
public class ComponentListModel extends DefaultListModel implements Observer {

	private static final long serialVersionUID = 1L;

	ComponentBox<? extends AmtComponent> modelBox;

	public ComponentListModel(ComponentBox<? extends AmtComponent> modelBox) {
		this.modelBox = modelBox;
		modelBox.addObserver(this);
		// The first fill runs on the constructing thread; later ones go through update.
		refresh();
	}

	@Override
	public void update(Observable o, Object arg) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				refresh();
			}

		});
	}

	private void refresh() {
		clear();
		OrderedSet components = new OrderedSet();

		// Items of equal rank keep the order getComponents gives them. A tie compares the new item
		// as greater, so the TreeSet places it after the existing ones.
		components.addAll(modelBox.getComponents());
		for (AmtComponent concept : components) {
			this.addElement(concept);
		}
	}
	
	protected class OrderedSet extends TreeSet<AmtComponent>{
		private static final long serialVersionUID = 1L;

		public OrderedSet() {
			super(new ComponentComparator());
		}
	}
	
	protected class ComponentComparator implements Comparator<AmtComponent> {

		@Override
		public int compare(AmtComponent o1, AmtComponent o2) {
			int rank;
			
			// Example: a sub pack (rank 3) against a plain component (rank 1) gives 2, so the sub
			// pack sorts after it.
			rank = rank(AmtComponentHelper.isComponentPack(o1), AmtComponentHelper.isSubPack(o1)) - 
				rank(AmtComponentHelper.isComponentPack(o2), AmtComponentHelper.isSubPack(o2));
			
			// never report equality, so components of the same rank are all kept
			if (rank == 0) {
				rank = 1;
			}
			return rank;
		}

		private int rank(boolean isCompPack, boolean isSubPack) {
			
			if ((!isCompPack) && (!isSubPack)) {
				return 1;
			} 

			// A component that is both a component pack and a sub pack ranks 2.
			if (isCompPack) {
				return 2;
			}

			return 3;
		}

	}
}
