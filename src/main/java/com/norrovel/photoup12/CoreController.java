package com.norrovel.photoup12;

import android.view.View;

/**
 * Abstract click-listening controller bound to a CoreActivity or a CoreFragmentActivity; each
 * constructor stores its host, leaving the other null, then runs initView and initValue before any
 * subclass field initializers.
 */
public abstract class CoreController implements View.OnClickListener {
	protected CoreActivity act;
	protected CoreFragmentActivity fragAct;

	public CoreController(CoreActivity a) {
		act = a;
		initController();
	}

	public CoreController(CoreFragmentActivity fA) {
		fragAct = fA;
		initController();
	}

	protected void initController() {
		initView();
		initValue();
	}

	protected abstract void initView();

	protected abstract void initValue();

	public abstract void cleanUp();

	public CoreActivity getAct() {
		return act;
	}

	public CoreFragmentActivity getFragAct() {
		return fragAct;
	}

}
