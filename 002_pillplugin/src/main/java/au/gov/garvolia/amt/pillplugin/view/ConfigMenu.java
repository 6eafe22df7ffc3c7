/*
 * Builds a popup menu that edits a ModelConfig directly, with submenus for description type,
 * composite pack visibility, allowed statuses, view positions and lookup direction. Each item's
 * starting state is read from the config once, when the menu is built, and each item's action
 * listener writes its choice back through the matching setter. Radio items in one submenu share a
 * ButtonGroup, so at most one is selected, while the two pack options are independent check boxes.
 * addTo attaches a menu to any component so that it opens at the pointer on the platform's popup
 * gesture.
 */
package au.gov.garvolia.amt.pillplugin.view;

import au.gov.garvolia.amt.pillplugin.model.ModelConfig;
import au.gov.garvolia.amt.pillplugin.model.ModelConfig.DescriptionType;
import au.gov.garvolia.amt.pillplugin.model.ModelConfig.LookupDirection;
import au.gov.garvolia.helper.HelperConfig.AllowedStatuses;
import au.gov.garvolia.helper.HelperConfig.ViewPositions;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class ConfigMenu extends JPopupMenu {
	
	private static final long serialVersionUID = 1L;
    
    /**
     * One group per set of mutually exclusive radio items, kept for the life of the menu.
     */
    private final ButtonGroup descTypeGroup = new ButtonGroup();	            
    private final ButtonGroup allowedStatusGroup = new ButtonGroup();            
    private final ButtonGroup viewPositionGroup = new ButtonGroup();           
    private final ButtonGroup lookupDirectionGroup= new ButtonGroup();

    /**
     * Every listener below writes straight into this object, so changes show wherever else the
     * same config is read.
     */
    private ModelConfig config;


	/**
	 * initComponents reads the config at once, so it must be non-null here.
	 */
	public ConfigMenu(ModelConfig config) {
		this.config = config;
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * form.
	 */
	protected void initComponents() {

		// FSN or PT starts selected to match the config; a config holding any other description
		// type leaves both unselected.
		JMenu descriptionSubMenu = new JMenu("Descriptions");
		add(descriptionSubMenu);

        final JRadioButtonMenuItem useFsnDescType = new JRadioButtonMenuItem("Show Fully Specified Name");
        useFsnDescType.setSelected(config.getShowDescriptionType() == DescriptionType.FSN);
        descTypeGroup.add(useFsnDescType);
        descriptionSubMenu.add(useFsnDescType);
        useFsnDescType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                // The isSelected check means the config is written only for the item now chosen.
                // Clicking an item that is already selected leaves it selected, so the same value
                // is written again.
                if (useFsnDescType.isSelected()) {
                	config.setShowDescriptionType(DescriptionType.FSN);
                }
            }
        });

        final JRadioButtonMenuItem usePtDescType = new JRadioButtonMenuItem("Show Preferred Term");
        usePtDescType.setSelected(config.getShowDescriptionType() == DescriptionType.PT);
        descTypeGroup.add(usePtDescType);
        descriptionSubMenu.add(usePtDescType);
        usePtDescType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                if (usePtDescType.isSelected()) {
                	config.setShowDescriptionType(DescriptionType.PT);
                }
            }
        });

        JMenu compositePacksSubMenu = new JMenu("Composite packs");
        add(compositePacksSubMenu);

        // The check boxes are not grouped, so both, one or neither pack kind can be enabled. Each
        // click writes the box's new checked state, true or false.
        final JCheckBoxMenuItem showComponentPacks = new JCheckBoxMenuItem("Show component packs");
        showComponentPacks.setSelected(config.getShowComponentPacks());
        compositePacksSubMenu.add(showComponentPacks);
        showComponentPacks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
            	config.setShowComponentPacks(showComponentPacks.isSelected());
           }
        });
                      
        final JCheckBoxMenuItem showSubPacks = new JCheckBoxMenuItem("Show sub packs");
        showSubPacks.setSelected(config.getShowSubPacks());
        compositePacksSubMenu.add(showSubPacks);
        showSubPacks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
            	config.setShowSubPacks(showSubPacks.isSelected());
           }
        });
        
        JMenu statusesSubMenu = new JMenu("Allowed statuses");
        add(statusesSubMenu);
        
        // Allowed statuses have three choices, and the config value picks which one starts
        // selected.
        final JRadioButtonMenuItem useProfileStatuses = new JRadioButtonMenuItem("Use current user profile");
        useProfileStatuses.setSelected(config.getUseAllowedStatuses() == AllowedStatuses.PROFILE);
        allowedStatusGroup.add(useProfileStatuses);
        statusesSubMenu.add(useProfileStatuses);
        useProfileStatuses.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                if (useProfileStatuses.isSelected()) {
                	config.setUseAllowedStatuses(AllowedStatuses.PROFILE);
                }
            }
        });

        final JRadioButtonMenuItem useAllActiveStatuses = new JRadioButtonMenuItem("Show all active status");
        // Which statuses ALL_ACTIVE and ALL admit is up to the code that reads the config; this
        // menu only records the choice.
        useAllActiveStatuses.setSelected(config.getUseAllowedStatuses() == AllowedStatuses.ALL_ACTIVE);
        allowedStatusGroup.add(useAllActiveStatuses);
        statusesSubMenu.add(useAllActiveStatuses);
        useAllActiveStatuses.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                if (useAllActiveStatuses.isSelected()) {
                	config.setUseAllowedStatuses(AllowedStatuses.ALL_ACTIVE);
                }
            }
        });
        
        final JRadioButtonMenuItem useAllStatuses = new JRadioButtonMenuItem("Show all statuses (including inactive)");
        useAllStatuses.setSelected(config.getUseAllowedStatuses() == AllowedStatuses.ALL);
        allowedStatusGroup.add(useAllStatuses);
        statusesSubMenu.add(useAllStatuses);
        useAllStatuses.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                if (useAllStatuses.isSelected()) {
                	config.setUseAllowedStatuses(AllowedStatuses.ALL);
                }
            }
        });
        
        JMenu viewPositionsSubMenu = new JMenu("View positions");
        add(viewPositionsSubMenu);

        // View positions choose between the user profile and all positions.
        final JRadioButtonMenuItem useProfileViewPositions = new JRadioButtonMenuItem("Use current user profile");
        useProfileViewPositions.setSelected(config.getUseViewPositions() == ViewPositions.PROFILE);
        viewPositionGroup.add(useProfileViewPositions);
        viewPositionsSubMenu.add(useProfileViewPositions);
        useProfileViewPositions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                if (useProfileViewPositions.isSelected()) {
                	config.setUseViewPositions(ViewPositions.PROFILE);
                }
            }
        });
        
        final JRadioButtonMenuItem useAllViewPositions = new JRadioButtonMenuItem("View all positions");
        useAllViewPositions.setSelected(config.getUseViewPositions() == ViewPositions.ALL);
        viewPositionGroup.add(useAllViewPositions);
        viewPositionsSubMenu.add(useAllViewPositions);
        useAllViewPositions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                if (useAllViewPositions.isSelected()) {
                	config.setUseViewPositions(ViewPositions.ALL);
                }
            }
        });
        
        JMenu lookupDirectionSubMenu = new JMenu("Lookup direction");
        add(lookupDirectionSubMenu);

        // Here the button joins its group before its selected state is set, unlike the other radio
        // items; with no other member yet selected, the result is the same.
        final JRadioButtonMenuItem useForwardLookup = new JRadioButtonMenuItem("Forward");
        lookupDirectionGroup.add(useForwardLookup);
        useForwardLookup.setSelected(config.getUseLookupDirection() == LookupDirection.FORWARDS);
        lookupDirectionSubMenu.add(useForwardLookup);
        useForwardLookup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                if (useForwardLookup.isSelected()) {
                	config.setUseLookupDirection(LookupDirection.FORWARDS);
                }
            }
        });
        
        final JRadioButtonMenuItem useReverseLookup = new JRadioButtonMenuItem("Reverse");
        useReverseLookup.setSelected(config.getUseLookupDirection() == LookupDirection.REVERSE);
        lookupDirectionGroup.add(useReverseLookup);
        lookupDirectionSubMenu.add(useReverseLookup);
        useReverseLookup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                if (useReverseLookup.isSelected()) {
                	config.setUseLookupDirection(LookupDirection.REVERSE);
                }
            }
        });
        // The Reverse item is still built, grouped and wired, and starts selected when the config
        // holds REVERSE, but it is disabled so the user cannot pick it from this menu.
        useReverseLookup.setEnabled(false);
	}
	
    /**
     * Uses a mouse listener rather than setComponentPopupMenu, so one menu instance can be
     * attached to several components.
     */
    public static void addTo(Component component, final ConfigMenu menu) {
    	component.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // isPopupTrigger is true on the press on some platforms and on the release on
                // others, so both events are checked.
                if (e.isPopupTrigger())
                    showMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger())
                    showMenu(e);
            }

            private void showMenu(MouseEvent e) {
                // Coordinates are relative to the component that received the event, so the menu
                // opens at the pointer.
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        });
    	
    }
}
