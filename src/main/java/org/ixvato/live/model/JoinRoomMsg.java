/*
 * Base join-room message holding only the system text shown on joining.
 */
package org.ixvato.live.model;

import java.io.Serializable;

public class JoinRoomMsg implements Serializable{
	private static final long serialVersionUID = -7776668908060894630L;
	/**
	 * Protected so subclasses such as JoinRoom can reach the text directly.
	 */
	protected String jionroomsystemmsg;

	public String getJionroomsystemmsg() {
		return jionroomsystemmsg;
	}

	public void setJionroomsystemmsg(String jionroomsystemmsg) {
		this.jionroomsystemmsg = jionroomsystemmsg;
	}
}
