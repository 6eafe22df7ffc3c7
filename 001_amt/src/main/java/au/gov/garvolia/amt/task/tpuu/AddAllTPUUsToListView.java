/*
 * Runs as a workflow task that fills the current frame's batch concept list with TPUU concepts.
 * evaluate reads the frame configuration from the worker and takes that list's model. It then
 * walks the concepts whose is-a relationships point at the trade product unit of use concept, as
 * seen through the frame's allowed statuses and view positions. Each one that AMTConcept reports
 * as a TPUU is added. Only a version number is serialized, since every field is rebuilt on each
 * run.
 */
package au.gov.garvolia.amt.task.tpuu;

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

/**
 * Add all TPUUs to the list view.
 *
 */
@BeanList(specs = {
        @Spec(directory = "tasks/amt/workflows/listview", type = BeanType.TASK_BEAN) })
public class AddAllTPUUsToListView extends AbstractTask {

    private static final long serialVersionUID = 1;

    private static final int dataVersion = 1;

    I_TermFactory termFactory;

    //selected concept
    AMTConcept selectedConcept = null;

    // Writes just the version number; no settings need to survive a save, and readObject must
    // consume exactly this one int.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The version is read and discarded, matching the single int that writeObject wrote.
        in.readInt();
    }
    
    @Override
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        try {
            I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
            JList conceptList = config.getBatchConceptList();
            I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();

            termFactory = LocalVersionedTerminology.get();

            AMTConcept tpuu = new AMTConcept(TopTaxonomy.Concept.AU_TRADE_PRODUCT_UNIT_OF_USE.getUids());

            I_IntSet allowedTypes = termFactory.newIntSet();
            // Limits the walk to is-a relationships, given by their native id converted from the
            // concept's UUIDs.
            allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));

            // Nothing is cleared first, so matching children are appended to whatever the list
            // already holds.
            for (I_GetConceptData child : tpuu.getDestRelOrigins(config.getAllowedStatus(), allowedTypes, config.getViewPositionSet(), true)) {
                AMTConcept thisC = new AMTConcept(child);
                if (thisC.isTPUU()) {
                    model.addElement(child);
                }
            }
            // A successful run always continues, the only condition offered by getConditions.
            return Condition.CONTINUE;
        } catch (Exception e) {
            // Any failure, including a missing frame attachment, surfaces to the workflow as a
            // task failure.
            throw new TaskFailedException(e);
        }
    }

    @Override
    public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
    }

    
    @Override
    public Collection<Condition> getConditions() {
        return CONTINUE_CONDITION;
    }


    @Override
    public int[] getDataContainerIds() {
        return new int[0];
    }

}
