/*
 * Describes a GET on the "issues" resource whose reply is parsed as an Issue array.
 */
package com.zenvetec.redminerestapi.issue;

import com.zenvetec.redminerestapi.Request;
import com.zenvetec.redminerestapi.RequestContent;
import com.zenvetec.redminerestapi.RequestType;

public class IssueList extends RequestContent {
    public IssueList(RequestType type) {
        this.request = new Request("issues", type, "GET", this);
        this.responseType = Issue[].class;
    }

    /**
     * Custom field filters become query parameters named "cf_" plus the id, so id 5 gives
     * cf_5=value.
     */
    public void setCustomParam(Integer id, String value) {
        this.request.setParam("cf_"+id, value);
    }
}
