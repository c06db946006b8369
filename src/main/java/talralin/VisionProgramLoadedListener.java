package talralin;

import java.util.EventListener;

/**
 * Listens for vision programs loaded or unloaded on a connector's device.
 */
public interface VisionProgramLoadedListener extends EventListener {
	/** @param e the event */
	void visionProgramLoaded(VisionProgramLoadedEvent e);
}
