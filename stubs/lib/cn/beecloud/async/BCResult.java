// Replaces cn.beecloud.async.BCResult (BeeCloud payment SDK): the result handed to a BCCallback.
package cn.beecloud.async;

public interface BCResult {
}
