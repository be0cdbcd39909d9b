/*
 * Looks up availability domains for a compartment through the injected IdentityClient and returns
 * the first name. Bv and VM call getAd before creating a volume or an instance. This class also
 * holds a second attach routine which, unlike Bv.attachBv, attaches in emulated mode at a fixed
 * device path and blocks until the attachment is Attached.
 */
package com.oracle.smartDB;

import com.oracle.bmc.ConfigFileReader;
import com.oracle.bmc.auth.AuthenticationDetailsProvider;
import com.oracle.bmc.auth.ConfigFileAuthenticationDetailsProvider;
import com.oracle.bmc.core.ComputeClient;
import com.oracle.bmc.core.model.AttachEmulatedVolumeDetails;
import com.oracle.bmc.core.model.AttachVolumeDetails;
import com.oracle.bmc.core.model.VolumeAttachment;
import com.oracle.bmc.core.requests.AttachVolumeRequest;
import com.oracle.bmc.core.requests.GetVolumeAttachmentRequest;
import com.oracle.bmc.core.responses.AttachVolumeResponse;
import com.oracle.bmc.identity.IdentityClient;
import com.oracle.bmc.identity.requests.ListAvailabilityDomainsRequest;
import com.oracle.bmc.identity.responses.ListAvailabilityDomainsResponse;

import javax.inject.Singleton;

@Singleton
public class Identity {

    /**
     * Comes from the IdentityClient singleton in ClientFactory.
     */
    IdentityClient client;

    public Identity(IdentityClient identityClient) {
        this.client = identityClient;
    }

    /**
     * Always returns the name at index 0, so in a region with several availability domains every
     * resource lands in the first one listed. An empty list makes get(0) throw
     * IndexOutOfBoundsException, which propagates to makeBv or makeVm.
     */
    String getAd(String compartId) throws Exception {
        ListAvailabilityDomainsRequest listAvailabilityDomainsRequest = ListAvailabilityDomainsRequest.builder()
            .compartmentId(compartId)
            .build();
        ListAvailabilityDomainsResponse listAvailabilityDomainsResponse = client.listAvailabilityDomains(listAvailabilityDomainsRequest);
        return listAvailabilityDomainsResponse.getItems().get(0).getName();
    }

    public static void main(String[] args) throws Exception {
        }

    /**
     * Builds its own ComputeClient from the default config on every call instead of using the
     * injected one. It attaches emulated at /dev/sdb, read-write, blocks until the attachment is
     * Attached, and then closes the client.
     */
    void attachBv(String vmId,String volumeId) throws Exception {
        // The IOException from parseDefault is not caught here and propagates through the declared
        // throws Exception.
        final ConfigFileReader.ConfigFile configFile = ConfigFileReader.parseDefault();

        final AuthenticationDetailsProvider provider
                = new ConfigFileAuthenticationDetailsProvider(configFile);

        final ComputeClient client = ComputeClient.builder()
                .build(provider);

        AttachVolumeDetails attachVolumeDetails = AttachEmulatedVolumeDetails.builder()
                .device("/dev/sdb")
                .displayName("EXAMPLE-displayName-Value")
                .instanceId(vmId)
                .isReadOnly(false)
                .volumeId(volumeId)
                .build();

        AttachVolumeRequest attachVolumeRequest = AttachVolumeRequest.builder()
                .attachVolumeDetails(attachVolumeDetails)
                .build();

        AttachVolumeResponse response = client.attachVolume(attachVolumeRequest);
        // The attachment id from the response is needed to build the request that the waiter
        // polls.
        String id = response.getVolumeAttachment().getId();

        GetVolumeAttachmentRequest getVolumeAttachmentRequest = GetVolumeAttachmentRequest.builder()
                .volumeAttachmentId(id).build();
        // Polls getVolumeAttachment and blocks until the state is Attached.
        client.getWaiters().forVolumeAttachment(
                getVolumeAttachmentRequest,
                VolumeAttachment.LifecycleState.Attached).execute();
        client.close();
    }

}
