/*
 * Callback that Paginador calls after navigation updates its page.
 */
package com.zenvetec.e2500.ui.pagination;

public interface PaginadorRunner {
	 
	public void changePage();
}
