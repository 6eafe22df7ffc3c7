/*
 * Runs a workflow step that asks the user which AMT product types to include in a dependency
 * search. evaluate opens a modal dialog in which each check box maps a label to a type code and
 * keeps a shared set of codes up to date. When the dialog closes without Cancel, the set is stored
 * in the process property named by productSetPropName and the task continues; Cancel ends the item
 * instead. Only the property name is serialized, behind a version number.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dwfa.ace.task.ProcessAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Lists this class under the tasks/amt/dependencies directory as a task bean.
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/dependencies", type = BeanType.TASK_BEAN) })
public class ConfigureProductSet extends AbstractTask {

	private static final long serialVersionUID = 1L;

	// writeObject writes this value first, and readObject rejects any stream whose leading int
	// differs, so changing the serialized fields needs a new number and matching read logic.
	private static final int dataVersion = 1;

	// Holds the name of the process property that receives the chosen set of type codes; it
	// defaults to the PRODUCT_SET attachment key and can be changed through the bean setter.
	private String productSetPropName = ProcessAttachmentKeys.PRODUCT_SET.getAttachmentKey();

	// Writes only the version and the property name, so these two values are the whole persisted
	// state of the task.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(productSetPropName);
	}

	// Reads the fields in the same order writeObject wrote them and fails with IOException on any
	// other version.
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int objDataVersion = in.readInt();
		if (objDataVersion == dataVersion) {
			productSetPropName = (String) in.readObject();
		} else {
			throw new IOException("Can't handle dataversion: " + objDataVersion);
		}
	}

	// Nothing to do here, because evaluate both gathers and stores the result.
	public final void complete(I_EncodeBusinessProcess bp, I_Work worker) throws TaskFailedException {
	}

	// setVisible blocks because the dialog is modal, so the checks below run only after it is
	// disposed. Centring example: on a 1920x1080 screen, a 400x300 dialog is placed at (760, 390).
	public final Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		try {
			Dialog dialog = new Dialog();
			dialog.setup();
			dialog.pack();
			dialog.setResizable(false);
			dialog.setModal(true);

			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension screenSize = toolkit.getScreenSize();
			int x = (screenSize.width - dialog.getWidth()) / 2;
			int y = (screenSize.height - dialog.getHeight()) / 2;
			dialog.setLocation(x, y);

			dialog.setVisible(true);
			// Only the Cancel button clears proceed. OK, Enter, Escape and the window close button
			// all dispose with proceed still true, so each stores the current set and continues.
			if (dialog.isProceed()) {
				// The stored value is the dialog's own HashSet of Integer type codes.
				process.setProperty(productSetPropName, dialog.getProductSet());
				return Condition.CONTINUE;
			} else {
				return Condition.ITEM_CANCELED;
			}
		} catch (IllegalArgumentException e) {
			// The checked exceptions here can only come from process.setProperty; each of them,
			// and any IllegalArgumentException, is wrapped as a TaskFailedException.
			throw new TaskFailedException(e);
		} catch (IntrospectionException e) {
			throw new TaskFailedException(e);
		} catch (IllegalAccessException e) {
			throw new TaskFailedException(e);
		} catch (InvocationTargetException e) {
			throw new TaskFailedException(e);
		}
	}

	@Override
	public Collection<Condition> getConditions() {
		// Matches the two outcomes evaluate can return.
		return CONTINUE_CANCEL;
	}

	// The task reads and writes no data containers, only the process property.
	public int[] getDataContainerIds() {
		return new int[] {};
	}

	public String getProductSetPropName() {
		return productSetPropName;
	}

	public void setProductSetPropName(String productSetPropName) {
		this.productSetPropName = productSetPropName;
	}
	
	// Holds the selection state that evaluate reads once the dialog has been disposed.
	class Dialog extends JDialog {

		private static final long serialVersionUID = -3420864273996880908L;

		/**
		 * Each ProductSetCheckBox adds its code as it is created, so all ten codes start selected;
		 * the boxes' listeners then keep the set in step.
		 */
		private HashSet<Integer> productSet = new HashSet<Integer>();
		
		/**
		 * Starts true, and only the Cancel button sets it to false.
		 */
		private boolean proceed = true;

		public HashSet<Integer> getProductSet() {
			return productSet;
		}

		public boolean isProceed() {
			return proceed;
		}

		public void setup() {
			// Content pane ****************************
			JPanel contentPane = new JPanel();
			contentPane.setLayout(new GridBagLayout());
			this.setTitle("Configure Product Set");
			this.setContentPane(contentPane);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridwidth = 1;
			gbc.ipadx = 20;
			gbc.ipady = 20;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = new Insets(10, 10, 10, 10);

			JLabel heading = new JLabel("<html>Please select the set of product<br>dependencies you would like to find?", SwingConstants.CENTER);
			contentPane.add(heading, gbc);
			
			gbc.gridx = 0;
			gbc.gridy = 1;
			JPanel productSetPanel = new JPanel();
			// Zero rows with two columns lets the grid grow by as many rows as the boxes need.
			productSetPanel.setLayout(new GridLayout(0, 2));
			contentPane.add(productSetPanel, gbc);

			// the second argument is the AMT concept type code
			JCheckBox mp = new ProductSetCheckBox("MP", 9);
			// GridLayout ignores the constraints object, so the boxes fill two columns in the
			// order they are added. For example, unchecking TPP and CTPP leaves the codes {4, 5,
			// 6, 7, 9, 11, 12, 13}.
			productSetPanel.add(mp, gbc);
			
			JCheckBox mpuu = new ProductSetCheckBox("MPUU", 7);
			productSetPanel.add(mpuu, gbc);
			
			JCheckBox mpp = new ProductSetCheckBox("MPP", 11);
			productSetPanel.add(mpp, gbc);

			JCheckBox mpuusai = new ProductSetCheckBox("MPUUSAI", 13);
			productSetPanel.add(mpuusai, gbc);
			
			JCheckBox mhm = new ProductSetCheckBox("MHM", 12);
			productSetPanel.add(mhm, gbc);

			JCheckBox tpuu = new ProductSetCheckBox("TPUU", 4);
			productSetPanel.add(tpuu, gbc);
			
			JCheckBox tpp = new ProductSetCheckBox("TPP", 2);
			productSetPanel.add(tpp, gbc);
			
			JCheckBox ctpp = new ProductSetCheckBox("CTPP", 1);
			productSetPanel.add(ctpp, gbc);

			JCheckBox tpuupi = new ProductSetCheckBox("TPUUPI", 6);
			productSetPanel.add(tpuupi, gbc);

			JCheckBox tht = new ProductSetCheckBox("THT", 5);
			productSetPanel.add(tht, gbc);
			
			gbc.gridx = 0;
			gbc.gridy = 2;
			JPanel buttonPanel = new JPanel();
			contentPane.add(buttonPanel, gbc);

			JButton okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			buttonPanel.add(okButton);
			// Makes Enter trigger OK.
			this.getRootPane().setDefaultButton(okButton);

			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					proceed = false;
					dispose();
				}
			});
			buttonPanel.add(cancelButton);

			// Closing the window goes through the listener below, which disposes without touching
			// proceed, so closing counts as OK.
			this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					dispose();
				}
			});

			// Escape also disposes with proceed left true, so it acts like OK rather than Cancel.
			contentPane.registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		}

		/**
		 * Each box starts checked and adds its code when constructed. Its listener re-adds or
		 * removes the code on every state change, and repeated adds are harmless because the set
		 * is a HashSet.
		 */
		class ProductSetCheckBox extends JCheckBox {

			public ProductSetCheckBox(String text, final Integer code) {
				super(text, true);
				productSet.add(code);
				this.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						if (isSelected()) productSet.add(code);
						else productSet.remove(code);
					}
				});
			}

            private static final long serialVersionUID = 8431027275663378287L;

		};
	}

}
