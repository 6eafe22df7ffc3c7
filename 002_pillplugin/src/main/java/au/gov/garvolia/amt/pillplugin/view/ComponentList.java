/*
 * A JList of AmtComponent rows that also acts as an I_ContainTermComponent. It reports its current
 * selection as the term component, does nothing when asked to set one and supplies no frame
 * configuration.
 */
package au.gov.garvolia.amt.pillplugin.view;

import au.gov.garvolia.domain.amt.components.AmtComponent;

import javax.swing.JList;
import javax.swing.ListModel;

import org.dwfa.ace.api.I_AmTermComponent;
import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_ContainTermComponent;

/**
 * List of elements that implement AmtComponent.
 */
public class ComponentList extends JList implements I_ContainTermComponent {
	private static final long serialVersionUID = 1L;

	public ComponentList(ListModel listModel) {
		super(listModel);
	}

	/**
	 * Gets the selected AmtComponent.
	 * 
	 * @return the selected AmtComponent, or null.
	 */
	@Override
	public I_AmTermComponent getTermComponent() {
        // A selected value that is not an AmtComponent makes the cast throw ClassCastException.
        return AmtComponent.class.cast(getSelectedValue());
	}

	@Override
	public void setTermComponent(I_AmTermComponent termComponent) {
	}

	@Override
	public I_ConfigAceFrame getConfig() {
		return null;
	}
}
