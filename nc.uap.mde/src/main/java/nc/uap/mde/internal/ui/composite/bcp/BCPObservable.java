package nc.uap.mde.internal.ui.composite.bcp;

import java.util.Observable;

/**
 * Tells the observers of a business component composite that its input changed.
 */
public class BCPObservable extends Observable {

	/**
	 * Public here, unlike the protected method in Observable, so NewBCComposite can set the
	 * changed flag before calling notifyObservers.
	 */
	@Override
	public synchronized void setChanged() {
		super.setChanged();
	}
}
