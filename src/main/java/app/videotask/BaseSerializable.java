/*
 * Abstract marker base that makes subclasses Java-serializable and adds no members.
 */
package app.videotask;

import java.io.Serializable;

public abstract class  BaseSerializable implements Serializable {
}
