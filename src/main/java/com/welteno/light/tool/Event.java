package com.welteno.light.tool;

/**
 * The app-wide EventBus message BaseFragment subscribes to; it carries nothing yet.
 */
public class Event {
}
