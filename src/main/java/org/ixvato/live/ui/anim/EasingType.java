package org.ixvato.live.ui.anim;

/**
 * Holds the Type enum that selects which end of an animation eases.
 */
public final class EasingType {

	/**
	 * Easing type(in, out or both).
	 */
	public enum Type {
		/** In */
		IN,
		/** Out */
		OUT,
		/** Both */
		INOUT
	}
}
