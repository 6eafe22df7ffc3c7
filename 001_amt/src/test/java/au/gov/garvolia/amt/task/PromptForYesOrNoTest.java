/*
 * Checks that PromptForYesOrNo answers TRUE for Yes and FALSE for No or a closed dialog. It also
 * checks that the dialog shows the prompt property, or "Enter prompt text" when none is set. It
 * does this by driving the real dialog from a background thread.
 */
package au.gov.garvolia.amt.task;

import static org.junit.Assert.assertEquals;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.dwfa.bpa.process.Condition;
import org.junit.Test;

import au.gov.garvolia.amt.SwingDriver;
import au.gov.garvolia.amt.TaskHarness;

public class PromptForYesOrNoTest extends TaskHarness {
	private Object shown;

	/** When the prompt shows: notes its message, then clicks the button or, given null, closes it. */
	private void answer(String buttonTextKey) {
		// Run blocks while the prompt is open, so the driver has to be waiting before run is
		// called.
		SwingDriver.whenShown(JDialog.class, dialog -> {
			shown = SwingDriver.find(dialog, JOptionPane.class, null).getMessage();
			if (buttonTextKey == null) {
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			} else {
				// The button is found by the look and feel's own label from UIManager, so the test
				// does not depend on the locale's wording.
				SwingDriver.find(dialog, JButton.class, UIManager.getString(buttonTextKey)).doClick();
			}
		});
	}

	@Test(timeout = 30000)
	public void yesIsTrue() throws Exception {
		answer("OptionPane.yesButtonText");
		assertEquals(Condition.TRUE, run(PromptForYesOrNo.class, "prompt=Replace the name?"));
		assertEquals("Replace the name?", shown);
	}

	@Test(timeout = 30000)
	public void noOrClosingIsFalse() throws Exception {
		answer("OptionPane.noButtonText");
		assertEquals(Condition.FALSE, run(PromptForYesOrNo.class));
		assertEquals("Enter prompt text", shown);
		answer(null);
		assertEquals(Condition.FALSE, run(PromptForYesOrNo.class));
	}
}
