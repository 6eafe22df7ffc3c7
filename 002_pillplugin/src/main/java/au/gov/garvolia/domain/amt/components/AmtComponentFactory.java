package au.gov.garvolia.domain.amt.components;

import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.helper.HelperConfig;

import org.dwfa.tapi.TerminologyRuntimeException;

/**
 * Reads a concept from the terminology, with the statuses and view positions of a config, as the
 * AMT component of its type.
 */
public class AmtComponentFactory {

	/**
	 * @return The component of the concept's type; the concept itself has an active lineage.
	 * @throws InvalidComponentTypeException If the concept is of no AMT component type.
	 */
	public static AmtComponent get(int conceptId, HelperConfig config) {
		AmtComponent component;
		try {
			// The asked-for concept is the start of any lineage, so it counts as active.
			component = read(conceptId, config, true);
		} catch (Exception e) {
			throw new TerminologyRuntimeException(e);
		}
		if (component == null) {
			// read returns null for a concept of no AMT component type.
			throw new InvalidComponentTypeException("Concept " + conceptId + " is no AMT component");
		}
		return component;
	}

	/**
	 * @throws InvalidComponentTypeException If the concept is not exactly of the given type.
	 */
	public static <T extends AmtComponent> T get(int conceptId, Class<T> type, HelperConfig config) {
		AmtComponent component = get(conceptId, config);
		// Exact class only; no subclass or other type is accepted.
		if (!component.getClass().equals(type)) {
			throw new InvalidComponentTypeException(component + " is a " + component.getClass().getSimpleName()
					+ ", not a " + type.getSimpleName());
		}
		return type.cast(component);
	}

	/**
	 * @return The component of the concept's type, or null if it is of no AMT component type.
	 */
	static AmtComponent read(int conceptId, HelperConfig config, boolean isActiveLineage) throws Exception {
		// A new concept and component are built on every call; nothing is cached.
		AMTConcept concept = new AMTConcept(conceptId).withStatuses(config.getAllowedStatusSet())
				.withViewPositions(config.getViewPositionSet());
		switch (concept.getType()) {
		case AMTConcept.CTPP:
			return new Ctpp(concept, config, isActiveLineage);
		case AMTConcept.TPP:
			return new Tpp(concept, config, isActiveLineage);
		case AMTConcept.TP:
			return new Tp(concept, config, isActiveLineage);
		case AMTConcept.TPUU:
			return new Tpuu(concept, config, isActiveLineage);
		case AMTConcept.MPP:
			return new Mpp(concept, config, isActiveLineage);
		// Base and salt forms share one component class.
		case AMTConcept.BASE_MPUU:
		case AMTConcept.SALT_MPUU:
			return new Mpuu(concept, config, isActiveLineage);
		case AMTConcept.BASE_MP:
		case AMTConcept.SALT_MP:
			return new Mp(concept, config, isActiveLineage);
		// Callers drop or refuse null: getTargets skips it, get throws.
		default:
			return null;
		}
	}
}
