/*
 * Maps a service type name to the URL path templates used to reach that service, with brace
 * placeholders such as {BoxKey}.
 */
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
		// Names are checked against each branch in order. Each call builds a new array, so a
		// caller may change the result without affecting later calls.
		if (StringUtil.equalsText(endpointName, "users")) {
			return new String[] { "v1/users/me", "v1/users/{UserKey}" };
		} else if (StringUtil.equalsText(endpointName, "teams") ||
				StringUtil.equalsText(endpointName, "teammembers")) {
			return new String[] { "v2/users/me/teams", "v2/teams/{TeamKey}" };
		} else if (StringUtil.equalsText(endpointName, "pipelines")) {
			return new String[] { "v1/pipelines", "v1/pipelines/{PipelineKey}" };
		} else if (StringUtil.equalsText(endpointName, "tasks")) {
			// A list may mix path versions and depths, e.g. "tasks" gives three templates, one of
			// them scoped under a box.
			return new String[] { "v2/tasks", "v2/tasks/{TaskKey}", "v2/boxes/{BoxKey}/tasks" };
		} else if (StringUtil.equalsText(endpointName, "snippets")) {
			return new String[] { "v1/snippets", "v1/snippets/{SnippetKey}" };
		} else if (StringUtil.equalsText(endpointName, "boxes") ||
				StringUtil.equalsText(endpointName, "boxescontacts") ||
				StringUtil.equalsText(endpointName, "boxesorganizations")) {
			return new String[] { "v1/pipelines/{PipelineKey}/boxes", "v1/boxes/{BoxKey}" };
		} else if (StringUtil.equalsText(endpointName, "contacts")) {
			// Some types, such as contacts and organizations, have only a keyed template and no
			// listing path.
			return new String[] { "v2/contacts/{ContactKey}" };
		} else if (StringUtil.equalsText(endpointName, "organizations")) {
			return new String[] { "v2/organizations/{OrganizationKey}" };
		} else if (StringUtil.equalsText(endpointName, "emailfilters")) {
			return new String[] { "v1/boxes/{BoxKey}/emailfilters" };
		} else if (StringUtil.equalsText(endpointName, "files")) {
			return new String[] { "v1/files/{FileKey}", "v1/boxes/{BoxKey}/files" };
		} else if (StringUtil.equalsText(endpointName, "threads")) {
			return new String[] { "v1/threads/{ThreadKey}", "v1/boxes/{BoxKey}/threads" };
		} else if (StringUtil.equalsText(endpointName, "comments")) {
			return new String[] { "v1/boxes/{BoxKey}/comments", "v2/comments/{CommentKey}" };
		} else if (StringUtil.equalsText(endpointName, "meetings")) {
			return new String[] { "v2/boxes/{BoxKey}/meetings" };
		} else if (StringUtil.equalsText(endpointName, "newsfeeds")) {
			return new String[] { "v1/newsfeed", "v1/boxes/{BoxKey}/newsfeed", "v1/pipelines/{PipelineKey}/newsfeed" };
		} else if (StringUtil.equalsText(endpointName, "stages")) {
			return new String[] { "v1/pipelines/{PipelineKey}/stages", "v1/pipelines/{PipelineKey}/stages/{StageKey}" };
		} else if (StringUtil.equalsText(endpointName, "webhooks")) {
			return new String[] { "v2/webhooks/{WebhookKey}", "v2/teams/{TeamKey}/webhooks", "v2/pipelines/{PipelineKey}/webhooks" };
		}
		// A name that matches no branch returns null, so callers must check the result before
		// using it.
		return null;
	}
}
