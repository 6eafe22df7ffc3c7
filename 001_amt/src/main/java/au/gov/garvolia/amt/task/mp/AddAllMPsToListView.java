/*
 * Workflow task that appends MP concepts found under the AU abstract product concept to the
 * frame's batch concept list. evaluate gets the list model from the frame configuration and walks
 * is-a relationships two levels down from that root, using the configuration's allowed statuses
 * and view positions. It adds each child that AMTConcept reports as MP, then each of that child's
 * own children that is also MP. It ends with CONTINUE, the one outcome getConditions declares,
 * unless an exception turns into a TaskFailedException.
 */
package au.gov.garvolia.amt.task.mp;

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
 * Adds all MPs below the AU abstract product concept, and their MP children,
 * to the batch concept list view.
 *
 */
@BeanList(specs = {@Spec(directory = "tasks/amt/workflows/listview",
        type = BeanType.TASK_BEAN)})
public class AddAllMPsToListView extends AbstractTask {

    private static final long serialVersionUID = 1;
    private static final int dataVersion = 1;
    // Reassigned to the local terminology on each evaluate; neither instance field is written
    // during serialization.
    I_TermFactory termFactory;
    AMTConcept selectedConcept = null;

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the version number is serialized, so no instance state survives a round trip.
        out.writeInt(dataVersion);
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.readInt();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.dwfa.bpa.process.I_DefineTask#evaluate(org.dwfa.bpa.process.I_EncodeBusinessProcess
     * , org.dwfa.bpa.process.I_Work)
     */
    @Override
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
        try {

            I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(
                    WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());

            // model of the batch concept list view
            JList conceptList = config.getBatchConceptList();
            // The cast requires the batch list to use a terminology list model; entries are
            // appended without clearing, so items already in the list stay.
            I_ModelTerminologyList model =
                    (I_ModelTerminologyList) conceptList.getModel();

            // add all MPs to the list in the 'Selected batch concept' view.
            termFactory = LocalVersionedTerminology.get();
            // Root of the walk, built from the fixed UUIDs of the AU abstract product concept.
            AMTConcept mp = new AMTConcept(TopTaxonomy.Concept.AU_ABSTRACT_PRODUCT.getUids());
            I_IntSet allowedTypes = termFactory.newIntSet();
            // Restricting the relationship types to the is-a id means only is-a links are
            // followed, never other relationship kinds.
            allowedTypes.add(termFactory.uuidToNative(
                    ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));

            // Concepts whose is-a relationships point at the root, that is its direct children,
            // filtered by the user's allowed statuses and view positions.
            for (I_GetConceptData child :
                    mp.getDestRelOrigins(
                    config.getAllowedStatus(),
                    allowedTypes, config.getViewPositionSet(),
                    true)) {
                // Example: if the root has children A (MP) and B (not MP), A has child C (MP) and
                // B has child E (MP), the list gains A then C, and E is never reached.
                if (new AMTConcept(child).isMP()) {
                    model.addElement(child);
                    // Each MP child is added before its own children, so the list keeps parents
                    // ahead of their descendants; a grandchild with two MP parents has addElement
                    // called once per parent.
                    for (I_GetConceptData grandChild :
                            child.getDestRelOrigins(
                            config.getAllowedStatus(),
                            allowedTypes,
                            config.getViewPositionSet(),
                            true)) {
                        if (new AMTConcept(grandChild).isMP()) {
                            model.addElement(grandChild);
                        }
                    }
                }
            }

            // Returns CONTINUE whether or not anything was added.
            return Condition.CONTINUE;
        } catch (Exception e) {
            throw new TaskFailedException(e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.dwfa.bpa.process.I_DefineTask#complete(org.dwfa.bpa.process.I_EncodeBusinessProcess
     * , org.dwfa.bpa.process.I_Work)
     */
    @Override
    public void complete(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
    }

    @Override
    public Collection<Condition> getConditions() {
        // Declares a single outcome, which matches the CONTINUE that evaluate returns.
        return AbstractTask.CONTINUE_CONDITION;
    }

    @Override
    public int[] getDataContainerIds() {
        // The task uses no data containers.
        return new int[0];
    }
}
