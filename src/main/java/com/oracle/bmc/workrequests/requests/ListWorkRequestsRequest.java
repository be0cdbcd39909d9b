package com.oracle.bmc.workrequests.requests;

import com.oracle.bmc.http.client.RequestInterceptor;
import com.oracle.bmc.requests.BmcRequest;
import com.oracle.bmc.retrier.RetryConfiguration;

import java.util.Objects;

/**
 * Request for listing work requests. All five fields are optional and are set only through
 * Builder, so an instance cannot be changed after build().
 */
public class ListWorkRequestsRequest extends BmcRequest<Void> {

    /**
     * The ID of the compartment containing the resources monitored by this work request.
     *
     * Example: `ocid1.resource.oc1..exampleuniqueID`
     *
     */
    private String compartmentId;

    /** The ID of the resource the work request affects. */
    private String resourceId;

    /**
     * For list pagination. The maximum number of results to return in a single call. To get the next page, send
     * another subsequent list call and specify the value of `opc-next-page` that was in the response. Repeat until
     * `opc-next-page` is absent from the response.
     *
     */
    private Integer limit;

    /**
     * For list pagination. The value of the `opc-next-page` response header from the preceding list call.
     *
     */
    private String page;

    /**
     * The request ID for tracing.
     *
     */
    private String opcRequestId;

    public String getCompartmentId() {
        return compartmentId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public Integer getLimit() {
        return limit;
    }

    public String getPage() {
        return page;
    }

    public String getOpcRequestId() {
        return opcRequestId;
    }

    /**
     * Fluent builder for {@link ListWorkRequestsRequest}.
     */
    public static class Builder implements BmcRequest.Builder<ListWorkRequestsRequest, Void> {

        private RequestInterceptor invocationCallback = null;

        private RetryConfiguration retryConfiguration = null;

        public Builder() {}

        /**
         * The ID of the compartment containing the resources monitored by this work request.
         *
         * Example: `ocid1.resource.oc1..exampleuniqueID`
         *
         * @param compartmentId the value to set
         * @return this builder instance
         */
        public Builder compartmentId(String compartmentId) {
            this.compartmentId = compartmentId;
            return this;
        }
        private String compartmentId = null;

        /**
         * The ID of the resource the work request affects.
         *
         * @param resourceId the value to set
         * @return this builder instance
         */
        public Builder resourceId(String resourceId) {
            this.resourceId = resourceId;
            return this;
        }
        private String resourceId = null;

        /**
         * For list pagination. The maximum number of results to return in a single call. To get the next page, send
         * another subsequent list call and specify the value of `opc-next-page` that was in the response. Repeat until
         * `opc-next-page` is absent from the response.
         *
         *
         * @param limit the value to set
         * @return this builder instance
         */
        public Builder limit(Integer limit) {
            this.limit = limit;
            return this;
        }
        private Integer limit = null;

        /**
         * For list pagination. The value of the `opc-next-page` response header from the preceding list call.
         *
         *
         * @param page the value to set
         * @return this builder instance
         */
        public Builder page(String page) {
            this.page = page;
            return this;
        }
        private String page = null;

        /**
         * The request ID for tracing.
         *
         *
         * @param opcRequestId the value to set
         * @return this builder instance
         */
        public Builder opcRequestId(String opcRequestId) {
            this.opcRequestId = opcRequestId;
            return this;
        }
        private String opcRequestId = null;

        /**
         * A callback which can be used to interrupt the invocation of HTTP calls.
         *
         * @param invocationCallback the value to set
         * @return this builder instance
         */
        public Builder invocationCallback(RequestInterceptor invocationCallback) {
            this.invocationCallback = invocationCallback;
            return this;
        }

        /**
         * Set the retry configuration to use when responses indicate an operation should be retried.
         *
         * @param retryConfiguration retry configuration
         * @return this builder instance
         */
        public Builder retryConfiguration(RetryConfiguration retryConfiguration) {
            this.retryConfiguration = retryConfiguration;
            return this;
        }

        @Override
        public Builder copy(ListWorkRequestsRequest o) {
            // copy() carries all seven values, including the callback and retry configuration read
            // from the base request. A null in the source overwrites any value already set on this
            // builder.
            compartmentId(o.getCompartmentId());
            resourceId(o.getResourceId());
            limit(o.getLimit());
            page(o.getPage());
            opcRequestId(o.getOpcRequestId());
            invocationCallback(o.getInvocationCallback());
            retryConfiguration(o.getRetryConfiguration());
            return this;
        }

        /**
         * Build the instance of {@link ListWorkRequestsRequest} as configured by this builder
         *
         * Note that this method takes calls to
         * {@link com.oracle.bmc.workrequests.requests.ListWorkRequestsRequest.Builder#invocationCallback(com.oracle.bmc.http.client.RequestInterceptor)} into account,
         * while the method {@link com.oracle.bmc.workrequests.requests.ListWorkRequestsRequest.Builder#buildWithoutInvocationCallback} does not.
         *
         * @return instance of {@link ListWorkRequestsRequest}
         */
        @Override
        public ListWorkRequestsRequest build() {
            // The callback and retry configuration are applied here, after the five request fields
            // are copied. buildWithoutInvocationCallback therefore also leaves the retry
            // configuration unset, not just the callback.
            ListWorkRequestsRequest request = buildWithoutInvocationCallback();
            request.setInvocationCallback(invocationCallback);
            request.setRetryConfiguration(retryConfiguration);
            return request;
        }

        /**
         * Alternative build method that will not take into account any calls to
         * {@link com.oracle.bmc.workrequests.requests.ListWorkRequestsRequest.Builder#invocationCallback(com.oracle.bmc.http.client.RequestInterceptor)}. When using this
         * method, no invocation callback will be present on the instance of {@link ListWorkRequestsRequest} that is
         * returned.
         *
         * @return instance of {@link ListWorkRequestsRequest}
         */
        public ListWorkRequestsRequest buildWithoutInvocationCallback() {
            ListWorkRequestsRequest request = new ListWorkRequestsRequest();
            request.compartmentId = compartmentId;
            request.resourceId = resourceId;
            request.limit = limit;
            request.page = page;
            request.opcRequestId = opcRequestId;
            return request;
        }
    }


    /**
     * Return a builder pre-populated with this request's values.
     */
    public ListWorkRequestsRequest.Builder toBuilder() {
        // Unlike copy(), this builder starts without the invocation callback and retry
        // configuration. A request rebuilt from it loses them unless they are set again.
        return new ListWorkRequestsRequest.Builder()
            .compartmentId(compartmentId)
            .resourceId(resourceId)
            .limit(limit)
            .page(page)
            .opcRequestId(opcRequestId);
    }

    /**
     * Return a new builder.
     */
    public static ListWorkRequestsRequest.Builder builder() {
        return new ListWorkRequestsRequest.Builder();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        // super.toString() is included so base request state also appears. String.valueOf prints
        // null fields as "null".
        sb.append("super=").append(super.toString());
        sb.append(",compartmentId=").append(String.valueOf(compartmentId));
        sb.append(",resourceId=").append(String.valueOf(resourceId));
        sb.append(",limit=").append(String.valueOf(limit));
        sb.append(",page=").append(String.valueOf(page));
        sb.append(",opcRequestId=").append(String.valueOf(opcRequestId));
        sb.append(")");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ListWorkRequestsRequest)) {
            return false;
        }
        ListWorkRequestsRequest other = (ListWorkRequestsRequest) o;
        // super.equals compares the base request state. A field added here must also be added to
        // hashCode, or equal requests could hash differently.
        return super.equals(o)
            && Objects.equals(compartmentId, other.compartmentId)
            && Objects.equals(resourceId, other.resourceId)
            && Objects.equals(limit, other.limit)
            && Objects.equals(page, other.page)
            && Objects.equals(opcRequestId, other.opcRequestId);
    }

    @Override
    public int hashCode() {
        // Each step is result * 59 + fieldHash, and a null field adds 43. For example, a base hash
        // of 1 and a null compartmentId give 1 * 59 + 43 = 102. Int overflow wraps silently, which
        // does not matter for hashing.
        final int PRIME = 59;
        int result = super.hashCode();
        result = result * PRIME + (compartmentId == null ? 43 : compartmentId.hashCode());
        result = result * PRIME + (resourceId == null ? 43 : resourceId.hashCode());
        result = result * PRIME + (limit == null ? 43 : limit.hashCode());
        result = result * PRIME + (page == null ? 43 : page.hashCode());
        result = result * PRIME + (opcRequestId == null ? 43 : opcRequestId.hashCode());
        return result;
    }
}
