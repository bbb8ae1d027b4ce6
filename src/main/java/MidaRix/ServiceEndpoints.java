package MidaRix;

/**
 * <p>ServiceEndpoints is a unqualified mapping of service -> endpoint.</p>
 */

public class ServiceEndpoints extends ServiceBase {
	/**
	 * Returns the endpoint templates for the specified service type.
	 * 
	 * @param endpointName the service type name.
	 * 
	 * @return the endpoint templates, or null for an unknown type.
	 */
	static String[] endpointsFor(String endpointName) {
		// Names are compared with StringUtil.equalsText. Each call builds a new array, so a caller
		// may change the result without affecting later calls.
		if (StringUtil.equalsText(endpointName, "users")) {
			// Brace names such as {UserKey} are returned unfilled. Each entry carries its own
			// version prefix, and one type may mix v1 and v2 paths, as "comments" does.
			String endpoint[] = { "v1/users/me", "v1/users/{UserKey}" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "teams") ||
				StringUtil.equalsText(endpointName, "teammembers")) {
			String endpoint[] = { "v2/users/me/teams", "v2/teams/{TeamKey}" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "pipelines")) {
			String endpoint[] = { "v1/pipelines", "v1/pipelines/{PipelineKey}" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "tasks")) {
			String endpoint[] = { "v2/tasks", "v2/tasks/{TaskKey}", "v2/boxes/{BoxKey}/tasks" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "snippets")) {
			String endpoint[] = { "v1/snippets", "v1/snippets/{SnippetKey}" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "boxes") ||
				StringUtil.equalsText(endpointName, "boxescontacts") ||
				StringUtil.equalsText(endpointName, "boxesorganizations")) {
			String endpoint[] = { "v1/pipelines/{PipelineKey}/boxes", "v1/boxes/{BoxKey}" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "contacts")) {
			String endpoint[] = { "v2/contacts/{ContactKey}" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "organizations")) {
			String endpoint[] = { "v2/organizations/{OrganizationKey}" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "emailfilters")) {
			String endpoint[] = { "v1/boxes/{BoxKey}/emailfilters" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "files")) {
			String endpoint[] = { "v1/files/{FileKey}", "v1/boxes/{BoxKey}/files" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "threads")) {
			String endpoint[] = { "v1/threads/{ThreadKey}", "v1/boxes/{BoxKey}/threads" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "comments")) {
			String endpoint[] = { "v1/boxes/{BoxKey}/comments", "v2/comments/{CommentKey}" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "meetings")) {
			String endpoint[] = { "v2/boxes/{BoxKey}/meetings" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "newsfeeds")) {
			String endpoint[] = { "v1/newsfeed", "v1/boxes/{BoxKey}/newsfeed", "v1/pipelines/{PipelineKey}/newsfeed" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "stages")) {
			String endpoint[] = { "v1/pipelines/{PipelineKey}/stages", "v1/pipelines/{PipelineKey}/stages/{StageKey}" };
			return endpoint;
		} else if (StringUtil.equalsText(endpointName, "webhooks")) {
			String endpoint[] = { "v2/webhooks/{WebhookKey}", "v2/teams/{TeamKey}/webhooks", "v2/pipelines/{PipelineKey}/webhooks" };
			return endpoint;
		}
		// Any unlisted name, including null, gives null. Callers must check before indexing.
		return null;
	}
}
