/*
 * Abstract Task that carries a result status, which defaults to ERROR and can be changed through
 * the protected field. It also holds an optional E2500TaskInfo, which stays null until setInfo is
 * called.
 */
package com.zenvetec.e2500.task;

import com.zenvetec.task.Task;

public abstract class E2500Task extends Task {

	public enum E2500TaskStatus {
		FINISHED, ERROR
	}
	
	protected E2500TaskStatus status = E2500TaskStatus.ERROR;
	protected E2500TaskInfo info = null;
	
	public E2500Task(String name) {
		super(name);
	}

	public E2500TaskStatus getStatus() {
		return status;
	}
	
	public E2500TaskInfo getInfo() {
		return info;
	}
	public void setInfo(E2500TaskInfo info) {
		this.info = info;
	}


}
