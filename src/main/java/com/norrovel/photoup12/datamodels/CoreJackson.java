/*
 * Base class for Jackson models; JSON properties with no matching field or setter are passed to
 * handleUnknown through @JsonAnySetter.
 */
package com.norrovel.photoup12.datamodels;

import org.codehaus.jackson.annotate.JsonAnySetter;

public abstract class CoreJackson {

    @JsonAnySetter
    public abstract void handleUnknown(String key, Object value);

    @Override
    public abstract String toString();

}
