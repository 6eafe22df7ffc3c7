/*
 * Describes GetSelectedIngredients to the bean editor with five bound properties. The reorder flag
 * uses a checkbox editor, and the four process-property names use property-name label editors. The
 * task's display name notes that it yields FALSE when nothing is selected. Each descriptor
 * resolves its accessors on the class that getBeanDescriptor returns.
 */
package au.gov.garvolia.amt.task.workflows;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.CheckboxEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GetSelectedIngredientsBeanInfo extends SimpleBeanInfo
{
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Each name must match a getter and setter pair. For example,
			// "selectedIngredientsPropName" resolves getSelectedIngredientsPropName and
			// setSelectedIngredientsPropName.
			final PropertyDescriptor selectedIngredientsPropName = new PropertyDescriptor("selectedIngredientsPropName", this.getBeanDescriptor().getBeanClass());
			selectedIngredientsPropName.setBound(true);
			selectedIngredientsPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			selectedIngredientsPropName.setDisplayName("<html><font color='green'>Selected Ingredients");
			selectedIngredientsPropName.setShortDescription("");
			
			// The two-argument PropertyDescriptor looks for an is-prefixed reader first and then
			// falls back to get-prefixed. The reader found here is getSelectPreferredTermOrder,
			// which returns the Boolean wrapper.
			final PropertyDescriptor selectPreferredTermOrder = new PropertyDescriptor("selectPreferredTermOrder", this.getBeanDescriptor().getBeanClass());
			selectPreferredTermOrder.setBound(true);
			selectPreferredTermOrder.setPropertyEditorClass(CheckboxEditor.class);
			selectPreferredTermOrder.setDisplayName("<html><font color='green'>Select preferred term order");
			selectPreferredTermOrder.setShortDescription("");
			
			final PropertyDescriptor preferredTermOrderChangedPropName = new PropertyDescriptor("preferredTermOrderChangedPropName", this.getBeanDescriptor().getBeanClass());
			preferredTermOrderChangedPropName.setBound(true);
			preferredTermOrderChangedPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			preferredTermOrderChangedPropName.setDisplayName("<html><font color='green'>Preferred term order changed");
			preferredTermOrderChangedPropName.setShortDescription("");
			
			final PropertyDescriptor workflowLogTitlePropName = new PropertyDescriptor("workflowLogTitlePropName", this.getBeanDescriptor().getBeanClass());
			workflowLogTitlePropName.setBound(true);
			workflowLogTitlePropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			workflowLogTitlePropName.setDisplayName("<html><font color='green'>Workflow log title");
			workflowLogTitlePropName.setShortDescription("");
			
			final PropertyDescriptor workflowLogTextPropName = new PropertyDescriptor("workflowLogTextPropName", this.getBeanDescriptor().getBeanClass());
			workflowLogTextPropName.setBound(true);
			workflowLogTextPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			workflowLogTextPropName.setDisplayName("<html><font color='green'>Workflow log text");
			workflowLogTextPropName.setShortDescription("");
			
			// The returned array puts the flag ahead of the four name properties, which is not the
			// order they are declared in above.
			final PropertyDescriptor rv[] = { 
					selectPreferredTermOrder,
					selectedIngredientsPropName, preferredTermOrderChangedPropName,
					workflowLogTitlePropName, workflowLogTextPropName };

			return rv;
		}
		catch (final IntrospectionException e)
		{
			// An IntrospectionException, such as one from a renamed accessor, becomes an Error, so
			// a broken descriptor fails loudly.
			throw new Error(e.toString());
		}
	}
	
	@Override
	public BeanDescriptor getBeanDescriptor()
	{
		final BeanDescriptor bd = new BeanDescriptor(GetSelectedIngredients.class);
		// The HTML br tag splits the display name across two lines.
		bd.setDisplayName("<html><font color='green'><center>Get Ingredients from list<br>(False if none selected)");
		return bd;
	}
}
