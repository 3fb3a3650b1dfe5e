package com.norrovel.photoup12;

/**
 * Base of the camera screen and its view controller; it adds nothing to CoreActivity.
 */
public abstract class CoreFragmentActivity extends CoreActivity {
}
