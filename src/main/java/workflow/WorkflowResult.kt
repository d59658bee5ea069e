package workflow

/**
 * The result that goes with a WorkflowManager.WorkflowState.
 */
class WorkflowResult
