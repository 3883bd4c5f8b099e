/*
 * Byte channel that ClientRuntime loads via ServiceLoader, initializes once, polls for
 * availability and sends encoded packets through.
 */
package com.calnotro.legacyfreecam.client;

public interface ClientTransport {
	void initialize();

	boolean available();

	void send(byte[] packet);
}
