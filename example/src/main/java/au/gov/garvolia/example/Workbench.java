package au.gov.garvolia.example;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.dwfa.ace.api.ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_ModelTerminologyList;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.MemoryTermFactory;
import org.dwfa.ace.api.TerminologyLoader;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.ace.task.commit.AlertToDataConstraintFailure;
import org.dwfa.bpa.process.BusinessProcess;
import org.dwfa.bpa.process.Worker;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.tapi.TerminologyException;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dataconstraint.historyrefset.HistoryRefsetDataConstraint;
import au.gov.garvolia.amt.pillplugin.PillPlugin;

/**
 * Does the workbench's part for the plug-in, with the stand-in host: loads a terminology, sets the
 * frame's hierarchy selection and list view, then runs a process (or tasks) with the given process
 * properties and prints what came of it, or shows the pill plugin focused on a concept.
 * <pre>
 * Workbench TERMS [-s NAME] [-l NAME,NAME] [-p KEY=VALUE]... [--show] [--commit REFSET [--fix]]
 *           (FILE.bp | TASK [name=value]...)...
 * Workbench TERMS --pill NAME
 * </pre>
 * A VALUE is text, or bool:true, uuid:NAME, concept:NAME, uuids:NAME,NAME (a comma-separated text of
 * UUIDs) or map: (an empty map). A TASK is a class name, taken from au.gov.garvolia.amt.task if
 * not found as given.
 * <p>
 * With --commit, the process's changes are then committed as the workbench commits them: each
 * uncommitted member of the history refset REFSET goes through the history refset test first, and
 * an ERROR refuses the commit; --fix takes each alert's first fix before the commit is tried again.
 * The JVM ends once the run is over (with --show, once the window is closed), with 0, or 1 when the
 * process failed; with --pill it runs on until the plugin's window is closed.
 */
public class Workbench {
	/**
	 * The cast holds only while LocalVersionedTerminology.get() gives a MemoryTermFactory.
	 * ConfigAceFrame reads the same instance, and the tests read this field after run.
	 */
	static final MemoryTermFactory terminology = (MemoryTermFactory) LocalVersionedTerminology.get();
	static final TerminologyLoader terms = new TerminologyLoader(TopTaxonomy.Concept.class);

	public static void main(String[] args) throws Exception {
		int code = run(args);
		// Only --pill gives -1, which leaves the JVM running for the plugin's window.
		if (code >= 0) {
			System.exit(code);
		}
	}

	/** Does what main does, short of ending the JVM: the exit code, or -1 while the pill plugin shows. */
	static int run(String[] args) throws Exception {
		for (TopTaxonomy.Concept constant : TopTaxonomy.Concept.values()) {
			terms.concept(constant.name()); // the AMT's own concepts are in every AMT terminology
		}
		// args[0] is always the terminology file; with no arguments this throws
		// ArrayIndexOutOfBoundsException.
		terms.load(new FileReader(args[0]));
		// Made after loading, because its constructor looks up the status and description type
		// concepts and makes itself the terminology's active frame.
		ConfigAceFrame frame = new ConfigAceFrame();
		Worker worker = new Worker();
		worker.writeAttachment(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name(), frame);
		Logger log = worker.getLogger();
		// Log messages go to standard output as bare text only, which is where the tests read
		// them.
		log.setUseParentHandlers(false);
		log.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
		BusinessProcess process = new BusinessProcess();
		Map<String, Object> properties = new LinkedHashMap<String, Object>();
		boolean show = false;
		String commitRefset = null;
		boolean fix = false;
		// Options are read in order. -s, -l, -p, --commit and --pill each take the next argument,
		// and a missing one throws ArrayIndexOutOfBoundsException.
		for (int i = 1; i < args.length; i++) {
			String arg = args[i];
			int equals = arg.indexOf('=');
			if (arg.equals("-s")) {
				frame.setHierarchySelection(terms.concept(args[++i]));
			} else if (arg.equals("-l")) {
				for (String name : args[++i].split(",")) {
					((I_ModelTerminologyList) frame.getBatchConceptList().getModel()).addElement(terms.concept(name));
				}
			} else if (arg.equals("-p")) {
				// Splits at the first '=': "A: CONCEPT_UUID=uuid:MPUU1" stores the key "A:
				// CONCEPT_UUID". An argument with no '=' throws StringIndexOutOfBoundsException.
				equals = args[++i].indexOf('=');
				properties.put(args[i].substring(0, equals), value(args[i].substring(equals + 1)));
			} else if (arg.equals("--show")) {
				show = true;
			} else if (arg.equals("--commit")) {
				commitRefset = args[++i];
			} else if (arg.equals("--fix")) {
				fix = true;
			} else if (arg.equals("--pill")) {
				// Returns at once, so later arguments are ignored and no task or process is run.
				PillPlugin pill = new PillPlugin();
				pill.setFocusConcept(terms.nid(args[++i]));
				pill.displayStandalone();
				return -1;
			} else if (arg.endsWith(".bp")) {
				// The loaded process replaces the current one and drops any tasks named before the
				// file. The -p properties survive because they are set after the loop.
				process = (BusinessProcess) process.getObjectFromURL(new File(arg).toURI().toURL());
			} else if (equals > 0) {
				List<AbstractTask> tasks = process.getTasks();
				BusinessProcess.setBeanProperty(tasks.get(tasks.size() - 1), arg.substring(0, equals), arg.substring(equals + 1));
			} else {
				process.getTasks().add(task(arg));
			}
		}
		for (Map.Entry<String, Object> property : properties.entrySet()) {
			process.setProperty(property.getKey(), property.getValue());
		}
		// The count is 1 only with --show; it is counted down when the closed window fires
		// windowClosed.
		CountDownLatch closed = new CountDownLatch(show ? 1 : 0);
		if (show) {
			SwingUtilities.invokeAndWait(() -> {
				JFrame window = new JFrame("Workbench (stand-in)");
				window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				window.addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent e) {
						closed.countDown();
					}
				});
				JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(frame.getSignpostPanel()),
						new JScrollPane(frame.getBatchConceptList()));
				split.setDividerLocation(950);
				window.add(split);
				window.setSize(1200, 750);
				window.setVisible(true);
			});
		}
		boolean failed = false;
		// Any failure is printed rather than thrown, so the state is still reported and the exit
		// code is 1.
		try {
			process.execute(worker);
		} catch (Exception e) {
			failed = true;
			e.printStackTrace(System.out);
		}
		report(process, frame);
		if (show) {
			// Reports again after the window closes, to show what was done in it.
			closed.await();
			report(process, frame);
		}
		// A failed process is never committed.
		if (failed) {
			return 1;
		}
		if (commitRefset != null) {
			commit(terms.nid(commitRefset), fix);
		}
		return 0;
	}

	/**
	 * Hands each uncommitted member of the refset to the history refset test, for a commit, and
	 * prints its alerts. With no ERROR the terminology is committed; else, with fix, each alert's
	 * first fix is taken and the commit tried again.
	 */
	static void commit(int refsetNid, boolean fix) throws Exception {
		HistoryRefsetDataConstraint test = new HistoryRefsetDataConstraint();
		test.setForCommit(true);
		List<AlertToDataConstraintFailure> alerts = new ArrayList<AlertToDataConstraintFailure>();
		// Only members of this refset are tested; other uncommitted components go into the commit
		// unchecked.
		for (Object component : terminology.getUncommitted()) {
			if (component instanceof I_ThinExtByRefVersioned
					&& ((I_ThinExtByRefVersioned) component).getRefsetId() == refsetNid) {
				alerts.addAll(test.validate((I_ThinExtByRefVersioned) component));
			}
		}
		boolean refused = false;
		for (AlertToDataConstraintFailure alert : alerts) {
			System.out.println(alert.getAlertType() + ": " + alert.getAlertMessage() + " Concept: "
					+ text(alert.getConceptWithAlert()) + ". Fix options: " + alert.getFixOptions());
			// One ERROR refuses the commit; other alert types on their own do not.
			refused |= alert.getAlertType() == AlertToDataConstraintFailure.ALERT_TYPE.ERROR;
		}
		// Takes the first fix of every alert, not only of the ERRORs, so each alert needs at least
		// one fix option.
		if (refused && fix) {
			for (AlertToDataConstraintFailure alert : alerts) {
				System.out.println("Fix: " + alert.getFixOptions().get(0));
				alert.getFixOptions().get(0).fix();
			}
			printUncommitted();
			// Retried without fix, so a second refusal prints "Commit refused" instead of looping.
			commit(refsetNid, false);
		} else if (refused) {
			System.out.println("Commit refused: nothing is committed.");
		} else {
			// Commits all uncommitted components, not only the refset's members.
			terminology.commit();
			System.out.println("Committed.");
		}
	}

	static AbstractTask task(String name) throws Exception {
		try {
			// The name is tried as given first. For example, "ctpp.GenerateCTPPPt" falls back to
			// au.gov.garvolia.amt.task.ctpp.GenerateCTPPPt.
			return BusinessProcess.createTask(name);
		} catch (ClassNotFoundException e) {
			return BusinessProcess.createTask("au.gov.garvolia.amt.task." + name);
		}
	}

	static Object value(String text) throws Exception {
		// rest is the text after the first ':'. The prefix is checked on the whole text, so text
		// with no known prefix, colon or not, is returned unchanged.
		String rest = text.substring(text.indexOf(':') + 1);
		if (text.startsWith("bool:")) {
			return Boolean.valueOf(rest);
		} else if (text.startsWith("uuid:")) {
			return uuid(rest);
		} else if (text.startsWith("concept:")) {
			return terms.concept(rest);
		} else if (text.startsWith("uuids:")) {
			List<String> uuids = new ArrayList<String>();
			for (String name : rest.split(",")) {
				// Each name becomes its concept's first UUID: "uuids:A,B" gives "<uuid of A>,<uuid
				// of B>".
				uuids.add(uuid(name).toString());
			}
			return String.join(",", uuids);
		} else if (text.startsWith("map:")) {
			return new HashMap<String, Object>();
		}
		return text;
	}

	static UUID uuid(String name) throws Exception {
		// The concept must have at least one UUID, or the iterator throws NoSuchElementException.
		return terms.concept(name).getUids().iterator().next();
	}

	static void report(BusinessProcess process, ConfigAceFrame frame) throws Exception {
		System.out.println("Properties:");
		// Each attachment key is read back as the property "A: " + key, the same form -p uses.
		for (String key : process.getAttachmentKeys()) {
			System.out.println("  A: " + key + " = " + text(process.getProperty("A: " + key)));
		}
		System.out.println("List view:");
		I_ModelTerminologyList list = (I_ModelTerminologyList) frame.getBatchConceptList().getModel();
		for (int i = 0; i < list.getSize(); i++) {
			System.out.println("  " + text(list.getElementAt(i)));
		}
		System.out.println("Roots:");
		for (int nid : frame.getRoots().getSetValues()) {
			System.out.println("  " + text(terminology.getConcept(nid)));
		}
		printUncommitted();
	}

	static void printUncommitted() throws Exception {
		System.out.println("Uncommitted:");
		for (Object component : terminology.getUncommitted()) {
			System.out.println("  " + text(component));
		}
	}

	/** A concept as its preferred term (its UUID if it has none), a UUID with its concept's term. */
	static String text(Object value) throws Exception {
		if (value instanceof I_GetConceptData) {
			I_GetConceptData concept = (I_GetConceptData) value;
			// Empty initial text falls back to the concept's first UUID.
			return concept.getInitialText().isEmpty() ? concept.getUids().iterator().next().toString()
					: concept.getInitialText();
		} else if (value instanceof UUID) {
			try {
				// A UUID with no concept makes getConcept throw, so it is printed bare.
				return value + " (" + text(terminology.getConcept((UUID) value)) + ")";
			} catch (Exception e) {
				return value.toString();
			}
		} else if (value instanceof I_ThinExtByRefVersioned) {
			I_ThinExtByRefVersioned member = (I_ThinExtByRefVersioned) value;
			// The refset concept must exist; only the member's component may be missing.
			String text = "member of " + text(terminology.getConcept(member.getRefsetId()));
			try {
				return text + " on " + text(terminology.getConcept(member.getComponentId()));
			} catch (TerminologyException e) {
				return text; // a member on a relationship or a description
			}
		}
		return String.valueOf(value);
	}
}
