/*
 * Lays out seven BoxPanels, one for each AMT component type, each showing the box the model
 * returns for that type. It also adds two empty cells that both open the same configuration popup.
 * The constructor stores the model first and then builds the grid from it, so every panel reads
 * from that one model.
 */
package au.gov.garvolia.amt.pillplugin.view;

import au.gov.garvolia.amt.pillplugin.model.AmtComponentModel;
import au.gov.garvolia.domain.amt.components.Ctpp;
import au.gov.garvolia.domain.amt.components.Mp;
import au.gov.garvolia.domain.amt.components.Mpp;
import au.gov.garvolia.domain.amt.components.Mpuu;
import au.gov.garvolia.domain.amt.components.Tp;
import au.gov.garvolia.domain.amt.components.Tpp;
import au.gov.garvolia.domain.amt.components.Tpuu;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class ModelView extends JPanel {
	/**
	 * Given to both blank cells and to the TPP panel. The grid's preferred size comes from its
	 * largest preferred cell, so with nothing larger it is at least 3*290+2*3 = 876 by 3*143+2*3 =
	 * 435 pixels.
	 */
	private static final Dimension PREFERRED_SIZE = new Dimension(290, 143);

	private static final long serialVersionUID = 1L;
	private BoxPanel mpBoxPanel;
	private BoxPanel tppBoxPanel;
	private BoxPanel mpuuBoxPanel;
	private BoxPanel mppBoxPanel;
	private BoxPanel tpBoxPanel;
	private BoxPanel tpuuBoxPanel;
	private BoxPanel ctppBoxPanel;
	
	private JPanel blankPanel1;
	private JPanel blankPanel2;
	private AmtComponentModel model;


	/**
	 * Creates the view for the given component model.
	 */
	public ModelView(AmtComponentModel model) {
		super();
		// Must be assigned before initComponents, which reads the component boxes and config from
		// it.
		this.model = model;
		initComponents();
		
	}
	
	private void initComponents() {
		this.setName("modelPanel");
		
		// GridLayout fills cells left to right, then top to bottom, in add order. So the add calls
		// below set the rows: MP, TP, blank; then MPUU, TPUU, blank; then MPP, TPP, CTPP.
		setLayout(new GridLayout(3, 3, 3, 3));

		mpBoxPanel = new BoxPanel("MP: Medicinal Product", 
				model.getComponentBox(Mp.class));
		this.add(mpBoxPanel);
		mpBoxPanel.setName("mpBoxPanel");
		
		tpBoxPanel = new BoxPanel("TP: Trade Product", 
				model.getComponentBox(Tp.class));
		this.add(tpBoxPanel);
		tpBoxPanel.setName("tpBoxPanel");

		blankPanel1 = new JPanel();
		this.add(blankPanel1);
		blankPanel1.setName("blankPanel1");
		blankPanel1.setPreferredSize(PREFERRED_SIZE);

		mpuuBoxPanel = new BoxPanel("MPUU: Medicinal Product Unit of Use", 
				model.getComponentBox(Mpuu.class));
		this.add(mpuuBoxPanel);
		mpuuBoxPanel.setName("mpuuBoxPanel");
		
		tpuuBoxPanel = new BoxPanel("TPUU: Trade Product Unit of Use", 
				model.getComponentBox(Tpuu.class));
		this.add(tpuuBoxPanel);
		tpuuBoxPanel.setName("tpuuBoxPanel");

		blankPanel2 = new JPanel();
		this.add(blankPanel2);
		blankPanel2.setName("blankPanel2");
		blankPanel2.setPreferredSize(PREFERRED_SIZE);


		mppBoxPanel = new BoxPanel("MPP: Medicinal Product Pack", 
				model.getComponentBox(Mpp.class));
		this.add(mppBoxPanel);
		mppBoxPanel.setName("mppBoxPanel");

		tppBoxPanel = new BoxPanel("TPP: Trade Product Pack", 
				model.getComponentBox(Tpp.class));
		this.add(tppBoxPanel);
		tppBoxPanel.setName("tppBoxPanel");

		ctppBoxPanel = new BoxPanel("CTPP: Containered Trade Product Pack", 
				model.getComponentBox(Ctpp.class));
		this.add(ctppBoxPanel);
		ctppBoxPanel.setName("ctppBoxPanel");

		tppBoxPanel.setPreferredSize(PREFERRED_SIZE);

		// One popup instance is built from the model's config and attached to both blank cells, so
		// both cells open the same menu.
		ConfigMenu configPopup = new ConfigMenu(model.getConfig());

		ConfigMenu.addTo(blankPanel1, configPopup);
		ConfigMenu.addTo(blankPanel2, configPopup);
	}
}
