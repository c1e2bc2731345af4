/*
 * Checks how Request.compareTo orders queued requests. Higher priority sorts first, and equal
 * priorities fall back to the sequence number, with the lower one first. TestRequest overrides
 * only getPriority and stubs parsing and delivery.
 */
package com.tencent.ktsdk.rotate.volley;

import android.test.suitebuilder.annotation.SmallTest;

import junit.framework.TestCase;

/**
 *	Unit test for {@link Request}.
 */
@SmallTest
public class RequestTest extends TestCase {
    public RequestTest() {
        super();
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    public void testCompareTo() {
        // Sequences run 0 to 3 in creation order, so low1 gets 0 and low2 gets 1.
        int sequence = 0;
        TestRequest low1 = new TestRequest(Request.Priority.LOW);
        low1.setSequence(sequence++);
        TestRequest low2 = new TestRequest(Request.Priority.LOW);
        low2.setSequence(sequence++);
        TestRequest high = new TestRequest(Request.Priority.HIGH);
        high.setSequence(sequence++);
        TestRequest imm = new TestRequest(Request.Priority.IMMEDIATE);
        imm.setSequence(sequence++);

        // A positive result places LOW after HIGH, even though low1's sequence is smaller.
        assertTrue(low1.compareTo(high) > 0);
        assertTrue(high.compareTo(low1) < 0);
        // Same priority, so sequence 0 sorts before sequence 1.
        assertTrue(low1.compareTo(low2) < 0);
        assertTrue(low1.compareTo(imm) > 0);
        // IMMEDIATE sorts ahead of HIGH.
        assertTrue(imm.compareTo(high) < 0);
    }

    private class TestRequest extends Request<Object> {
        private Request.Priority mPriority = Request.Priority.NORMAL;

        public TestRequest(Request.Priority priority) {
            // Empty URL and null error listener; the test never sends or delivers anything.
            super("", null);
            this.mPriority= priority;
        }

        @Override
        public Request.Priority getPriority() {
            return this.mPriority;
        }

        @Override
        protected void deliverResponse(Object response, boolean fromCache) {
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            return null;
        }
    }
}
