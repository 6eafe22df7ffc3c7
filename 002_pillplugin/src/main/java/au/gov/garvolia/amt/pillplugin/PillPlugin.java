package au.gov.garvolia.amt.pillplugin;

import au.gov.garvolia.amt.pillplugin.model.AmtComponentModel;
import au.gov.garvolia.amt.pillplugin.view.ModelView;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * AMT Tool that displays AMT concepts and their related components.<p/>
 * 
 * This is the top level class that wraps the model and view classes and provides
 * an entry point for initiating instances of the Tool.
 * @see AmtComponentModel class
 * @see ModelView class
 *
 */
public class PillPlugin {

	/////////////////////////////////////////////////////////////////////////////
	// Fields
	/////////////////////////////////////////////////////////////////////////////
	
	private AmtComponentModel model = new AmtComponentModel();
	/**
	 * The view is built from the same model instance, so focus changes made through this class
	 * reach the embedded or standalone view.
	 */
	private ModelView modelView = new ModelView(model);
	
	
	/////////////////////////////////////////////////////////////////////////////
	// Methods
	/////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Retrieves the {@link AmtComponentModel}.
	 * @return The data model.
	 */
	public AmtComponentModel getModel() {
		return model;
	}
	
	/**
	 * Retrieves the view component for embedding into a GUI. Use {@code displayStandalone()} to
	 * launch in a standalone GUI instead.
	 * @return The view for plugin. 
	 */
	public ModelView getView() {
		return modelView;
	}
	
	/**
	 * Sets the focus of the tool onto a particular concept.
	 * @param conceptNid ID of the concept to focus on.
	 */
	public void setFocusConcept(int conceptNid) {
		model.setFocusConcept(conceptNid);
	}

	/**
	 * Launch the tool in a standalone window. 
	 * Use {@code getView()} to retrieve the view component for embedding into a GUI instead.
	 * @see #getView()
	 */
	public void displayStandalone() {
		// Swing components must be created and shown on the event dispatch thread, so the frame is
		// built inside invokeLater rather than on the calling thread.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				JFrame frame = new JFrame("AMT Pill Plugin");
				// Closing this window exits the whole JVM, which suits standalone use only;
				// embedded hosts should use getView instead.
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				// The same view instance is added here, so a view already embedded elsewhere would
				// be moved into this frame.
				frame.getContentPane().add(PillPlugin.this.getView());
				frame.pack();
				frame.setVisible(true);
			}
		});		
	}	
}
