// Stand-in for Unity's UnityPlayer (the engine ships the real one in its classes.jar); not part of the SDK.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Records and prints each message the SDK sends to the game.
 */
public class UnityPlayer {
	/** Every message sent, as "gameObject.method(message)", in order. */
	public static final List<String> messages = new ArrayList<String>();

	/**
	 * Unlike Unity, no GameObject receives it.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		synchronized (messages) {
			messages.add(line);
		}
		System.out.println("Unity <- " + line);
	}
}
