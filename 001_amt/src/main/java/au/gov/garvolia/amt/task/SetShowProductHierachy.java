/*
 * Builds the product-hierarchy display for the selected concept in the frame's signpost panel, as
 * seven HTML boxes with optional arrows between them. evaluate reads the concept from a process
 * property or the hierarchy selection and finds which of seven box concepts it is an is-a child
 * of. It then fills the boxes in a fixed order, and the concepts listed in one box (the added*
 * maps) become the input for later boxes. createBoxDetailhtml turns each input into table rows
 * through createConceptMap, findPreferedComponentOrder and, when two inputs are given,
 * validateMaps. The helpers read config, termFact, the relationship-type sets and
 * excludedConcepts, so evaluate must set these before any box is built.
 */
package au.gov.garvolia.amt.task;

import au.gov.garvolia.amt.TopTaxonomy.Concept;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Polygon;
import java.awt.SystemColor;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_DescriptionTuple;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.AceTaskUtil;
import org.dwfa.ace.task.ProcessAttachmentKeys;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.tapi.TerminologyException;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Sets the component used to display the amt product hierarchy relating to
 * a particular concept.
 */
@BeanList(specs = { @Spec(directory = "tasks/ace/gui/signpost", type = BeanType.TASK_BEAN) })
public class SetShowProductHierachy extends AbstractTask {

	// Fixed at 1; compatibility between stored forms is handled by dataVersion in writeObject and
	// readObject instead.
	private static final long serialVersionUID = 1;
	// Written first by writeObject; readObject accepts any version up to this one, where version 2
	// added the warning and arrow flags and version 3 added the preferred-name flag.
	private static final int dataVersion = 3;

	// Name of the process property that holds the concept to show; when it is null, evaluate uses
	// the frame's hierarchy selection instead.
	private String propName = ProcessAttachmentKeys.ACTIVE_CONCEPT.getAttachmentKey();
	// When false, validateMaps flags no rows as in error, so no red "missing relationship" cells
	// appear.
	private boolean showWarnings = true;
	// When false, only the seven boxes are laid out and no RelationshipLabel arrows are added.
	private boolean showArrows = true;
	// Chooses the short-label description preference list in getBestDescription when true, and the
	// long-label list when false.
	private boolean showPreferredNames = true;
	// Set to true by multiComponentCheck and only read by validateMaps; nothing in this class sets
	// it back to false, so once set it stays set for this task instance.
	private boolean isMultiComponent = false;
	// Frame configuration read from the worker at the start of each evaluate; every terminology
	// lookup takes its allowed statuses and view positions from here.
	private I_ConfigAceFrame config;
	// Rebuilt by evaluate to hold the root and the seven box concepts; createConceptMap uses it to
	// keep box concepts out of the rows, and getParentBoxConceptText uses it to find a concept's
	// box.
	private HashSet<I_GetConceptData> excludedConcepts;
    // BRIDGERIGHT and BRIDGELEFT draw tall connectors spanning five grid rows, LEFT a horizontal
    // arrow, and UP (the default branch of the switch) a vertical arrow.
    private enum ArrowType {
		BRIDGERIGHT, BRIDGELEFT, LEFT, UP
	}
    // Row returned by createBoxDetailhtml when a box ends up with no rows at all.
    final String noConceptFound = "<tr style=\"color:red\">No related concepts found</tr>";

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public boolean getShowWarnings() {
		return showWarnings;
	}

	public void setShowWarnings(boolean visible) {
		this.showWarnings = visible;
	}

	public boolean getShowArrows() {
		return showArrows;
	}

	public void setShowArrows(boolean visible) {
		this.showArrows = visible;
	}

	public void setShowPreferredNames(boolean visible) {
		this.showPreferredNames = visible;
	}

	public boolean getShowPreferredNames() {
		return this.showPreferredNames;
	}

	// Writes the version and then the property name and three flags in this order, which
	// readObject reads back in the same order; config, the term factory and the relationship sets
	// are not written.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(propName);
		out.writeBoolean(showWarnings);
		out.writeBoolean(showArrows);
		out.writeBoolean(showPreferredNames);
	}

	// The runtime fields are left unset here; evaluate fills them in before use.
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// A version 1 stream carries only propName, so all three flags stay true; a version 2
		// stream also restores the warning and arrow flags; anything above dataVersion fails with
		// IOException.
		int objDataVersion = in.readInt();
		if (objDataVersion <= dataVersion) {
			propName = (String) in.readObject();
			showWarnings = true;
			showArrows = true;
			showPreferredNames = true;
			if (objDataVersion >= 2) {
				showWarnings = in.readBoolean();
				showArrows = in.readBoolean();
			}
			if (objDataVersion >= 3) {
				showPreferredNames = in.readBoolean();
			}
		} else {
			throw new IOException("Can't handle dataversion: " + objDataVersion);
		}
	}

	/**
	 * Create the relationship box for the desired box concept
	 *
	 * @throws TaskFailedException
	 */
	private String createBoxDetailhtml(I_GetConceptData boxConcept,
			HashMap<String, I_GetConceptData> relatedProductPackConcepts,
			HashMap<String, I_GetConceptData> relatedUnitOfUseConcepts,
			I_IntSet rppRelType, I_IntSet ruuRelType, HashMap<String, I_GetConceptData> conceptsAdded)
			throws TaskFailedException {
		// Rows come from pcMap1 (first input via rppRelType) and, when a second input is given,
		// pcMap2, which leaves out concepts already in the first input and is cross-checked with
		// pcMap1 by validateMaps. After merging, a pcMap2 entry replaces a pcMap1 entry that has
		// the same key. The TreeMap orders rows by string key, so "10" sorts before "2". Each
		// listed concept is recorded in conceptsAdded under keys "1", "2", … for use by later
		// boxes. Any exception is wrapped in a TaskFailedException.
		StringBuilder detailHTML = new StringBuilder("");
		try {
			HashMap<String, PillConcept> pcMap1 = createConceptMap(boxConcept,
					relatedProductPackConcepts, rppRelType, null);
			if (relatedUnitOfUseConcepts != null && ruuRelType != null) {
				HashMap<String, PillConcept> pcMap2 = createConceptMap(boxConcept,
						relatedUnitOfUseConcepts, ruuRelType,
						relatedProductPackConcepts);
				validateMaps(pcMap1, pcMap2);
				// merge maps and sort
				pcMap1.putAll(pcMap2);
			}
			// TODO sort map based on values (rather than key => string
			// comparison)
			SortedMap<String, PillConcept> sortedMap = new TreeMap<String, PillConcept>(
					pcMap1);
			Iterator<String> it = sortedMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				PillConcept pc = sortedMap.get(key);
				detailHTML.append("<tr>");
				detailHTML.append("<td>");
				detailHTML.append(getBestDescription(pc.getConcept()));
				detailHTML.append("</td>");
				if (pc.inError) {
					detailHTML.append("<td style=\"color:red\">");
					detailHTML.append("missing relationship to " + pc.parentBox);
					detailHTML.append("</td>");
				}
				detailHTML.append("</tr>");
				if (conceptsAdded != null) {
					// Numbering from the map's size plus one gives unique keys as long as entries
					// are only added this way; for an empty map the first row gets "1", the next
					// "2".
					String caKey = new Integer(conceptsAdded.size()+1).toString();
					conceptsAdded.put(caKey,pc.getConcept());
				}
			}
			if (detailHTML.length() > 0) {
				return detailHTML.toString();
			} else {
				return noConceptFound;
			}
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}
	/**
	 * Check concept in each HashMap has an existing or parent relationship in
	 * the other HashMap
	 *
	 * @throws IOException
	 */
	private void validateMaps(HashMap<String, PillConcept> pcMap,
			HashMap<String, PillConcept> pcMap2) throws IOException {
		// multi-component concepts are never flagged in error
		boolean addError = showWarnings && (!this.isMultiComponent);
		// check if one map is blank and the other is not - if so,
		// flag all as an error
		if (addError && pcMap2.isEmpty()) {
			// When warnings apply and the second map is empty, every first-map row is flagged,
			// because none of them can have a match.
			Iterator<String> it = pcMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				pcMap.get(key).setInError(true);
			}
		}

		// sync the two so that no entity appears in both maps unless a match is
		// found
		HashMap<String, PillConcept> tempMap = new HashMap<String, PillConcept>();
		// One-element array used as an out-parameter so that mapContainsValue can report which key
		// already holds a matching concept.
		String[] dupValKey = { "" };
		// De-duplicates the first map by concept id into tempMap. When the key already stored for
		// a concept sorts before the current key, the current PillConcept replaces the stored one
		// under that earlier key; otherwise the stored entry is kept. A row with no id match in
		// the second map gets addError, which can also clear an earlier flag.
		Iterator<String> it = pcMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();

			PillConcept pc = pcMap.get(key);
			if (!mapContainsValue(pcMap2, pc.getConcept(), null)) {
				// no value match in second map, flag as in error if required
				pc.setInError(addError);
			}
			if (mapContainsValue(tempMap, pc.getConcept(), dupValKey)) {
				// duplicate, bubble up problem keys to preferred summary map
				if (dupValKey[0].compareTo(key) < 0) {
					// delete previous key and replace with this one
					tempMap.remove(key);
					tempMap.put(dupValKey[0], pc);
				}
			} else {
				tempMap.put(key, pc);
			}
		}
		// pcMap is replaced in place, so the caller's map now holds the de-duplicated rows.
		pcMap.clear();
		pcMap.putAll(tempMap);
		tempMap.clear();

		// Same pass for the second map, checked against the already de-duplicated first map, with
		// one extra rule: a concept also present in the first map is dropped, so after merging
		// each concept is listed once.
		it = pcMap2.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();

			PillConcept pc = pcMap2.get(key);
			if (!mapContainsValue(pcMap, pc.getConcept(), null)) {
				// no value match in first map, flag as in error if required
				pc.setInError(addError);
			}

			// check in summary Temp Map to see if it exists already
			dupValKey[0] = "0";
			if (mapContainsValue(tempMap, pc.getConcept(), dupValKey)) {
				// duplicate, bubble up problem keys to preferred summary map
				if (dupValKey[0].compareTo(key) < 0) {
					// delete previous key and replace with this one
					tempMap.remove(key);
					tempMap.put(dupValKey[0], pc);
				}
			} else {
				// check exists in pcMap too
				if (!mapContainsValue(pcMap, pc.getConcept(), null)) {
					tempMap.put(key, pc);
				}
			}
		}
		// pcMap2 is replaced in place, so the caller's putAll merges only the second-map rows that
		// survived.
		pcMap2.clear();
		pcMap2.putAll(tempMap);
	}

	/**
	 * Create a HashMap useful to pass to method to work out relationship to
	 * particular concept
	 *
	 * @throws IOException
	 * @throws TerminologyException
	 */
	private HashMap<String, PillConcept> createConceptMap(
			I_GetConceptData boxConcept,
			HashMap<String, I_GetConceptData> conceptMap,
			I_IntSet relType, HashMap<String, I_GetConceptData> additionalExcludedConcepts) throws IOException,
			TerminologyException {

		// For each input concept (key pKey), follows its relType targets. A target is added when
		// the box concept is its is-a parent, and so is any is-a parent of a target that meets the
		// same test. Each addition must also not be in the input map, not already in the result,
		// not a box concept, and not in additionalExcludedConcepts. Each added row records the
		// name of the input concept's own box for error text.
		HashMap<String, PillConcept> map = new HashMap<>();
		Iterator<String> conceptMapKeyIt = conceptMap.keySet().iterator();
		while (conceptMapKeyIt.hasNext()) {
			String pKey = conceptMapKeyIt.next();
			I_GetConceptData concept = conceptMap.get(pKey);
			// Run on every input concept, so the multi-component flag can be set during any box's
			// build.
			this.multiComponentCheck(concept);
			I_IntSet puuTypes = termFact.newIntSet();
			puuTypes.add(termFact.uuidToNative(Concept.HAS_TPUU.getUids()));
			puuTypes.add(termFact.uuidToNative(Concept.HAS_APUU.getUids()));
			I_IntSet ppTypes = termFact.newIntSet();
			ppTypes.add(termFact.uuidToNative(Concept.HAS_TPP.getUids()));
			ppTypes.add(termFact.uuidToNative(Concept.HAS_APP.getUids()));
			String key = null;
			// Box name of the input concept; validateMaps shows it as "missing relationship to …"
			// when the row is flagged.
			String parentName = this.getParentBoxConceptText(concept);
			Iterator<I_GetConceptData> sourceConceptsIt = concept
						.getSourceRelTargets(config.getAllowedStatus(),
										relType, config.getViewPositionSet(),
										false).iterator();
			while (sourceConceptsIt.hasNext()) {
				I_GetConceptData sourceConcept = sourceConceptsIt.next();
				Iterator<I_GetConceptData> subSourceConceptsIt = sourceConcept
								.getSourceRelTargets(config.getAllowedStatus(),
												relTypeSetIsA, config.getViewPositionSet(),
												false).iterator();
				while (subSourceConceptsIt.hasNext()) {
					I_GetConceptData subSourceConcept = subSourceConceptsIt.next();
					// Candidate keys come from the preferred component order of the pair, so
					// related rows sort together.
					if (boxConcept.isParentOf(subSourceConcept, config.getAllowedStatus(),
									relTypeSetIsA, config.getViewPositionSet(), false)
									&& !conceptMap.containsValue(subSourceConcept)
									&& !mapContainsValue(map, subSourceConcept, null)
									&& !this.excludedConcepts.contains(subSourceConcept)
									&& (additionalExcludedConcepts == null || !additionalExcludedConcepts.containsValue(subSourceConcept))
									) {
						// allow for multiple components of same parent component,
						// relying on simple and deterministic naming order to avoid checking for a previous entry pos
						key = this.findPreferedComponentOrder(sourceConcept, subSourceConcept, pKey);
						// Collisions append ".1" repeatedly, e.g. "2" then "2.1" then "2.1.1", so
						// several components of one parent keep distinct keys that still sort next
						// to each other.
						while (map.containsKey(key)) {
							key = key + ".1";
						}
						map.put(key, new PillConcept(subSourceConcept, parentName, false));
					}
				}
				// Same inclusion test, this time for the direct target itself.
				if (boxConcept.isParentOf(sourceConcept, config.getAllowedStatus(),
								relTypeSetIsA, config.getViewPositionSet(), false)
								&& !conceptMap.containsValue(sourceConcept)
								&& !mapContainsValue(map, sourceConcept, null)
								&& !this.excludedConcepts.contains(sourceConcept)
								&& (additionalExcludedConcepts == null || !additionalExcludedConcepts.containsValue(sourceConcept))
								) {
					// Key for the direct target is based on the input concept as parent, while the
					// nested case above used the target as parent.
					key = this.findPreferedComponentOrder(concept, sourceConcept, pKey);

					// an abstract product with no child among the additional
					// excluded concepts is sorted last
					Set<I_GetConceptData> srcConcepts = sourceConcept
							.getSourceRelTargets(config.getAllowedStatus(),
									relTypeSetIsA, config.getViewPositionSet(),
									false);
					// When the target is an is-a child of the abstract product concept, its is-a
					// children are examined. With no additional exclusions, any child counts as a
					// match; otherwise a child must match an additional excluded concept by id. If
					// none matches, the key gets a "ZZZ" prefix, e.g. "1" becomes "ZZZ1", which
					// places it after keys starting with digits or most uppercase letters in the
					// TreeMap.
					I_GetConceptData mpConcept = LocalVersionedTerminology.get().getConcept(Concept.AU_ABSTRACT_PRODUCT.getUids());
					for (I_GetConceptData srcConcept : srcConcepts) {
						if (srcConcept.getConceptId() == mpConcept.getConceptId()) {
							Set<I_GetConceptData> destConcepts = sourceConcept
								.getDestRelOrigins(config.getAllowedStatus(),
										relTypeSetIsA, config.getViewPositionSet(),
										false);
							boolean isAddedTPUU = false;
							for (I_GetConceptData destConcept : destConcepts) {
								// With additionalExcludedConcepts null, the first child found sets
								// the flag; only a target with no is-a children at all is then
								// moved to the end.
								if ((additionalExcludedConcepts != null && mapContainsValue(additionalExcludedConcepts, destConcept))
									|| additionalExcludedConcepts == null) {
										isAddedTPUU = true;
										break;
								}
							}
							if (!isAddedTPUU) {
								// move to last of matching key sequence
								key = "ZZZ" + key;
								break;
							}
						}
					}

					// the same for a trade product family
					srcConcepts = sourceConcept
							.getSourceRelTargets(config.getAllowedStatus(),
									relTypeSetIsA, config.getViewPositionSet(),
									false);
					// Same end-of-list rule for targets under the trade product family concept; a
					// target under both concepts gets the prefix twice.
					I_GetConceptData tpConcept = LocalVersionedTerminology.get().getConcept(Concept.AU_TRADE_PRODUCT_FAMILY.getUids());
					for (I_GetConceptData srcConcept : srcConcepts) {
						if (srcConcept.getConceptId() == tpConcept.getConceptId()) {
							Set<I_GetConceptData> destConcepts = sourceConcept
								.getDestRelOrigins(config.getAllowedStatus(),
										relTypeSetIsA, config.getViewPositionSet(),
										false);
							boolean isAddedTPUU = false;
							for (I_GetConceptData destConcept : destConcepts) {
								if ((additionalExcludedConcepts != null && mapContainsValue(additionalExcludedConcepts, destConcept))
									|| additionalExcludedConcepts == null) {
										isAddedTPUU = true;
										break;
								}
							}
							if (!isAddedTPUU) {
								// move to last of matching key sequence
								key = "ZZZ" + key;
								break;
							}
						}
					}

					// allow for multiple components of same parent component,
					// relying on simple and deterministic naming order to avoid checking for a previous entry pos
					while (map.containsKey(key)) {
						key = key + ".1";
					}
					map.put(key, new PillConcept(sourceConcept, parentName, false));
				}
			}
		}
		// Keys are display order only; callers read the PillConcept values.
		return map;
	}

	/**
	 * Check for duplicate concept (by looking at ID only) in supplied map
	 */
	private boolean mapContainsValue(HashMap<String, PillConcept> map,
			I_GetConceptData value, String[] containedKey) {
		// Compares by concept id, not by object equality, by scanning the whole map; on a match
		// the matching key is written to containedKey[0] when an array is given. Cost grows with
		// map size on every call.
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (map.get(key).getConcept().getConceptId() == value.getConceptId()) {
				if (containedKey != null) {
					containedKey[0] = key;
				}
				return true;
			}
		}
		return false;
	}

	// Same id comparison over a map of plain concepts, used to test children against the
	// additional excluded concepts; it does not report the key.
	private boolean mapContainsValue(HashMap<String,
			I_GetConceptData> map, I_GetConceptData value) {
		Set<String> keys = map.keySet();
		for (String key : keys) {
			if (map.get(key).getConceptId() == value.getConceptId()) {
				return true;
			}
		}
		return false;
	}

	// Set by evaluate from the local terminology before any helper runs.
	private I_TermFactory termFact;
	// Holds only the is-a relationship type, for parent and child lookups.
	private I_IntSet relTypeSetIsA;
	// Reused by evaluate: it is cleared and then loaded with has-TPUU for the TPUU box and with
	// has-APUU for the APUU box, so its contents depend on which box is being built.
	private I_IntSet relTypeSetHasA;

	// Looks for a linking concept under MPUU_IN_MPP that ties a unit of use to a pack, and returns
	// that linking concept's preferred-component-order description. There are two ways to match.
	// In the first, the unit of use is the concept or the parent and the pack is the parent. In
	// the second, the unit of use is an is-a parent of the concept and the pack is an is-a parent
	// of the parent. If nothing matches, it returns parentKey, or the concept's long-label text
	// when parentKey is null.
	private String findPreferedComponentOrder(I_GetConceptData parentConcept,
			I_GetConceptData concept, String parentKey) throws IOException, TerminologyException {
		I_IntSet productPackRelTypes = termFact.newIntSet();
		productPackRelTypes.add(termFact.uuidToNative(Concept.HAS_APP
				.getUids()));
		productPackRelTypes.add(termFact.uuidToNative(Concept.HAS_TPP
				.getUids()));
		I_IntSet unitOfUseRelTypes = termFact.newIntSet();
		unitOfUseRelTypes.add(termFact.uuidToNative(Concept.HAS_APUU
				.getUids()));
		unitOfUseRelTypes.add(termFact.uuidToNative(Concept.HAS_TPUU
				.getUids()));
		I_IntSet isARelType = termFact.newIntSet();
		isARelType.add(termFact.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL
				.getUids()));
		I_IntSet allowedDescs = termFact.newIntSet();
		allowedDescs.add(termFact.uuidToNative(Concept.PREFERRED_COMPONENT_ORDER
				.getUids()));

		String key = "";

		// The is-a children of this concept are the linking concepts searched below; they are
		// fetched with a null view-position set, unlike the other lookups.
		I_GetConceptData mppHasMpuuConcept = LocalVersionedTerminology.get().getConcept(
				Concept.MPUU_IN_MPP.getUids());
		Iterator<I_GetConceptData> mppHasMpuuIt = mppHasMpuuConcept
				.getDestRelOrigins(config.getAllowedStatus(), isARelType,
						null, false).iterator();
		// The first matching linking concept that has a preferred-component-order description ends
		// the search; one without such a description is skipped.
		while (mppHasMpuuIt.hasNext()) {
			I_GetConceptData mhmConcept = mppHasMpuuIt.next();
			Iterator<I_GetConceptData> sourceMpuuIt = mhmConcept
					.getSourceRelTargets(config.getAllowedStatus(),
							unitOfUseRelTypes, config.getViewPositionSet(), false)
					.iterator();
			while (sourceMpuuIt.hasNext()) {
				I_GetConceptData mpuuConcept = sourceMpuuIt.next();

				// the unit of use is the concept or its parent itself
				if (mpuuConcept.getConceptId() == concept.getConceptId()
						|| mpuuConcept.getConceptId() == parentConcept.getConceptId()) {
					// Direct case: the pack linked by the same concept must be the parent itself.
					Iterator<I_GetConceptData> sourceMppIt = mhmConcept
							.getSourceRelTargets(config.getAllowedStatus(),
									productPackRelTypes,
									config.getViewPositionSet(), false)
							.iterator();
					while (sourceMppIt.hasNext()) {
						I_GetConceptData mppConcept = sourceMppIt.next();
						if (mppConcept.getConceptId() == parentConcept
								.getConceptId()) {
							Iterator<I_DescriptionTuple> tuplesIt = mhmConcept
									.getDescriptionTuples(
											config.getAllowedStatus(),
											allowedDescs,
											config.getViewPositionSet())
									.iterator();

							// Only the first description tuple of the allowed type is used.
							if (tuplesIt.hasNext()) {
								I_DescriptionTuple tuple = tuplesIt.next();
								return tuple.getText();
							}
						}
					}
				} else {
					// Indirect case: the linked unit of use is compared with each is-a parent of
					// the concept.
					Iterator<I_GetConceptData> conceptParentIt = concept
							.getSourceRelTargets(config.getAllowedStatus(),
									isARelType, config.getViewPositionSet(),
									false).iterator();

					while (conceptParentIt.hasNext()) {
						I_GetConceptData conceptParent = conceptParentIt.next();
						if (mpuuConcept.getConceptId() == conceptParent.getConceptId()) {
							Iterator<I_GetConceptData> parentConceptParentIt = parentConcept
									.getSourceRelTargets(
											config.getAllowedStatus(),
											isARelType, config
													.getViewPositionSet(),
											false).iterator();
							// For each is-a parent of the parent concept, looks for a pack of the
							// linking concept with the same id.
							while (parentConceptParentIt.hasNext()) {
								I_GetConceptData parentConceptParent = parentConceptParentIt.next();

								Iterator<I_GetConceptData> sourceMppIt = mhmConcept
										.getSourceRelTargets(
												config.getAllowedStatus(),
												productPackRelTypes, config
														.getViewPositionSet(),
												false).iterator();
								while (sourceMppIt.hasNext()) {
									I_GetConceptData mppConcept = sourceMppIt
											.next();
									if (mppConcept.getConceptId() == parentConceptParent.getConceptId()) {
										Iterator<I_DescriptionTuple> tuplesIt = mhmConcept
												.getDescriptionTuples(
														config.getAllowedStatus(),
														allowedDescs,
														config.getViewPositionSet())
												.iterator();

										if (tuplesIt.hasNext()) {
											I_DescriptionTuple tuple = tuplesIt.next();
											return tuple.getText();
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// not related to existing components
		if (parentKey != null) {
			// Falling back to the parent's key makes a component sort beside the row it came from,
			// with createConceptMap adding ".1" on collisions.
			key = parentKey;
		} else {
			key = concept.getDescTuple(config.getLongLabelDescPreferenceList(),
					config).getText();
		}
		return key;
	}

	// Does a lookup only while the flag is still false; one concept with any has-TPUU or has-APUU
	// target is enough to set it.
	private void multiComponentCheck(I_GetConceptData concept) throws IOException, TerminologyException {
		if (!this.isMultiComponent) {
			// a concept with any unit of use (TPUU | APUU) is multi-component
			I_IntSet relType = termFact.newIntSet();
			relType.add(termFact.uuidToNative(Concept.HAS_TPUU.getUids()));
			relType.add(termFact.uuidToNative(Concept.HAS_APUU.getUids()));
			Iterator<I_GetConceptData> sourceConceptsIt = concept
					.getSourceRelTargets(config.getAllowedStatus(), relType,
							config.getViewPositionSet(), false).iterator();
			if (sourceConceptsIt.hasNext()) {
				this.isMultiComponent = true;
			}
		}
	}

	// Returns the best description of the first is-a parent that is a box concept, or "unknown
	// source" when the concept is null or has no such parent.
	private String getParentBoxConceptText(I_GetConceptData concept)
			throws IOException, TerminologyException {
		if (concept != null) {
			Iterator<I_GetConceptData> sourceConceptsIt = concept
					.getSourceRelTargets(config.getAllowedStatus(),
							relTypeSetIsA, config.getViewPositionSet(),
							false).iterator();
			while (sourceConceptsIt.hasNext()) {
				I_GetConceptData sourceConcept = sourceConceptsIt.next();
				if (excludedConcepts.contains(sourceConcept)) {
					return this.getBestDescription(sourceConcept);
				}
			}
		}
		return "unknown source";
	}

	// A description tuple whose text is null falls back to the concept's initial text; the
	// preference list used depends on showPreferredNames.
	private String getBestDescription(I_GetConceptData concept)
			throws IOException {
		String desc = null;
		if (this.showPreferredNames) {
			desc = concept.getDescTuple(config.getShortLabelDescPreferenceList(),
					config).getText();
			if (desc != null) {
				return desc;
			}
		} else {
			desc = concept.getDescTuple(config.getLongLabelDescPreferenceList(),
					config).getText();
			if (desc != null) {
				return desc;
			}
		}
		return concept.getInitialText();
	}

	// Builds all seven box strings off the Swing thread, then swaps them into the signpost panel
	// on the event thread. Box inputs flow as follows: CTPP feeds TPP, TPP feeds TPUU and APP, APP
	// and TPUU feed APUU, TPUU and TPP feed TPF, and APUU and APP feed AP. startPillBoxNumber
	// decides which of these steps run.
	public Condition evaluate(final I_EncodeBusinessProcess process,
			final I_Work worker) throws TaskFailedException {
		try {
			// Must come first: every helper reads its statuses and view positions from config.
			config = (I_ConfigAceFrame) worker
					.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG
							.name());

			// Pill box
			String htmlTableHead = "<html><table width=\"635\"><tr bgcolor=\"#FFFF00\">";
			String htmlSpacer = "<hr width=\"635\">";
			String htmlStrAP;
			String htmlStrAPP;
			String htmlStrCTPP;
			String htmlStrTPF;
			String htmlStrAPUU;
			String htmlStrTPP;
			String htmlStrTPUU;
			String boxDetail;
			// The term factory and the is-a set are reset on every run before any box is built.
			termFact = LocalVersionedTerminology.get();
			relTypeSetIsA = termFact.newIntSet();
			relTypeSetHasA = termFact.newIntSet();
			relTypeSetIsA.add(termFact
					.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));

			// The root plus seven box concepts; excludedConcepts receives a copy of the same set.
			HashSet<I_GetConceptData> allBoxConcepts = new HashSet<I_GetConceptData>();
			excludedConcepts = new HashSet<I_GetConceptData>();
			I_GetConceptData rootConcept = LocalVersionedTerminology.get()
					.getConcept(Concept.AU_CONCEPT.getUids());
			I_GetConceptData ctppBoxConcept = LocalVersionedTerminology.get()
					.getConcept(
							Concept.AU_CONTAINERED_TRADE_PRODUCT_PACK
									.getUids());
			I_GetConceptData tppBoxConcept = LocalVersionedTerminology.get()
					.getConcept(Concept.AU_TRADE_PRODUCT_PACK.getUids());
			I_GetConceptData tpuuBoxConcept = LocalVersionedTerminology.get()
					.getConcept(Concept.AU_TRADE_PRODUCT_UNIT_OF_USE.getUids());
			I_GetConceptData appBoxConcept = LocalVersionedTerminology.get()
					.getConcept(Concept.AU_ABSTRACT_PRODUCT_PACK.getUids());
			I_GetConceptData apuuBoxConcept = LocalVersionedTerminology.get()
					.getConcept(Concept.AU_ABSTRACT_UNIT_OF_USE.getUids());
			I_GetConceptData tpBoxConcept = LocalVersionedTerminology.get()
					.getConcept(Concept.AU_TRADE_PRODUCT_FAMILY.getUids());
			I_GetConceptData apBoxConcept = LocalVersionedTerminology.get()
					.getConcept(Concept.AU_ABSTRACT_PRODUCT.getUids());

			allBoxConcepts.add(rootConcept);
			allBoxConcepts.add(ctppBoxConcept);
			allBoxConcepts.add(tppBoxConcept);
			allBoxConcepts.add(tpuuBoxConcept);
			allBoxConcepts.add(appBoxConcept);
			allBoxConcepts.add(apuuBoxConcept);
			allBoxConcepts.add(tpBoxConcept);
			allBoxConcepts.add(apBoxConcept);
			excludedConcepts.clear();
			excludedConcepts.addAll(allBoxConcepts);

			I_GetConceptData selectedConcept;
			// Set from the selected concept's is-a parent: CTPP 7, TPP 6, TPUU 5, TPF 4, APP 3,
			// APUU 2, AP 1. If several box parents are present, the last one iterated wins.
			int startPillBoxNumber = 0; // 0 when no box matches: the boxes
			// are shown without details
			if (propName != null) {
				// The property value is turned into a concept by AceTaskUtil.
				selectedConcept = AceTaskUtil.getConceptFromObject(process.readProperty(propName));
			} else {
				// Used only when no property name is configured.
				selectedConcept = LocalVersionedTerminology.get().getConcept(
						config.getHierarchySelection().getConceptId());
			}
			Iterator<I_GetConceptData> it = selectedConcept
					.getSourceRelTargets(config.getAllowedStatus(),
							relTypeSetIsA, config.getViewPositionSet(), false)
					.iterator();
			while (it.hasNext()) {
				I_GetConceptData sourceConcept = it.next();
				if (allBoxConcepts.contains(sourceConcept)) {
					if (ctppBoxConcept.equals(sourceConcept)) {
						startPillBoxNumber = 7;
					} else if (tppBoxConcept.equals(sourceConcept)) {
						startPillBoxNumber = 6;
					} else if (tpuuBoxConcept.equals(sourceConcept)) {
						startPillBoxNumber = 5;
					} else if (tpBoxConcept.equals(sourceConcept)) {
						startPillBoxNumber = 4;
					} else if (appBoxConcept.equals(sourceConcept)) {
						startPillBoxNumber = 3;
					} else if (apuuBoxConcept.equals(sourceConcept)) {
						startPillBoxNumber = 2;
					} else if (apBoxConcept.equals(sourceConcept)) {
						startPillBoxNumber = 1;
					}
				}
			}

			// get the box detail accordingly.
			// -------------------- CTPP ------------------------------
			boxDetail = "";
			String tempKey = "1"; // temp
			I_GetConceptData ctppConcept = null;
			// For 7 the CTPP box holds only the selected concept's name, inserted inside a row
			// without a cell.
			if (startPillBoxNumber == 7) {
				ctppConcept = selectedConcept;
				boxDetail = getBestDescription(ctppConcept);
			} else {
				boxDetail = "";
			}
			htmlStrCTPP = htmlTableHead + "<th>"
					+ getBestDescription(ctppBoxConcept) + "</th></tr>"
					+ "</table>" + htmlSpacer + "<table width=\"600\">"
					+ "<tr>" + boxDetail + "</tr></table>";
			// ---------------------TPP------------------------------
			HashMap<String, I_GetConceptData> ctppConcepts = new HashMap<String, I_GetConceptData>();
			// Every later box reads the TPPs recorded here.
			HashMap<String, I_GetConceptData> addedTPPConcepts = new HashMap<String, I_GetConceptData>();
			// For 7, TPP rows are the CTPP's is-a targets that are children of the TPP box
			// concept; for 6 the selected concept is itself the only TPP.
			if (startPillBoxNumber > 6) {
				ctppConcepts.put(tempKey, ctppConcept);
				boxDetail = createBoxDetailhtml(tppBoxConcept, ctppConcepts,
						null, relTypeSetIsA, null, addedTPPConcepts);
			} else if (startPillBoxNumber == 6) {
				// get info from concept about concept.
				boxDetail = getBestDescription(selectedConcept);
				// The map is empty here, so the selected concept is stored under key "1".
				tempKey = new Integer(addedTPPConcepts.size()+1).toString();
				addedTPPConcepts.put(tempKey,selectedConcept);
			} else {
				boxDetail = "";
			}
			htmlStrTPP = htmlTableHead + "<th>"
					+ getBestDescription(tppBoxConcept) + "</th></tr></table>"
					+ htmlSpacer + "<table width=\"600\">" + boxDetail
					+ "</table>";

			// ---------------------TPUU------------------------------
			HashMap<String, I_GetConceptData> addedTPUUConcepts = new HashMap<String, I_GetConceptData>();
			// Switched to has-TPUU before the TPUU box, whose rows are the recorded TPPs' has-TPUU
			// targets when starting from 6 or 7.
			relTypeSetHasA.clear();
			relTypeSetHasA.add(termFact.uuidToNative(Concept.HAS_TPUU.getUids()));
			if (startPillBoxNumber > 5) {
				boxDetail = createBoxDetailhtml(tpuuBoxConcept,
						addedTPPConcepts, null, relTypeSetHasA, null, addedTPUUConcepts);
			} else if (startPillBoxNumber == 5) {
				// get info from concept about concept.
				boxDetail = getBestDescription(selectedConcept);
				tempKey = new Integer(addedTPUUConcepts.size()+1).toString();
				addedTPUUConcepts.put(tempKey,selectedConcept);
			} else {
				boxDetail = "";
			}
			htmlStrTPUU = htmlTableHead + "<th>"
					+ getBestDescription(tpuuBoxConcept) + "</th></tr></table>"
					+ htmlSpacer + "<table width=\"600\">" + boxDetail
					+ "</table>";

			// ---------------------APP------------------------------
			HashMap<String, I_GetConceptData> addedAPPConcepts = new HashMap<String, I_GetConceptData>();
			// The first test is implied by the second, so this runs only for 6 or 7: APP rows are
			// is-a targets of the recorded TPPs.
			if (startPillBoxNumber > 3 && startPillBoxNumber >= 6) {
				// first part of box is the same as the TPP.
				boxDetail = createBoxDetailhtml(appBoxConcept, addedTPPConcepts,
						null, relTypeSetIsA, null, addedAPPConcepts);
			} else if (startPillBoxNumber == 3) {
				// get info from concept about concept.
				boxDetail = getBestDescription(selectedConcept);
				tempKey = new Integer(addedAPPConcepts.size()+1).toString();
				addedAPPConcepts.put(tempKey,selectedConcept);
			} else {
				boxDetail = "";
			}
			htmlStrAPP = htmlTableHead + "<th>"
					+ getBestDescription(appBoxConcept) + "</th></tr></table>"
					+ htmlSpacer + "<table width=\"600\">" + boxDetail
					+ "</table>";

			// ---------------------APUU------------------------------
			HashMap<String, I_GetConceptData> addedAPUUConcepts = new HashMap<String, I_GetConceptData>();
			// Switched to has-APUU before the APUU box.
			relTypeSetHasA.clear();
			relTypeSetHasA.add(termFact.uuidToNative(Concept.HAS_APUU.getUids()));
			// Runs for 3, 5, 6 and 7. For 6 or 7, has-APUU targets of the APPs are cross-checked
			// against is-a targets of the TPUUs. For 5, only the TPUUs' is-a targets are used. For
			// 3, only the APPs' has-APUU targets are used, and nothing is recorded, so the AP box
			// later receives an empty APUU input.
			if (startPillBoxNumber > 2 && startPillBoxNumber != 4) {
				if (startPillBoxNumber > 5) {
					// first part of box is the same as the APP.
					boxDetail = createBoxDetailhtml(apuuBoxConcept,
							addedAPPConcepts, addedTPUUConcepts,
							relTypeSetHasA, relTypeSetIsA, addedAPUUConcepts);
				} else if (startPillBoxNumber == 5) {
					// first part of box is the same as the TPUU.
					boxDetail = createBoxDetailhtml(apuuBoxConcept,
							addedTPUUConcepts, null, relTypeSetIsA, null, addedAPUUConcepts);

				} else {
					// first part of box is the same as the APP.
					boxDetail = createBoxDetailhtml(apuuBoxConcept,
							addedAPPConcepts, null, relTypeSetHasA, null, null);
				}
			} else if (startPillBoxNumber == 2) {
				// get info from concept about concept.
				boxDetail = getBestDescription(selectedConcept);
				// Same single-concept case as the boxes above, for a selected APUU.
				tempKey = new Integer(addedAPUUConcepts.size()+1).toString();
				addedAPUUConcepts.put(tempKey,selectedConcept);
			} else {
				boxDetail = "";
			}
			htmlStrAPUU = htmlTableHead + "<th>"
					+ getBestDescription(apuuBoxConcept) + "</th></tr></table>"
					+ htmlSpacer + "<table width=\"600\">" + boxDetail
					+ "</table>";

			// ---------------------TPF------------------------------
			if (startPillBoxNumber > 4) {
				// For 6 or 7, TPF rows merge is-a targets of the TPUUs with those of the TPPs; for
				// 5, only the TPUUs are used.
				if (startPillBoxNumber >= 6) {
					// concat the TPUU and the TPP.
					boxDetail = createBoxDetailhtml(tpBoxConcept,
							addedTPUUConcepts, addedTPPConcepts, relTypeSetIsA,
							relTypeSetIsA, null);
				} else {
					// first part of box is the same as the TPUU.
					boxDetail = createBoxDetailhtml(tpBoxConcept,
							addedTPUUConcepts, null, relTypeSetIsA, null, null);
				}
			} else if (startPillBoxNumber == 4) {
				// get info from concept about concept.
				boxDetail = getBestDescription(selectedConcept);
			} else {
				// For 1 to 3 the TPF box has no rows.
				boxDetail = "";
			}
			htmlStrTPF = htmlTableHead
					+ "<th bgcolor=\"#FFFF00\">"
					+ getBestDescription(tpBoxConcept) + "</th></tr></table>"
					+ htmlSpacer + "<table width=\"600\">" + boxDetail
					+ "</table>";

			// ---------------------AP------------------------------
			if (startPillBoxNumber > 1) {
				// For 3, 6 or 7, the AP box merges the APUUs with the APPs. The next branch
				// catches only 2 and 5, since 6 and 7 are already taken. For 4 the box is left
				// empty.
				if (startPillBoxNumber == 3 || startPillBoxNumber >= 6) {
					// concat the APP and the APUU.
					boxDetail = createBoxDetailhtml(apBoxConcept,
							addedAPUUConcepts, addedAPPConcepts, relTypeSetIsA,
							relTypeSetIsA, null);
				} else if (startPillBoxNumber == 2 || startPillBoxNumber >= 5) {
					// from the APUU only.
					boxDetail = createBoxDetailhtml(apBoxConcept,
							addedAPUUConcepts, null, relTypeSetIsA, null, null);
				} else {
					// Reached only when starting from 4, because no APUU or APP was recorded.
					boxDetail = "";
				}
			} else if (startPillBoxNumber == 1) {
				// get info from concept about concept.
				boxDetail = getBestDescription(selectedConcept);
			} else {
				// For 0, meaning no box parent was found, every box shows only its heading.
				boxDetail = "";
			}
			htmlStrAP = htmlTableHead + "<th>"
					+ getBestDescription(apBoxConcept) + "</th></tr></table>"
					+ htmlSpacer + "<table width=\"600\">" + boxDetail
					+ "</table>";

			// The scroll pane wraps the grid panel p; both are created here but only filled on the
			// event thread.
			final JPanel signpostPanel = config.getSignpostPanel();
			final JPanel p = new JPanel();
			JScrollPane jsp = new JScrollPane(p);

			// Arrow captions are the first description of each relationship type, cut before any
			// "(" so that "name (tag)" becomes "name ".
			String isARel = LocalVersionedTerminology.get()
					.getConcept(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()).getDescriptions()
					.get(0).getFirstTuple().getText();
			String hasATPUU = LocalVersionedTerminology.get()
					.getConcept(Concept.HAS_TPUU.getUids()).getDescriptions()
					.get(0).getFirstTuple().getText();
			String hasAAPUU = LocalVersionedTerminology.get()
					.getConcept(Concept.HAS_APUU.getUids()).getDescriptions()
					.get(0).getFirstTuple().getText();

			String temp = "";
			if (isARel.contains("(")) {
				temp = isARel.substring(0, isARel.indexOf('('));
			} else {
				temp = isARel;
			}
			final String truncIsA = temp;

			temp = "";
			if (hasATPUU.contains("(")) {
				temp = hasATPUU.substring(0, hasATPUU.indexOf('('));
			} else {
				temp = hasATPUU;
			}
			final String truncHasATPUU = temp;

			temp = "";
			if (hasAAPUU.contains("(")) {
				temp = hasAAPUU.substring(0, hasAAPUU.indexOf('('));
			} else {
				temp = hasAAPUU;
			}
			final String truncHasAAPUU = temp;

			// invokeAndWait blocks this task until the panel is rebuilt on the event thread; its
			// InterruptedException and InvocationTargetException are wrapped below.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// All existing components are removed first so that repeated runs replace,
					// rather than add to, the previous display.
					Component[] components = signpostPanel.getComponents();

					for (int i = 0; i < components.length; i++) {
						signpostPanel.remove(components[i]);
					}

					signpostPanel.setLayout(new GridBagLayout());
					p.setLayout(new GridBagLayout());
					p.setBackground(Color.WHITE);
					GridBagConstraints c = new GridBagConstraints();

					// fill BOTH, weight 1.0 and the northwest anchor carry over into every add
					// below; only gridx, gridy and gridheight change.
					c.fill = GridBagConstraints.BOTH;
					c.gridx = 0;
					c.gridy = 0;
					c.gridheight = 5;
					c.weightx = 1.0;
					c.weighty = 1.0;
					c.anchor = GridBagConstraints.NORTHWEST;

					// Concept Label boxes
					c.gridx = 1;
					// Abstract boxes go in column 1 (AP, APUU, APP at rows 0, 2, 4) and trade
					// boxes in column 3 (TPF, TPUU, TPP, CTPP at rows 0, 2, 4, 6), leaving the odd
					// rows and column 2 free for arrows.
					c.gridy = 0;
					c.gridheight = 1;
					ConceptBoxLabel jl00 = new ConceptBoxLabel(htmlStrAP);
					p.add(jl00,c);

					c.gridx = 1;
					c.gridy = 2;
					ConceptBoxLabel jl01 = new ConceptBoxLabel(htmlStrAPUU);
					p.add(jl01,c);

					c.gridx = 1;
					c.gridy = 4;
					ConceptBoxLabel jl02 = new ConceptBoxLabel(htmlStrAPP);
					p.add(jl02,c);

					c.gridx = 3;
					c.gridy = 0;
					ConceptBoxLabel jl10 = new ConceptBoxLabel(htmlStrTPF);
					p.add(jl10,c);

					c.gridx = 3;
					c.gridy = 2;
					ConceptBoxLabel jl11 = new ConceptBoxLabel(htmlStrTPUU);
					p.add(jl11,c);

					c.gridx = 3;
					c.gridy = 4;
					ConceptBoxLabel jl12 = new ConceptBoxLabel(htmlStrTPP);
					p.add(jl12,c);

					c.gridx = 3;
					c.gridy = 6;
					ConceptBoxLabel jl13 = new ConceptBoxLabel(htmlStrCTPP);
					p.add(jl13,c);

					// Arrows sit between boxes: UP arrows in odd rows, LEFT arrows in column 2
					// pointing from trade to abstract boxes.
					if (showArrows) {
						// Relationship labels
						c.gridx = 1;
						c.gridy = 1;
						RelationshipLabel relIsaAP1 = new RelationshipLabel(
								truncIsA, ArrowType.UP);
						p.add(relIsaAP1,c);

						c.gridx = 1;
						c.gridy = 3;

						RelationshipLabel relHasaAPUU = new RelationshipLabel(
								truncHasAAPUU, ArrowType.UP);
						p.add(relHasaAPUU,c);

						c.gridx = 2;
						c.gridy = 2;
						RelationshipLabel relIsaAPUU = new RelationshipLabel(
								truncIsA, ArrowType.LEFT);
						p.add(relIsaAPUU,c);

						c.gridx = 2;
						c.gridy = 4;
						RelationshipLabel relIsaAPP = new RelationshipLabel(
								truncIsA, ArrowType.LEFT);
						p.add(relIsaAPP,c);

						c.gridx = 3;
						c.gridy = 1;
						RelationshipLabel relIsaTF1 = new RelationshipLabel(
								truncIsA, ArrowType.UP);
						p.add(relIsaTF1,c);

						c.gridx = 3;
						c.gridy = 3;
						RelationshipLabel relHasaTPUU = new RelationshipLabel(
								truncHasATPUU, ArrowType.UP);
						p.add(relHasaTPUU,c);

						c.gridx = 3;
						c.gridy = 5;
						RelationshipLabel relIsaTPP = new RelationshipLabel(
								truncIsA, ArrowType.UP);
						p.add(relIsaTPP,c);

						// The two bridges span rows 0 to 4 in the outer columns 0 and 4, linking
						// the lower boxes to AP and TPF.
						c.gridheight = 5;
						c.gridx = 0;
						c.gridy = 0;
						RelationshipLabel relIsaAP = new RelationshipLabel(
								truncIsA, ArrowType.BRIDGERIGHT);
						p.add(relIsaAP,c);

						c.gridx = 4;
						c.gridy = 0;
						RelationshipLabel relIsaTF = new RelationshipLabel(
								truncIsA, ArrowType.BRIDGELEFT);
						p.add(relIsaTF,c);

					}
					// gridheight must go back to 1 before the scroll pane is added to the signpost
					// panel at its origin.
					c.gridheight = 1;
					c.gridx = 0;
					c.gridy = 0;
					signpostPanel.add(jsp, c);
					signpostPanel.validate();

					Container cont = signpostPanel;

					// Validating each ancestor up to the top makes the enclosing containers lay
					// out the new content.
					while (cont != null) {
						cont.validate();
						cont = cont.getParent();
					}
				}

			});
		} catch (InterruptedException e) {
			// Every checked failure in the build becomes a TaskFailedException; CONTINUE is
			// returned only when the panel was rebuilt.
			throw new TaskFailedException(e);
		} catch (IllegalArgumentException e) {
			throw new TaskFailedException(e);
		} catch (IllegalAccessException e) {
			throw new TaskFailedException(e);
		} catch (InvocationTargetException e) {
			throw new TaskFailedException(e);
		} catch (IntrospectionException e) {
			throw new TaskFailedException(e);
		} catch (TerminologyException e) {
			throw new TaskFailedException(e);
		} catch (IOException e) {
			throw new TaskFailedException(e);
		}
		return Condition.CONTINUE;
	}

	// All work is done in evaluate.
	public void complete(I_EncodeBusinessProcess process, final I_Work worker)
			throws TaskFailedException {
		// Nothing to do...
	}

	// The task declares no data containers.
	public int[] getDataContainerIds() {
		return new int[] {};
	}

	// The only outcome offered is CONTINUE, matching what evaluate returns.
	public Collection<Condition> getConditions() {
		return CONTINUE_CONDITION;
	}

	// ---------------------------------------------------------------------------------------

	class ConceptBoxLabel extends JLabel {

		/**
		 * Centered HTML text aligned to the top, with a one-pixel black border; setOpaque(true) is
		 * needed for the control-colored background to be painted.
		 */
		public ConceptBoxLabel(String text) {
			super(text, JLabel.CENTER);
			this.setVerticalAlignment(TOP);
			this.setBorder(new LineBorder(Color.black, 1));
			this.setBackground(SystemColor.control);
			this.setOpaque(true);
		}

	}
	// One listed row: the concept, the name of its own box used in the error text, and the error
	// flag. createBoxDetailhtml reads the fields directly rather than through the getters.
	class PillConcept {

		private I_GetConceptData concept;
		private String parentBox;
		private boolean inError;

		public void setConcept(I_GetConceptData concept) {
			this.concept = concept;
		}

		public I_GetConceptData getConcept() {
			return this.concept;
		}

		public void setParentBoxName(String name) {
			this.parentBox = name;
		}

		public String getParentBoxName() {
			return this.parentBox;
		}

		public void setInError(boolean isError) {
			this.inError = isError;
		}

		public boolean isInError() {
			return this.inError;
		}

		public PillConcept() {
		}

		public PillConcept(I_GetConceptData concept,
				String parentBoxName, boolean isInError) {
			this.concept = concept;
			this.parentBox = parentBoxName;
			this.inError = isInError;
		}
	}

	// Draws a blue arrow with a caption, in one of four shapes chosen by ArrowType.
	@SuppressWarnings("serial")
	class RelationshipLabel extends JLabel {

		private ArrowType type;
		private String label;

		/**
		 * Bridge labels are 60 wide with a height from 20 up to 1000 so that they can stretch over
		 * five grid rows; the others are fixed at 60 by 60.
		 */
		public RelationshipLabel(String text, ArrowType arrowType) {

			this.label = text;
			this.type = arrowType;
			switch (type) {
			case BRIDGERIGHT:
				this.setMinimumSize(new Dimension(60, 20));
				this.setMaximumSize(new Dimension(60, 1000));
				this.setPreferredSize(new Dimension(60, 20));
				break;
			case BRIDGELEFT:
				this.setMinimumSize(new Dimension(60, 20));
				this.setMaximumSize(new Dimension(60, 1000));
				this.setPreferredSize(new Dimension(60, 20));
				break;

			default:
				this.setMinimumSize(new Dimension(60, 60));
				this.setMaximumSize(new Dimension(60, 60));
				this.setPreferredSize(new Dimension(60, 60));
			}

			this.setBackground(Color.WHITE);
			this.setVerticalAlignment(CENTER);
			this.setHorizontalAlignment(CENTER);
		}

		/**
		 * Draws with a 2-pixel blue stroke after the normal label painting. Vertical positions for
		 * the bridges are truncated fractions of the height: for h = 400 the arrow row is y = 40
		 * and the bottom run is y = 360.
		 */
		protected void paintComponent(Graphics g) {

			super.paintComponent(g);

			int h = this.getHeight();
			int w = this.getWidth();
			int nPoints = 3;

			BasicStroke stroke = new BasicStroke(2.0f);
			Graphics2D g2d = (Graphics2D) g;
			g2d.setBackground(Color.WHITE);
			g2d.setColor(Color.BLUE);
			// set customized stroke
			g2d.setStroke(stroke);
			// Only this font's size, 10, is used, to estimate caption length; the font is not set
			// on g2d.
			Font f = new Font(label, Font.PLAIN, 10);
			int charSize = f.getSize();

			switch (type) {
			// Right-pointing head at the right edge, then a line to the middle, down, and back
			// right. The caption is rotated to read upward, centered by estimated length: for w =
			// 60, h = 400 and a 4-letter caption, the origin is (20, 220).
			case BRIDGERIGHT:
				int xRightArrowPoints[] = { w, w - 15, w - 15 };
				int yRightArrowPoints[] = {
						new Double(h * 0.1f).intValue(),
						new Double(h * 0.1f - 7).intValue(),
						new Double(h * 0.1f + 7).intValue() };
				g2d.fillPolygon(new Polygon(xRightArrowPoints,
						yRightArrowPoints, nPoints));

				// Bridge across the top
				g2d.drawLine(w - 15, new Double(h * 0.1f).intValue(), w / 2,
						new Double(h * 0.1f).intValue());
				// Bridge down the middle
				g2d.drawLine(w / 2, new Double(h * 0.1f).intValue(), w / 2,
						new Double(h * 0.9f).intValue());
				// Bridge across to right
				g2d.drawLine(w / 2, new Double(h * 0.9f).intValue(), w - 5,
						new Double(h * 0.9f).intValue());
				// draw label (rotate to be vertical)
				g2d.translate(w / 2 - 10, h / 2
						+ (label.length() * charSize / 2));
				g2d.rotate(-(Math.PI / 2));
				g2d.drawString(label, 0, 0);
				break;

			case BRIDGELEFT:
				// Mirror of BRIDGERIGHT: the head points left at the left edge, and the caption is
				// rotated the other way to read downward, starting at (w/2 + 10, h/2 - length * 10
				// / 2).
				int xLeftArrowPoints[] = { 0, 15, 15 };
				int yLeftArrowPoints[] = {
						new Double(h * 0.1f).intValue(),
						new Double(h * 0.1f - 7).intValue(),
						new Double(h * 0.1f + 7).intValue() };
				g2d.fillPolygon(new Polygon(xLeftArrowPoints, yLeftArrowPoints,
						nPoints));

				// Bridge across the top
				g2d.drawLine(15, new Double(h * 0.1f).intValue(), w / 2,
						new Double(h * 0.1f).intValue());
				// Bridge down the middle
				g2d.drawLine(w / 2, new Double(h * 0.1f).intValue(), w / 2,
						new Double(h * 0.9f).intValue());
				// Bridge across to left
				g2d.drawLine(w / 2, new Double(h * 0.9f).intValue(), 0,
						new Double(h * 0.9f).intValue());
				// draw label (rotate to be vertical)
				g2d.translate(w / 2 + 10, h / 2
						- (label.length() * charSize / 2));
				g2d.rotate(+(Math.PI / 2));
				g2d.drawString(label, 0, 0);
				break;

			case LEFT:
				// Left-pointing head at mid-height with a line to the right edge; the caption is
				// centered above using integer division, e.g. 5 letters in width 60 start at x =
				// 30 - 2 * 5 = 20.
				int xAcrossLeftArrowPoints[] = { 0, 15, 15 };
				int yAcrossLeftArrowPoints[] = { h / 2, h / 2 + 7, h / 2 - 7 };

				g2d.fillPolygon(new Polygon(xAcrossLeftArrowPoints, yAcrossLeftArrowPoints,
						nPoints));
				g2d.drawLine(15, h / 2, w, h / 2);
				g2d.drawString(label, w / 2 - (label.length() / 2)
						* (f.getSize() / 2), h / 2 - 10);

				break;

			default:
				// Up-pointing head at the top center with a line down to two pixels above the
				// bottom; the caption sits 10 pixels right of the line at mid-height, x = 40 for
				// width 60.
				int xUpArrowPoints[] = { w / 2, w / 2 + 7, w / 2 - 7 };
				int yUpArrowPoints[] = { 0, 15, 15 };

				g2d.fillPolygon(new Polygon(xUpArrowPoints,
						yUpArrowPoints, nPoints));
				g2d.drawLine(w / 2, 15, w / 2, h - 2);
				g2d.drawString(label, w / 2 + 10, h / 2);
			}
		}
	}
}
