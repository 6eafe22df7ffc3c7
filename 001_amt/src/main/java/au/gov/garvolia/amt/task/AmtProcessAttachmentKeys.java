package au.gov.garvolia.amt.task;

/**
 * Keys for values passed between tasks through process attachments and properties. The stored key
 * string is built from the constant name, so renaming a constant changes the key and orphans any
 * value already saved under the old name.
 */
public enum AmtProcessAttachmentKeys {
	// Workbench concept lists
	SELECTED_MPS,
	SELECTED_INGREDIENTS,

	/**
	 * Used mainly to pass message to the workflow history description.
	 */
	COMPONENT_ORDER,

	/**
	 * Used mainly to pass message to the workflow history description.
	 */
	PT_ORDER,

	/**
	 * Used by the task to add relationships.
	 */
	SELECTED_PARENT,

	/**
	 * Used to pass attachment mappings to the workflow level
	 */
	WF_ADD_MP__RELATED_MPS,

	/** "Y"/"N" to start a new workflow */
	START_NEW_WORKFLOW,

	/**
	 * Used in combination with LOG_TEXT as an alternative to task log
	 * entries
	 */
	LOG_TITLE,

	/**
	 * Used in combination with LOG_TITLE as an alternative to task log
	 * entries
	 */
	LOG_TEXT,

	/**
	 * Used in tasks that are implemented as board selectable processes. The process
	 * knows at runtime which tasks that should be displayed. The ordering of this
	 * list is determined by this value. The task will display this list in the order
	 * specified by this value starting with element zero (0).
	 */
	SELECT_ORDER,

	/** The ordering of the COMPONENT_ORDER has changed. */
	COMPONENT_ORDER_CHANGED,

	/** The ordering of the PT_ORDER has changed. */
	PREFERRED_TERM_ORDER_CHANGED,

	/** AMT Process specific workflow log title. */
	WORKFLOW_LOG_TITLE,

	/** AMT Process specific workflow log message. */ 
	WORKFLOW_LOG_TEXT,

	/** UUID for selected concept */
	CONCEPT_UUID,

	/** UUID for selected description type */
	NAME_TYPE_UUID,

	/** The value of a name */
	NAME_VALUE,

	/** Used for storing attachments for AMT attachments */
	ATTACHMENT_HASHMAP, // A: ATTACHMENT_HASHMAP

	/**
	 * Used when selecting a concept relationship type to select the first concept
	 * for the relationship.
	 */
	CONCEPT_A, // A: CONCEPT_A

	/**
	 * Used when selecting a concept relationship type to select the second concept
	 * for the relationship.
	 */
	CONCEPT_B, // A: CONCEPT_B

	/**
	 * Used when selecting a new concept for the type.
	 */
	CONCEPT_C, // A: CONCEPT_C

	/**
	 * Used when selecting a new concept for the type. This concept is linked to
	 * CONCEPT_C via a new description.
	 */
	CONCEPT_D, // A: CONCEPT_D

	/** The concept that was just created via a task */
	NEW_CONCEPT, // A: NEW_CONCEPT

	/** UUID of the relationship that was just created via a task */
	NEW_RELATIONSHIP_UUID, // A: NEW_RELATIONSHIP_UUID

	/** The description that was just created via a task */
	NEW_DESCRIPTION, // A: NEW_DESCRIPTION

	/**
	 * Used to store a html report on the matched values
	 */
	MATCHES_REPORT, // A: MATCHES_REPORT

	/**
	 * Used to store a html report on the missed matches
	 */
	MISMATCHES_REPORT, // A: MISMATCHES_REPORT

	/**
	 * Used to store a html report on managed service as a client returned an error
	 */
	ERROR_REPORT, // A: ERROR_REPORT

	/** Private supplier for trade family (supplied as tga file) */
	TF_SUPPLIER, // A: TF_SUPPLIER

	/** Private name for trade family (supplied as tga file) */
	TF_NAME, // A: TF_NAME

	/** Sponsor PRKID (supplied as ARTG file) */
	SPONSOR, // A: SPONSOR

	/** Sponsor full name (supplied as ARTG file) */
	SPONSOR_NAME, // A: SPONSOR_NAME

	/** The Trade Product Group for the current workflow */
	TPG, // A: TPG

	/** TGA ID */
	ARTG_ID, // A: ARTG_ID

	PRODUCT_ID, // A: PRODUCT_ID

	TPP, // A: TPP
	CONTAINER_TYPE, // A: CONTAINER_TYPE
	OTHER_CONTAINERED_PACK_INFO, // A: OTHER_CONTAINERED_PACK_INFO
	MANUFACTURERS_CODE; // A: MANUFACTURERS_CODE

	/**
	 * Builds the key by prefixing the constant name, for example CONCEPT_UUID becomes "A:
	 * CONCEPT_UUID". The trailing comments on the constants record these resulting strings and
	 * must stay in step with any rename.
	 */
	public String getAttachmentKey() {
		return "A: " + this.name();
	}
}
