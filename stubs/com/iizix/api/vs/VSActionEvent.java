package com.iizix.api.vs;

import com.iizix.gyro.IMessageBox;
import com.iizix.prop.vs.VSComponent;
import com.iizix.prop.vs.VirtualSpace;
import com.iizix.text.KString;
import com.iizix.text.KStringException;
import com.iizix.text.KStringInfoProvider;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for iizi's server API (stubs/, not the product): the user ran an action. */
public class VSActionEvent extends VSBaseEvent {
	private final Object trigger;

	public VSActionEvent(VirtualSpace vs, VSComponent source, Object trigger) {
		super(vs, source);
		this.trigger = trigger;
	}

	/** The mobile-list row the action ran on, or null. */
	public Object getTrigger() {
		return trigger;
	}

	/** Shows a message box to the clients: printed to the output. The reply handler is not called by the stand-in. */
	public void messageBox(Object replyHandler, IMessageBox.Icon icon, KString title, KString text, KString[] buttons)
			throws KStringException {
		KStringInfoProvider texts = getAppSessionGyro().getAppKStringInfoProvider();
		List<String> labels = new ArrayList<>();
		for (KString button : buttons) {
			labels.add(button.getPLAINString(texts));
		}
		System.out.println("[message box " + icon + "] " + title.getPLAINString(texts) + ": " + text.getPLAINString(texts)
				+ (labels.isEmpty() ? "" : " " + labels));
	}
}
