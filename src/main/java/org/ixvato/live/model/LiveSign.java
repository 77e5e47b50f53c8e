/*
 * Wraps a single livesign string value.
 */
package org.ixvato.live.model;

public class LiveSign {

	private String livesign;

	public String getLivesign() {
		return livesign;
	}

	public void setLivesign(String livesign) {
		this.livesign = livesign;
	}

}
