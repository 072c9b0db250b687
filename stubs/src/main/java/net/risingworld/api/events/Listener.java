// Stand-in for the Rising World server: a plug-in's event listener.
package net.risingworld.api.events;

public interface Listener {
}
