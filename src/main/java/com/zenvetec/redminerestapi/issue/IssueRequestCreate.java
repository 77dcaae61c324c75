/*
 * Describes a POST to the "issues" resource whose body is this object, so Gson writes just its
 * issue field. The reply is parsed as one Issue.
 */
package com.zenvetec.redminerestapi.issue;

import com.zenvetec.redminerestapi.Request;
import com.zenvetec.redminerestapi.RequestContent;
import com.zenvetec.redminerestapi.RequestType;

public class IssueRequestCreate extends RequestContent {

    private Issue issue;

    public IssueRequestCreate(Issue issue, RequestType type) {
        this.request = new Request("issues", type, "POST", this);
        this.responseType = Issue.class;
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }
}
