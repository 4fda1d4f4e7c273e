// Replaces android.test.AndroidTestCase (Android's old test library, not in android-all): the base
// class of the app's JUnit 3 style test, with nothing more than TestCase gives.
package android.test;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {
}
