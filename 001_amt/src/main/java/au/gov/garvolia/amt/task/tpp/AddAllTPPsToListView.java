/*
 * Workflow task that fills the batch concept list of the current editing frame with concepts
 * linked by is-a relationships to the trade product pack concept that also pass the AMTConcept TPP
 * check. evaluate reads the frame configuration from the worker and builds a relationship type set
 * holding only is-a. It then walks the relationship origins under the frame's allowed statuses and
 * view positions and adds each match to the list model. The task has no settings, so serialization
 * writes only a version number, and evaluate returns the continue condition unless a step throws.
 */
package au.gov.garvolia.amt.task.tpp;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import javax.swing.JList;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_ModelTerminologyList;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = {
        @Spec(directory = "tasks/amt/workflows/listview", type = BeanType.TASK_BEAN)})
public class AddAllTPPsToListView extends AbstractTask {

    private static final long serialVersionUID = 1;
    // The only value written to the stream; readObject reads it back so saved tasks can be told
    // apart by format.
    private static final int dataVersion = 1;

    // Fetched again on every evaluate call and left out of the custom serialized form.
    I_TermFactory termFactory;

    AMTConcept selectedConcept = null;

    // Only the version is stored, so a deserialized task has no term factory until evaluate runs.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Read to keep the stream aligned; version 1 has no further fields to act on.
        @SuppressWarnings("unused")
        int objDataVersion = in.readInt();
    }


    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
        try {
            // Supplies the list, the allowed statuses and the view positions used below; with no
            // attachment, config is null and the next call throws, which surfaces as a
            // TaskFailedException.
            I_ConfigAceFrame config = (I_ConfigAceFrame) worker
                    .readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG
                            .name());
            JList conceptList = config.getBatchConceptList();
            // Concepts go into the model the list already displays, so they appear in the list
            // without it being given a new model.
            I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();
            termFactory = LocalVersionedTerminology.get();

            AMTConcept tpp = new AMTConcept(TopTaxonomy.Concept.AU_TRADE_PRODUCT_PACK.getUids());

            // Restricts the walk to is-a relationships, using the native id converted from the
            // is-a concept's UUIDs.
            I_IntSet allowedTypes = termFactory.newIntSet();
            allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));

            for (I_GetConceptData child : tpp.getDestRelOrigins(
                    config.getAllowedStatus(),
                    allowedTypes,
                    config.getViewPositionSet(),
                    true)) {
                // Each origin is rewrapped and passed through the TPP check; only those that pass
                // reach the list.
                if (new AMTConcept(child).isTPP()) {
                    model.addElement(child);
                }
            }

            return Condition.CONTINUE;
        } catch (Exception e) {
            // Any failure, including from the terminology lookups, reaches the workflow as a
            // TaskFailedException wrapping the cause.
            throw new TaskFailedException(e);
        }
    }

    // No follow-up work, because the list is filled entirely in evaluate.
    public void complete(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
        // Do nothing
    }

    public Collection<Condition> getConditions() {
        // Matches the single CONTINUE result that evaluate returns.
        return AbstractTask.CONTINUE_CONDITION;
    }

    public int[] getDataContainerIds() {
        // The task uses no process data containers.
        return new int[0];
    }

}
