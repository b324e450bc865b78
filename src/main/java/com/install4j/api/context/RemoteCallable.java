package com.install4j.api.context;

import java.io.Serializable;

/**
 * Code that is executed in another process, such as the elevated helper process. The object is serialized,
 * so all its fields must be serializable.
 */
public interface RemoteCallable extends Serializable {

    Serializable execute();
}
