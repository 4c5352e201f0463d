// Stand-in for Firebase messaging's RemoteMessage (not the real library): carries the data map it
// is made with.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
	private final Map<String, String> data;

	public RemoteMessage(Map<String, String> data) {
		this.data = data;
	}

	public Map<String, String> getData() {
		return data;
	}
}
