/*
 * Workflow task that creates a new Medicinal Product concept in the terminology and links it to
 * concepts chosen earlier in the workflow. evaluate reads comma-separated UUID lists and two
 * Boolean flags from process properties, whose names are held in the configurable String fields,
 * and validates them. It then creates the concept with stated, not-refinable, current
 * relationships: has-AP to each selected MP, has-ingredient to each ingredient and is-a to each
 * parent. When a flag is set, each relationship of that kind also gets an integer refset member
 * recording its position in the list. Finally it writes an HTML summary and the new concept's UUID
 * back as process properties; serialization stores only the eight property names, behind a version
 * number.
 */
package au.gov.garvolia.amt.task.mp;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_Path;
import org.dwfa.ace.api.I_RelVersioned;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartInteger;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.cement.RefsetAuxiliary;
import org.dwfa.tapi.TerminologyException;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Create a new MP, and relationships.
 *
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows", type = BeanType.TASK_BEAN) })
public class CreateNewMp extends AbstractTask {

    /** serialVersionUID. */
    private static final long serialVersionUID = -8641579486555513232L;

    /** selectedMedicinalProductPropName field. */
    private String selectedMedicinalProductPropName 
        = AmtProcessAttachmentKeys.SELECTED_MPS.getAttachmentKey();

    /** componentOrderChangedPropName field. */
    private String componentOrderChangedPropName
        = AmtProcessAttachmentKeys.COMPONENT_ORDER_CHANGED.getAttachmentKey();

    /** selectedIngredientsPropName field. */
    private String selectedIngredientsPropName
        = AmtProcessAttachmentKeys.SELECTED_INGREDIENTS.getAttachmentKey();

    /** preferredTermOrderChangedPropName field. */
    private String preferredTermOrderChangedPropName
        = AmtProcessAttachmentKeys.PREFERRED_TERM_ORDER_CHANGED.getAttachmentKey();

    /** selectedParentPropName field. */
    private String selectedParentPropName
        = AmtProcessAttachmentKeys.SELECTED_PARENT.getAttachmentKey();

    /** workflowLogTitlePropName field. */
    private String workflowLogTitlePropName
        = AmtProcessAttachmentKeys.WORKFLOW_LOG_TITLE.getAttachmentKey();

    /** workflowLogTextPropName field. */
    private String workflowLogTextPropName
        = AmtProcessAttachmentKeys.WORKFLOW_LOG_TEXT.getAttachmentKey();

    /** conceptUuidPropName field. */
    private String conceptUuidPropName
        = AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey();

    /**
     * The data version for serialization.
     */
    private final static int dataVersion = 1;

    /**
     * Writes the task object to the output supplied.
     * @param out The output to write the object to.
     * @throws IOException If a problem occurs.
     */
    private void writeObject(ObjectOutputStream out) 
        throws IOException {

        // The stream layout is the version int, then the eight property names in a fixed order.
        // readObject reads them back in the same order, so adding, removing or reordering a field
        // here needs the same change there and a higher dataVersion.
        out.writeInt(dataVersion);
        out.writeObject(this.selectedMedicinalProductPropName);
        out.writeObject(this.componentOrderChangedPropName);
        out.writeObject(this.selectedIngredientsPropName);
        out.writeObject(this.preferredTermOrderChangedPropName);
        out.writeObject(this.selectedParentPropName);
        out.writeObject(this.workflowLogTitlePropName);
        out.writeObject(this.workflowLogTextPropName);
        out.writeObject(this.conceptUuidPropName);

    }

    /**
     * Reads the task object from the input supplied.
     * @param in The input to read the object from.
     * @throws IOException If a file i/o problem occurs.
     * @throws ClassNotFoundException If a class is not found.
     */
    private void readObject(ObjectInputStream in) 
        throws IOException, ClassNotFoundException {

        // Any version up to dataVersion is read with the same eight-string layout. For example, a
        // stream stamped 1 loads, while one stamped 2 falls through to the IOException below.
        int objDataVersion = in.readInt();
        if (objDataVersion <= dataVersion) {
            this.selectedMedicinalProductPropName
                = (String) in.readObject();
            this.componentOrderChangedPropName
                = (String) in.readObject();
            this.selectedIngredientsPropName
                = (String) in.readObject();
            this.preferredTermOrderChangedPropName
                = (String) in.readObject();
            this.selectedParentPropName
                = (String) in.readObject();
            this.workflowLogTitlePropName
                = (String) in.readObject();
            this.workflowLogTextPropName
                = (String) in.readObject();
            this.conceptUuidPropName
                = (String) in.readObject();
        } else {
            // A newer layout cannot be mapped onto these fields, so deserialization stops here
            // rather than reading objects into the wrong fields.
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }

    /**
     * @see org.dwfa.bpa.process.I_DefineTask#evaluate(org.dwfa.bpa.process.I_EncodeBusinessProcess, org.dwfa.bpa.process.I_Work)
     */
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
        // The frame configuration supplies the editing path set and is passed to every newConcept
        // and newRelationship call below.
        I_ConfigAceFrame config
            = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
        // Every exception raised inside this block is wrapped in TaskFailedException by the catch
        // clauses at the end, so the caller sees a single failure type.
        try {
            // fetch the UUIDs of the concepts and relationships we will be using
            UUID relType_hasIngredient = TopTaxonomy.Concept.HAS_INGREDIENT.getUids().iterator().next();
            // Each concept spec may carry several UUIDs; only the first one from its iterator is
            // used to look the concept up.
            UUID relType_hasAP = TopTaxonomy.Concept.HAS_AP.getUids().iterator().next();
            UUID relType_isA = ArchitectonicAuxiliary.Concept.IS_A_REL.getUids().iterator().next();
            UUID relCharacteristic_stated = ArchitectonicAuxiliary.Concept.STATED_RELATIONSHIP.getUids().iterator().next();
            UUID relRefinability_notRefinable = ArchitectonicAuxiliary.Concept.NOT_REFINABLE.getUids().iterator().next();
            UUID relStatus_current = ArchitectonicAuxiliary.Concept.CURRENT.getUids().iterator().next();
            // Converted to a native id later and used as the type of every order refset member.
            UUID integerExtension = RefsetAuxiliary.Concept.INT_EXTENSION.getUids().iterator().next();

            // All lookups and creations in this method go through this one factory instance.
            I_TermFactory termFactory = LocalVersionedTerminology.get();

            // fetch the Uuids of the selected Medicinal Products property
            String[] selectedMedicinalProductUuids = new String[0];
            // A null or empty property leaves the array empty, so the has-AP loop never runs;
            // otherwise the value is split on commas, e.g. "u1,u2" gives two entries. A blank
            // entry such as the middle of "u1,,u2" makes UUID.fromString throw
            // IllegalArgumentException, which ends in the final catch.
            String selectedMpProperty = (String) process.readProperty(this.selectedMedicinalProductPropName);
            if ((selectedMpProperty != null) && (!selectedMpProperty.equals(""))) {
                selectedMedicinalProductUuids = selectedMpProperty.split(",");
            }
            // May be null only when no MPs are selected, because the loop that unboxes it then
            // never runs.
            Boolean componentOrderChanged = (Boolean) process.readProperty(this.componentOrderChangedPropName);

            // fetch the Uuids of the selected child Ingredients property
            String[] selectedIngredientsUuids = new String[0];
            // Parsed the same way as the MP list: null or empty gives no has-ingredient
            // relationships.
            String selectedIngredientProperty = (String) process.readProperty(this.selectedIngredientsPropName);
            if ((selectedIngredientProperty != null) && (!selectedIngredientProperty.equals(""))) {
                selectedIngredientsUuids = selectedIngredientProperty.split(",");
            }
            // May be null only when no ingredients are selected, for the same reason as the
            // component flag.
            Boolean preferredTermOrderChanged =
                (Boolean) process.readProperty(this.preferredTermOrderChangedPropName);

            // fetch the Uuids of the selected parent property
            String[] selectedParentUuids = new String[0];
            // Parent UUIDs use the same comma format, but at least one entry is required, as
            // checked below.
            String selectedParentProperty = (String) process.readProperty(this.selectedParentPropName);
            if ((selectedParentProperty != null) && (!selectedParentProperty.equals(""))) {
                selectedParentUuids = selectedParentProperty.split(",");
            }

            // run validity checks
            if ((selectedMedicinalProductUuids.length > 0) && (componentOrderChanged == null)) {
                // These checks run before anything is created, so a missing flag or parent leaves
                // the terminology untouched. A null flag with a non-empty list would otherwise
                // throw NullPointerException when the loop unboxes it.
                throw new TaskFailedException("\"Component order changed\" should be either true or false, not null.");
            }
            if ((selectedIngredientsUuids.length > 0) && (preferredTermOrderChanged == null)) {
                throw new TaskFailedException("\"Preferred term order changed\" should be either true or false, not null.");
            }
            // Without a parent the new concept would get no is-a relationship, so the task refuses
            // to run.
            if (selectedParentUuids.length == 0) {
                throw new TaskFailedException("No parent concept was specified.");
            }

            // Each order extension receives one integer part per path in this set.
            Set<I_Path> editPaths = config.getEditingPathSet();

            // this will hold the refsets that the different component order relationships will be added to
            AMTConcept refsetConcept = null;
            // Position counter for has-AP relationships; it advances only when the component order
            // flag is true.
            int preferredComponentOrder = 0;
            // Both order refsets are children of the refset identity concept and are found by
            // their preferred terms. The component order refset is resolved before the new concept
            // is created.
            refsetConcept = new AMTConcept(termFactory.getConcept(RefsetAuxiliary.Concept.REFSET_IDENTITY.getUids()));
            int preferredComponentOrderId = refsetConcept.getChildConceptFromPt("Preferred component order")
                .getConceptId();

            // create the new Medicinal Product and update AMT accordingly
            // * create the new concept
            I_GetConceptData newMp = termFactory.newConcept(UUID.randomUUID(), false, config);
            // * add relationships to MPs and APs
            for (String uuid : selectedMedicinalProductUuids) {
                // Each selected MP becomes the destination of a has-AP relationship from the new
                // concept.
                I_GetConceptData destConcept = termFactory.getConcept(UUID.fromString(uuid));
                I_RelVersioned rel = termFactory.newRelationship(
                    UUID.randomUUID(),
                    newMp,
                    termFactory.getConcept(relType_hasAP),
                    destConcept,
                    termFactory.getConcept(relCharacteristic_stated),
                    termFactory.getConcept(relRefinability_notRefinable),
                    termFactory.getConcept(relStatus_current),
                    0,
                    config);

                // Registers the new concept, now holding this relationship, in the uncommitted
                // set; the same call is made again after the parent loop.
                termFactory.addUncommitted(newMp);

                // * add relationships (and memberships) for preferred component order
                if (componentOrderChanged) {
                    // A native member id is generated from a random UUID. newExtension then ties
                    // the order refset, this member id, the relationship's id and the integer
                    // extension type together.
                    int memberId = termFactory.uuidToNativeWithGeneration(
                        UUID.randomUUID(),
                        ArchitectonicAuxiliary.Concept.UNSPECIFIED_UUID.localize().getNid(),
                        config.getEditingPathSet(),
                        Integer.MAX_VALUE
                    );

                    // extension for memberId to relationship rel
                    I_ThinExtByRefVersioned extension = termFactory.newExtension(
                        preferredComponentOrderId,
                        memberId,
                        rel.getRelId(),
                        termFactory.uuidToNative(integerExtension)
                    );

                    // create and populate its extension part
                    for (I_Path path : editPaths) {
                        // Adds one integer part per editing path, each with the same position
                        // value and current status. For example, with two editing paths the first
                        // MP's extension gets two parts, both valued 0.
                        I_ThinExtByRefPartInteger extPart = termFactory.newIntegerExtensionPart();
                        extPart.setValue(preferredComponentOrder);
                        extPart.setPathId(path.getConceptId());
                        extPart.setStatus(termFactory.uuidToNative(relStatus_current));
                        extPart.setVersion(Integer.MAX_VALUE);
                        extension.addVersion(extPart);
                        termFactory.addUncommitted(extension);
                    }

                    // Positions follow the order of UUIDs in the property: for "a,b,c" the three
                    // has-AP relationships receive 0, 1 and 2.
                    preferredComponentOrder++;
                    termFactory.addUncommitted(extension);
                }

            }

            // Separate counter for ingredient positions, starting at 0 however many MPs were
            // numbered.
            int preferredTermOrder = 0;
            // Looked up even when the term order flag is false or no ingredients are selected.
            int preferredTermOrderId = refsetConcept.getChildConceptFromPt("Preferred term order").getConceptId();
            // * add relationships to ingredients
            for (String uuid : selectedIngredientsUuids) {
                // Has-ingredient relationships are built like the has-AP ones, but this loop makes
                // no addUncommitted(newMp) call; the next such call is the one after the parent
                // loop.
                I_GetConceptData destConcept = termFactory.getConcept(UUID.fromString(uuid));
                I_RelVersioned rel = termFactory.newRelationship(
                    UUID.randomUUID(),
                    newMp,
                    termFactory.getConcept(relType_hasIngredient),
                    destConcept,
                    termFactory.getConcept(relCharacteristic_stated),
                    termFactory.getConcept(relRefinability_notRefinable),
                    termFactory.getConcept(relStatus_current),
                    0,
                    config);

                // * add relationships (and memberships) for preferred term order
                if (preferredTermOrderChanged) {
                    // Same membership construction as for components, but in the preferred term
                    // order refset and numbered by preferredTermOrder.
                    int memberId = termFactory.uuidToNativeWithGeneration(
                        UUID.randomUUID(),
                        ArchitectonicAuxiliary.Concept.UNSPECIFIED_UUID.localize().getNid(),
                        config.getEditingPathSet(),
                        Integer.MAX_VALUE
                    );

                    // extension for memberId to relationship rel
                    I_ThinExtByRefVersioned extension = termFactory.newExtension(
                        preferredTermOrderId,
                        memberId,
                        rel.getRelId(),
                        termFactory.uuidToNative(integerExtension)
                    );

                    // create and populate its extension part
                    for (I_Path path : editPaths) {
                        // Each part carries the ingredient's position on one editing path.
                        I_ThinExtByRefPartInteger extPart = termFactory.newIntegerExtensionPart();
                        extPart.setValue(preferredTermOrder);
                        extPart.setPathId(path.getConceptId());
                        extPart.setStatus(termFactory.uuidToNative(relStatus_current));
                        extPart.setVersion(Integer.MAX_VALUE);
                        extension.addVersion(extPart);
                        termFactory.addUncommitted(extension);
                    }

                    // Example: ingredients "x,y" with the flag true get term order values 0 and 1.
                    preferredTermOrder++;
                    termFactory.addUncommitted(extension);
                }

            }

            // * add IS_A relationships to parent
            for (String uuid : selectedParentUuids) {
                // One is-a relationship per parent. The returned relationship is not used, since
                // parents get no order membership.
                I_GetConceptData destConcept = termFactory.getConcept(UUID.fromString(uuid));
                @SuppressWarnings("unused")
                I_RelVersioned rel = termFactory.newRelationship(
                    UUID.randomUUID(),
                    newMp,
                    termFactory.getConcept(relType_isA),
                    destConcept,
                    termFactory.getConcept(relCharacteristic_stated),
                    termFactory.getConcept(relRefinability_notRefinable),
                    termFactory.getConcept(relStatus_current),
                    0,
                    config);
            }

            // * add uncommitted changes
            termFactory.addUncommitted(newMp);

            // log task
            logWorkflowStep(process, newMp,
                            selectedMedicinalProductUuids,
                            componentOrderChanged,
                            selectedIngredientsUuids,
                            preferredTermOrderChanged);

            // write the new concept Uuid as a workflow property
            process.setProperty(conceptUuidPropName, newMp.getUids().iterator().next());

        } catch (IOException e) {
            // Each clause wraps the cause unchanged. The final Exception clause also catches
            // runtime errors such as a malformed UUID or an unexpected property type.
            throw new TaskFailedException(e);
        } catch (TerminologyException e) {
            throw new TaskFailedException(e);
        } catch (IllegalAccessException e) {
            throw new TaskFailedException(e);
        } catch (InvocationTargetException e) {
            throw new TaskFailedException(e);
        } catch (IntrospectionException e) {
            throw new TaskFailedException(e);
        } catch (Exception e) {
            throw new TaskFailedException(e);
        }

        // Reached only when every step succeeded; any failure leaves through TaskFailedException,
        // so evaluate returns no other condition.
        return Condition.TRUE;
    }

    /**
     * Generates the workflow log.
     *
     * @param process the workflow.
     * @param newMp the new Medicinal Product
     * @param selectedMedicinalProductUuids a list of 0 or more MPs
     * @param componentOrderChanged whether or not the component order has been changed.
     * @param selectedIngredientsUuids a list of 0 or more Ingredients
     * @param preferredTermOrderChanged whether or not the preferred term order has been changed
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws IntrospectionException
     */
    private void logWorkflowStep(I_EncodeBusinessProcess process,
            I_GetConceptData newMp,
            String[] selectedMedicinalProductUuids,
            Boolean componentOrderChanged,
            String[] selectedIngredientsUuids,
            Boolean preferredTermOrderChanged) throws IllegalAccessException,
            InvocationTargetException, IntrospectionException {

        // Builds an HTML table from the inputs only; the new concept is not read. The type reads
        // multi-component when at least one MP was selected. For example, 2 MPs and 3 ingredients
        // with flags true and null show counts 2 and 3 and the texts "true" and "null", since a
        // null Boolean is appended as "null".
        String workflowLogTitle = "Summary";
        String workflowLogText = new StringBuilder()
            .append("<html>\n")
            .append("\n")
            .append("<table width='100%' cellpadding='1' cellspacing='0' border='1' style='font-family:arial;font-size:10px;' bgcolor='white' bordercolor='gray'>\n")
            .append("    <tr>\n")
            .append("        <td colspan=\"2\" bgcolor='#00CCCC'>")
            .append("Statistics")
            .append("</td>\n")
            .append("    </tr>\n")
            .append("    <tr>\n")
            .append("        <td bgcolor=\"#cccccc\" width=\"200px\">Type</td>\n")
            .append("        <td>")
            .append(selectedMedicinalProductUuids.length > 0 ? "Multi-component MP" : "Single-component MP")
            .append("</td>\n")
            .append("    </tr>\n")
            .append("    <tr>\n")
            .append("        <td bgcolor=\"#cccccc\">Child medicinal products</td>\n")
            .append("        <td>")
            .append(selectedMedicinalProductUuids.length)
            .append("</td>\n")
            .append("    </tr>\n")
            .append("    <tr>\n")
            .append("        <td bgcolor=\"#cccccc\">Component order specified</td>\n")
            .append("        <td>")
            .append(componentOrderChanged)
            .append("</td>\n")
            .append("    </tr>\n")
            .append("    <tr>\n")
            .append("        <td bgcolor=\"#cccccc\">Child Ingredients</td>\n")
            .append("        <td>")
            .append(selectedIngredientsUuids.length)
            .append("</td>\n")
            .append("    </tr>\n")
            .append("    <tr>\n")
            .append("        <td bgcolor=\"#cccccc\">Preferred term order spcified</td>\n")
            .append("        <td>")
            .append(preferredTermOrderChanged)
            .append("</td>\n")
            .append("    </tr>\n")
            .append("</table>\n")
            .append("\n")
            .append("</html>")
            .toString();


        // The title and text are stored as process properties under the names held in the two log
        // fields.
        process.setProperty(workflowLogTitlePropName, workflowLogTitle);
        process.setProperty(workflowLogTextPropName, workflowLogText);
    }

    /**
     * @see org.dwfa.bpa.process.I_DefineTask#complete(org.dwfa.bpa.process.I_EncodeBusinessProcess, org.dwfa.bpa.process.I_Work)
     */
    public void complete(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
        // NOOP

    }

    /**
     * @see org.dwfa.bpa.process.I_DefineTask#getConditions()
     */
    public Collection<Condition> getConditions() {
        // Returns the condition collection defined on AbstractTask.
        return CONDITIONAL_TEST_CONDITIONS;
    }

    /**
     * @see org.dwfa.bpa.process.I_DefineTask#getDataContainerIds()
     */
    public int[] getDataContainerIds() {
        // Declares no data containers; all inputs arrive as process properties.
        return new int[] {};
    }

    /**
     * @return the selectedMedicinalProductPropName
     */
    public String getSelectedMedicinalProductPropName() {
        return selectedMedicinalProductPropName;
    }

    /**
     * @param selectedMedicinalProductPropName the selectedMedicinalProductPropName to set
     */
    public void setSelectedMedicinalProductPropName(String selectedMedicinalProductPropName) {
        // These setters change only the name of the property the task reads or writes, not the
        // property's value. The bean editor described in CreateNewMpBeanInfo reaches each name
        // through its get/set pair.
        this.selectedMedicinalProductPropName = selectedMedicinalProductPropName;
    }

    /**
     * @return the componentOrderChangedPropName
     */
    public String getComponentOrderChangedPropName() {
        return componentOrderChangedPropName;
    }

    /**
     * @param componentOrderChangedPropName the componentOrderChangedPropName to set
     */
    public void setComponentOrderChangedPropName(String componentOrderChangedPropName) {
        // The property named here must hold a Boolean, because evaluate casts it; a value of
        // another type raises ClassCastException, which is wrapped as TaskFailedException.
        this.componentOrderChangedPropName = componentOrderChangedPropName;
    }

    /**
     * @return the selectedIngredientsPropName
     */
    public String getSelectedIngredientsPropName() {
        return selectedIngredientsPropName;
    }

    /**
     * @param selectedIngredientsPropName the selectedIngredientsPropName to set
     */
    public void setSelectedIngredientsPropName(String selectedIngredientsPropName) {
        this.selectedIngredientsPropName = selectedIngredientsPropName;
    }

    /**
     * @return the preferredTermOrderChangedPropName
     */
    public String getPreferredTermOrderChangedPropName() {
        return preferredTermOrderChangedPropName;
    }

    /**
     * @param preferredTermOrderChangedPropName the preferredTermOrderChangedPropName to set
     */
    public void setPreferredTermOrderChangedPropName(String preferredTermOrderChangedPropName) {
        // As with the component flag, the named property is cast to Boolean and may be null only
        // when no ingredients are selected.
        this.preferredTermOrderChangedPropName = preferredTermOrderChangedPropName;
    }

    /**
     * @return the selectedParentPropName
     */
    public String getSelectedParentPropName() {
        return selectedParentPropName;
    }

    /**
     * @param selectedParentPropName the selectedParentPropName to set
     */
    public void setSelectedParentPropName(String selectedParentPropName) {
        // When evaluate runs, the property named here must hold at least one parent UUID.
        this.selectedParentPropName = selectedParentPropName;
    }

    /**
     * @return the workflowLogTitlePropName
     */
    public String getWorkflowLogTitlePropName() {
        return workflowLogTitlePropName;
    }

    /**
     * @param workflowLogTitlePropName the workflowLogTitlePropName to set
     */
    public void setWorkflowLogTitlePropName(String workflowLogTitlePropName) {
        this.workflowLogTitlePropName = workflowLogTitlePropName;
    }

    /**
     * @return the workflowLogTextPropName
     */
    public String getWorkflowLogTextPropName() {
        return workflowLogTextPropName;
    }

    /**
     * @param workflowLogTextPropName the workflowLogTextPropName to set
     */
    public void setWorkflowLogTextPropName(String workflowLogTextPropName) {
        // A new name set here is written by writeObject, so it survives serialization of the task.
        this.workflowLogTextPropName = workflowLogTextPropName;
    }

    /**
     * @return the conceptUuidPropName
     */
    public String getConceptUuidPropName() {
        return conceptUuidPropName;
    }

    /**
     * @param conceptUuidPropName the conceptUuidPropName to set
     */
    public void setConceptUuidPropName(String conceptUuidPropName) {
        // evaluate stores a UUID object, not a String, under the property named here.
        this.conceptUuidPropName = conceptUuidPropName;
    }
    

}
