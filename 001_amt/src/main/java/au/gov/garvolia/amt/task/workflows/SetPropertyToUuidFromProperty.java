/*
 * Copies the first UUID of a concept held in one process property into another process property.
 * evaluate reads the concept from the property named by inputPropName and, when it is present,
 * writes its first UUID under uuidOutputPropName. When it is absent, the output property is left
 * unchanged. The two property names are the only fields writeObject saves.
 */
package au.gov.garvolia.amt.task.workflows;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = { @Spec(directory = "tasks/amt/workflows", type = BeanType.TASK_BEAN) })
public class SetPropertyToUuidFromProperty extends AbstractTask {
	
	private static final long serialVersionUID = 1L;

	private static final int dataVersion = 1;

    // Output property name; it defaults to the concept-UUID key that SetConceptName reads by
    // default.
    private String uuidOutputPropName =    
    	AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey();

    private String inputPropName =    
    	AmtProcessAttachmentKeys.NEW_CONCEPT.getAttachmentKey();
    

    private void writeObject(ObjectOutputStream out) throws IOException {
	    out.writeInt(dataVersion);
	    
	    out.writeObject(uuidOutputPropName);
	    out.writeObject(inputPropName);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	    int objDataVersion = in.readInt();
	    // Unlike SetConceptName, this accepts only an exact stamp of 1; any other value throws
	    // IOException.
	    if (objDataVersion == dataVersion) {
		    uuidOutputPropName = (String) in.readObject();
		    inputPropName = (String) in.readObject();
		    
	    } else {
        throw new IOException("Can't handle dataversion: " + objDataVersion);
      }
	}

	public void complete(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
		
	}

	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
	    try {
	        I_GetConceptData concept = 
	            (I_GetConceptData) process.readProperty(inputPropName);
	        
	        if(concept != null){
		        // Takes the first UUID; a concept with no UUIDs throws NoSuchElementException,
		        // which the catch below wraps.
		        process.setProperty(uuidOutputPropName, 
		            concept.getUids().iterator().next());
	        }
		    
	    } catch (Exception e) {
	        throw new TaskFailedException(e);
	    }
	    
	    // Returned both when the UUID is copied and when the input is null.
	    return Condition.CONTINUE;
	}

	public int[] getDataContainerIds() {
		return new int[0];
	}

	public Collection<Condition> getConditions() {
		return CONTINUE_CONDITION;
	}

    public String getInputPropName() {
        return inputPropName;
    }

    public void setInputPropName(String inputPropName) {
        this.inputPropName = inputPropName;
    }

    public String getUuidOutputPropName() {
        return uuidOutputPropName;
    }

    public void setUuidOutputPropName(String uuidOutputPropName) {
        this.uuidOutputPropName = uuidOutputPropName;
    }

}
