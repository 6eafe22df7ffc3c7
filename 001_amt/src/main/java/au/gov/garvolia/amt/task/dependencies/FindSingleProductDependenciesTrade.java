/*
 * Narrows the parent set of FindSingleProductDependencies to concepts whose AMTConcept type is in
 * this class's own static types set. All other entries are removed in place, and the inherited
 * evaluate appends only the survivors. Serialization falls to the parent's version-checking
 * writeObject and readObject.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.util.HashSet;
import java.util.Iterator;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList (specs= {
    @Spec(directory="tasks/amt/dependencies", type=BeanType.TASK_BEAN) })
    public class FindSingleProductDependenciesTrade extends 
    FindSingleProductDependencies {

    private static final long serialVersionUID = 1L;
    // Built once by the static block at class load and then only read. This set is separate from
    // the one in the Medicinal subclass.
    private static HashSet<Integer> types = new HashSet<Integer>();

    static {
        types.add(AMTConcept.CTPP);
        types.add(AMTConcept.TPP);
        types.add(AMTConcept.TPUU);
        types.add(AMTConcept.TP);
        types.add(AMTConcept.THT);
        types.add(AMTConcept.TPUUPI);
    }

    @Override
    public void filterDependencies(HashSet<I_GetConceptData> dependencies) throws Exception {
        // Entries are dropped through the iterator so the set can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<I_GetConceptData> it = dependencies.iterator();

        while (it.hasNext()) {
            AMTConcept amtConcept = new AMTConcept(it.next());
            if (!(types.contains(amtConcept.getType()))) {
                it.remove();
            }
        }
    }
}
