/*
 * Describes AddAttachmentsToHashMap to the bean editor. It exposes a single bound property,
 * hashMapKey, edited through a property-name label editor, and gives the task a green HTML display
 * name.
 */
package au.gov.garvolia.amt.task.workflows;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class AddAttachmentsToHashMapBeanInfo extends SimpleBeanInfo
{
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// The class comes from getBeanDescriptor, so introspection looks for getHashMapKey and
			// setHashMapKey on AddAttachmentsToHashMap.
			final PropertyDescriptor hashMapKey = new PropertyDescriptor("hashMapKey", this.getBeanDescriptor().getBeanClass());
			hashMapKey.setBound(true);
			hashMapKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
			hashMapKey.setDisplayName("<html><font color='green'>Attachment hashmap key");
			hashMapKey.setShortDescription("");

			final PropertyDescriptor rv[] = { hashMapKey };

			return rv;
		}
		catch (final IntrospectionException e)
		{
			// An IntrospectionException, such as one from a renamed accessor, is rethrown as an
			// Error.
			throw new Error(e.toString());
		}
	}
	
	@Override
	public BeanDescriptor getBeanDescriptor()
	{
		final BeanDescriptor bd = new BeanDescriptor(AddAttachmentsToHashMap.class);
		bd.setDisplayName("<html><font color='green'><center>Add attachments to hashmap");
		return bd;
	}
}
