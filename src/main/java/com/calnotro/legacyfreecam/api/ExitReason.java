/*
 * Eight plain constants naming why an exit happened, with no fields or methods.
 */
package com.calnotro.legacyfreecam.api;

public enum ExitReason { CLIENT, POLICY_CHANGED, TIMEOUT, DISCONNECT, WORLD_CHANGE, SERVER_STOP, INVALID_PACKET, API }
