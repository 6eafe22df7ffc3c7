/*
 * Workflow task that shows a yes/no dialog with a configurable prompt so the process can branch on
 * the answer. evaluate returns TRUE for yes and FALSE otherwise. The prompt text is a bean
 * property that writeObject and readObject persist.
 */
package au.gov.garvolia.amt.task;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = {@Spec(directory = "tasks/amt/dependencies", type = BeanType.TASK_BEAN)})
public class PromptForYesOrNo extends AbstractTask {

    private static final long serialVersionUID = 1L;
    private static final int dataVersion = 1;
    private String prompt = "Enter prompt text";

    // The layout is a version int followed by the prompt; readObject reads them in the same order.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
        out.writeObject(prompt);
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        @SuppressWarnings("unused")
		int objDataVersion = in.readInt();
            prompt = (String) in.readObject();
    }

    @Override
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
        try {
            // A temporary frame parents the modal dialog and is disposed once the answer returns.
            JFrame parentFrame = new JFrame();
            JPanel promptPane = new JPanel(new SpringLayout());
            parentFrame.getContentPane().add(promptPane);
            int action = JOptionPane.showOptionDialog(parentFrame, prompt, "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
            parentFrame.dispose();
            // Closing the dialog gives CLOSED_OPTION, which, like NO_OPTION, yields FALSE.
            if (action == JOptionPane.YES_OPTION)
                return Condition.TRUE;
            else
                return Condition.FALSE;
        } catch (Exception e) {
            throw new TaskFailedException(e);
        }
    }

    @Override
    public void complete(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
    }

    @Override
    public Collection<Condition> getConditions() {
        // The conditional-test condition set, to go with the TRUE or FALSE result of evaluate.
        return AbstractTask.CONDITIONAL_TEST_CONDITIONS;
    }

	public int[] getDataContainerIds() {
		return new int[] {};
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
}
