/*
 * Write-only bean for an issue request body. Fields left unset stay null, and Gson omits null
 * fields by default when it writes JSON.
 */
package com.zenvetec.redminerestapi.issue;

/**
 * A Redmine issue as its REST API writes it in JSON. Gson reads and writes the fields by name, so
 * they keep Redmine's names.
 */
public class Issue {
    private String project_id;
    private String subject;
    private String description;

    /**
     * @param projectId the project's numeric id or identifier
     */
    public void setProjectId(String projectId) {
        // The Java-style setter name maps onto the underscored field that Gson writes.
        this.project_id = projectId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
