/*
 * Holds a reply payload together with its result state and a flag for whether the server reported
 * a result; all three are set only by the constructor and only read afterwards.
 */
package com.sytevel.selfscan.webservices.api;

public class MDCAPIResponse<T> {

	private T reponse;

	private MDCAPIResultState resultState;

	private boolean hasResult;

	public MDCAPIResponse(T reponse, MDCAPIResultState resultState,
			boolean hasResult) {
		this.reponse = reponse;
		this.resultState = resultState;
		this.hasResult = hasResult;
	}

	public T getReponse() {
		return this.reponse;
	}

	public MDCAPIResultState getResultState() {
		return this.resultState;
	}

	public boolean hasResult() {
		return this.hasResult;
	}

}
