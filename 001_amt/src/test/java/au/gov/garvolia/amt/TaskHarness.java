package au.gov.garvolia.amt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

import org.dwfa.ace.api.ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_ModelTerminologyList;
import org.dwfa.ace.api.TerminologyLoader;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.BusinessProcess;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.Worker;
import org.dwfa.bpa.tasks.AbstractTask;
import org.junit.Before;

/**
 * Runs tasks as the workbench does: a frame config attached to a worker, a fresh process, each
 * task made from its BeanInfo and its properties set through their editors. Each test class runs
 * in its own JVM, so it has a terminology of its own.
 */
public abstract class TaskHarness {
	/**
	 * Static, so every test in a class shares one terminology; each class gets its own JVM.
	 */
	protected static final TerminologyLoader terms = new TerminologyLoader(TopTaxonomy.Concept.class);

	static {
		// the code looks up every top concept and type by its UUIDs: they exist from the start
		try {
			// Every top concept exists before any test, because tasks resolve them by UUID.
			for (TopTaxonomy.Concept constant : TopTaxonomy.Concept.values()) {
				terms.concept(constant.name());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected ConfigAceFrame frame;
	protected Worker worker;
	protected BusinessProcess process;

	@Before
	public void setUpWorkbench() throws Exception {
		// A fresh frame, worker and process for each test, so roots and properties never carry
		// over.
		frame = new ConfigAceFrame();
		worker = new Worker();
		// The same key that AbstractAddRoots reads the frame config from.
		worker.writeAttachment(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name(), frame);
		process = new BusinessProcess();
	}

	/** Adds statements to the terminology (see TerminologyLoader). */
	protected static void load(String... lines) throws Exception {
		terms.load(String.join("\n", lines));
	}

	protected static I_GetConceptData concept(String name) throws Exception {
		return terms.concept(name);
	}

	protected static UUID uuid(String name) throws Exception {
		// Only the concept's first UUID is used.
		return concept(name).getUids().iterator().next();
	}

	/** Makes the task, sets "name=value" properties through its BeanInfo and evaluates it. */
	protected Condition run(Class<? extends AbstractTask> taskClass, String... settings) throws Exception {
		// Each run builds a new task instance.
		return task(taskClass, settings).evaluate(process, worker);
	}

	/** As run, but the task is saved and loaded again, as in a saved process, before it runs. */
	protected Condition runReloaded(Class<? extends AbstractTask> taskClass, String... settings) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream flushes it before the bytes are read back.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(task(taskClass, settings));
		}
		// Goes through the task's own writeObject and readObject, so their version handling is
		// exercised.
		return ((AbstractTask) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject())
				.evaluate(process, worker);
	}

	private static AbstractTask task(Class<? extends AbstractTask> taskClass, String... settings) throws Exception {
		AbstractTask task = BusinessProcess.createTask(taskClass.getName());
		for (String setting : settings) {
			// The split is at the first '=', so "prompt=a=b" sets prompt to "a=b". A setting
			// without '=' gives -1 here and the substring call throws.
			int equals = setting.indexOf('=');
			BusinessProcess.setBeanProperty(task, setting.substring(0, equals), setting.substring(equals + 1));
		}
		return task;
	}

	protected I_ModelTerminologyList listView() {
		// The model behind the frame's batch concept list.
		return (I_ModelTerminologyList) frame.getBatchConceptList().getModel();
	}

	protected void select(String name) throws Exception {
		// Sets the frame's hierarchy selection to the named concept.
		frame.setHierarchySelection(concept(name));
	}
}
