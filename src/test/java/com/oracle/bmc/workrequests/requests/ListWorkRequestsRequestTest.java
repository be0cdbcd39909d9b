/*
 * Checks the two ways to derive a ListWorkRequestsRequest from a built one. toBuilder carries the
 * five query fields but leaves the invocation callback and retry configuration null, and the
 * result is unequal to the original. builder().copy carries all seven and gives an equal request
 * with an equal hash code.
 */
package com.oracle.bmc.workrequests.requests;

import com.oracle.bmc.http.client.RequestInterceptor;
import com.oracle.bmc.retrier.RetryConfiguration;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class ListWorkRequestsRequestTest {

    @Test
    void toBuilderKeepsTheFieldsAndCopyKeepsAllSeven() {
        RequestInterceptor callback = request -> { };
        RetryConfiguration retry = RetryConfiguration.builder().build();
        ListWorkRequestsRequest request = ListWorkRequestsRequest.builder()
                .compartmentId("comp").resourceId("res").limit(5).page("p2").opcRequestId("req")
                .invocationCallback(callback).retryConfiguration(retry).build();

        ListWorkRequestsRequest rebuilt = request.toBuilder().build();
        assertEquals("comp", rebuilt.getCompartmentId());
        assertEquals("res", rebuilt.getResourceId());
        assertEquals(5, rebuilt.getLimit());
        assertEquals("p2", rebuilt.getPage());
        assertEquals("req", rebuilt.getOpcRequestId());
        assertNull(rebuilt.getInvocationCallback());
        assertNull(rebuilt.getRetryConfiguration());
        assertNotEquals(request, rebuilt);

        ListWorkRequestsRequest copied = ListWorkRequestsRequest.builder().copy(request).build();
        // assertSame rather than assertEquals, because copy must hand over the very callback and
        // retry objects, not merely equal ones.
        assertSame(callback, copied.getInvocationCallback());
        assertSame(retry, copied.getRetryConfiguration());
        assertEquals(request, copied);
        assertEquals(request.hashCode(), copied.hashCode());
    }
}
