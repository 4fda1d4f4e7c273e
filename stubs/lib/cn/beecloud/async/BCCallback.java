// Replaces cn.beecloud.async.BCCallback (BeeCloud payment SDK): told the outcome of a payment.
package cn.beecloud.async;

public interface BCCallback {
	void done(BCResult result);
}
