package com.norrovel.photoup12;

/**
 * The Class CoreFragmentView.
 * 
 */
public abstract class CoreFragmentView {

	/** The act. */
	protected CoreFragmentActivity fragAct;

	/**
	 * Instantiates a new core fragment view.
	 * 
	 * @param fragActivity
	 *            the act
	 */
	public CoreFragmentView(CoreFragmentActivity fragActivity) {
		fragAct = fragActivity;
		initLayout();
		initValue();
	}

	protected abstract void initLayout();

	protected abstract void initValue();

	public abstract void cleanUp();

}
