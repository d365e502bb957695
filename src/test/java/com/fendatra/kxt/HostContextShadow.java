package com.fendatra.kxt;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Hands the app's requests to start and stop its service to the Host as they are made, as
 * Android's service manager takes them; Robolectric alone only records them.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostContextShadow extends ShadowContextImpl {

	@Override
	@Implementation
	protected ComponentName startService(Intent service) {
		// super still records the request, so Robolectric's own queries see it.
		ComponentName name = super.startService(service);
		// Outside a host the request is only recorded.
		if (Host.current() != null) Host.current().startService();
		return name;
	}

	@Override
	@Implementation
	protected boolean stopService(Intent name) {
		boolean stopped = super.stopService(name);
		// A stop destroys the service at once, as Android would when it is not bound.
		if (Host.current() != null) Host.current().destroyService();
		return stopped;
	}
}
