/*
 * Manages block volumes through the OCI SDK. makeBv creates a tagged volume in the compartment's
 * first availability domain and blocks until it is Available. attachBv attaches a volume to an
 * instance, and detachBv and detachAll detach volumes, waiting for each detach in turn. listBv
 * returns tagged volumes that no running instance holds. listBv calls ifAttached once per volume,
 * and ifAttached calls getInstanceState once per live attachment, so the number of API calls grows
 * with volumes times attachments.
 */
package com.oracle.smartDB;

import com.oracle.bmc.core.BlockstorageClient;
import com.oracle.bmc.core.ComputeClient;
import com.oracle.bmc.core.model.AttachParavirtualizedVolumeDetails;
import com.oracle.bmc.core.model.AttachVolumeDetails;
import com.oracle.bmc.core.model.CreateVolumeDetails;
import com.oracle.bmc.core.model.Instance;
import com.oracle.bmc.core.model.Volume;
import com.oracle.bmc.core.model.VolumeAttachment;
import com.oracle.bmc.core.requests.AttachVolumeRequest;
import com.oracle.bmc.core.requests.CreateVolumeRequest;
import com.oracle.bmc.core.requests.DetachVolumeRequest;
import com.oracle.bmc.core.requests.GetInstanceRequest;
import com.oracle.bmc.core.requests.GetVolumeAttachmentRequest;
import com.oracle.bmc.core.requests.GetVolumeRequest;
import com.oracle.bmc.core.requests.ListVolumeAttachmentsRequest;
import com.oracle.bmc.core.requests.ListVolumesRequest;
import com.oracle.bmc.core.responses.CreateVolumeResponse;
import com.oracle.bmc.core.responses.GetInstanceResponse;
import com.oracle.bmc.core.responses.ListVolumeAttachmentsResponse;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

@Singleton
public class Bv {

    /**
     * Creates, reads and lists volumes, while computeClient handles attachments and instance
     * lookups, because volume attachments are served by the compute API.
     */
    BlockstorageClient client;
    ComputeClient computeClient;

    /**
     * Set by field injection after the constructor has run, so a Bv made directly with new leaves
     * this null, and makeBv depends on it.
     */
    @Inject
    Identity identity;


    /**
     * Returns the new volume's OCID only after the waiter has seen Available. If the create call
     * succeeds but the waiter throws, the volume still exists and the exception propagates without
     * the id.
     */
    String makeBv(String compartId, long sizeInGBs, String tagKey, String tagValue) throws Exception {

        // Each volume goes into whichever availability domain Identity lists first for the
        // compartment.
        String adName = identity.getAd(compartId);


        CreateVolumeDetails createVolumeDetails = CreateVolumeDetails.builder()
                .availabilityDomain(adName)
                .compartmentId(compartId)
                .displayName("bv-Auto")
                .freeformTags(new HashMap<String, String>() {{
                    // This single freeform tag is what listBv and detachAll later match on, so the
                    // same key and value must be passed there to find the volume again.
                    put(tagKey, tagValue);
                }})
                .sizeInGBs(sizeInGBs)
                .build();

        // create BV
        CreateVolumeRequest createVolumeRequest = CreateVolumeRequest.builder()
                .createVolumeDetails(createVolumeDetails)
                .build();
        CreateVolumeResponse response = client.createVolume(createVolumeRequest);
        // The id is taken from the create response while the volume may still be provisioning,
        // because the waiter below needs it to poll.
        String id = response.getVolume().getId();
        // wait for the creation to complete
        GetVolumeRequest getVolumeRequest = GetVolumeRequest.builder()
                .volumeId(id)
                .build();
        // Polls getVolume and blocks the calling thread until the lifecycle state reaches
        // Available.
        client.getWaiters().forVolume(getVolumeRequest, Volume.LifecycleState.Available).execute();
        return id;
    }

    // detach the given volume from every attachment it has in the compartment
    void detachBv(String compartment, String volId) {
        ListVolumeAttachmentsRequest listVolumeAttachmentsRequest = ListVolumeAttachmentsRequest.builder().compartmentId(compartment).volumeId(volId).build();
        ListVolumeAttachmentsResponse response = computeClient.listVolumeAttachments(listVolumeAttachmentsRequest);
        // Attachments are detached one after another, and each one waits for Detached before the
        // next starts. Those already Detached are still listed and are passed over.
        response.getItems().stream()
                .filter(x -> !VolumeAttachment.LifecycleState.Detached.equals(x.getLifecycleState()))
                .forEach(x -> deleteVolAttachment(x.getId()));
    }

    /**
     * Sends the detach request and then waits for Detached. A waiter failure is only printed, so
     * detachBv goes on to the next attachment. An exception from detachVolume itself is not caught
     * and stops the remaining detaches.
     */
    private void deleteVolAttachment(String volAttchId) {
        DetachVolumeRequest detachVolumeRequest = DetachVolumeRequest.builder()
                .volumeAttachmentId(volAttchId).build();
        computeClient.detachVolume(detachVolumeRequest);

        GetVolumeAttachmentRequest getVolumeAttachmentRequest = GetVolumeAttachmentRequest.builder()
                .volumeAttachmentId(volAttchId).build();
        try {
            computeClient.getWaiters().forVolumeAttachment(getVolumeAttachmentRequest, VolumeAttachment.LifecycleState.Detached).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Attaches the volume paravirtualized and read-write, and returns as soon as the request is
     * accepted, without waiting for Attached. The response is discarded, so the caller gets no
     * attachment id.
     */
    void attachBv(String vmId, String volumeId) throws Exception {
        AttachVolumeDetails attachVolumeDetails = AttachParavirtualizedVolumeDetails.builder()
                .displayName("EXAMPLE-Attach-Value")
                .instanceId(vmId)
                .isReadOnly(false)
                .volumeId(volumeId)
                .build();

        AttachVolumeRequest attachVolumeRequest = AttachVolumeRequest.builder()
                .attachVolumeDetails(attachVolumeDetails)
                .build();

        computeClient.attachVolume(attachVolumeRequest);
    }

    /**
     * Returns true only if some attachment that is not Detached belongs to a Running instance.
     * Attachments to stopped instances count as not attached. Each attachment that is not
     * Detached costs one extra getInstance call.
     */
    boolean ifAttached(String compartment, String volId) {
        ListVolumeAttachmentsRequest listVolumeAttachmentsRequest = ListVolumeAttachmentsRequest.builder().compartmentId(compartment).volumeId(volId).build();
        ListVolumeAttachmentsResponse response = computeClient.listVolumeAttachments(listVolumeAttachmentsRequest);
        // Filter order matters: Detached attachments are dropped first, so getInstanceState runs
        // only for live ones.
        List list=response.getItems().stream()
                .filter(e->!VolumeAttachment.LifecycleState.Detached.equals(e.getLifecycleState()))
                .filter(e->Instance.LifecycleState.Running.equals(getInstanceState(e.getInstanceId()))).collect(Collectors.toList());
        // Example: one Detached attachment and one Attached to a Stopped instance. The first is
        // filtered out and the second fails the Running test, so the list is empty and the result
        // is false.
        if (list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Makes one getInstance call and returns the current state without waiting for any transition.
     */
    Instance.LifecycleState getInstanceState(String instanceId) {
        GetInstanceRequest getInstanceRequest = GetInstanceRequest.builder()
                .instanceId(instanceId).build();
        GetInstanceResponse getInstanceResponse = computeClient.getInstance(getInstanceRequest);
        return getInstanceResponse.getInstance().getLifecycleState();
    }

    /**
     * Micronaut supplies both clients from the singletons built in ClientFactory.
     */
    public Bv(BlockstorageClient client, ComputeClient computeClient) {
        this.client = client;
        this.computeClient = computeClient;
    }

    // list volumes with the given tag that are not terminated and not attached to a running instance
    List<Volume> listBv(String compartment, String tagKey, String tagValue) throws IOException {
        ListVolumesRequest listVolumesRequest = ListVolumesRequest.builder()
                .compartmentId(compartment)
                .build();
        // The tag filter runs first, so only tagged volumes that are not Terminated reach
        // ifAttached and its extra calls. A volume without the key yields null from get, and
        // equals on null is false, so that volume is dropped. tagValue must be non-null because
        // equals is called on it.
        return client.listVolumes(listVolumesRequest).getItems().stream()
                .filter(e -> tagValue.equals(e.getFreeformTags().get(tagKey)))
                .filter(e -> ! e.getLifecycleState().equals(Volume.LifecycleState.Terminated))
                .filter(e -> !ifAttached(compartment,e.getId()))
                .collect(Collectors.toList());
    }

    public static void main(String[] args) throws Exception {
    }

    /**
     * Matches only on the tag, with no lifecycle filter, so terminated tagged volumes are passed
     * to detachBv as well. Volumes are handled one at a time, and the method returns only after
     * every attachment has been waited on.
     */
    public void detachAll(String compartmentId, String freeTagKey, String freeTagValue) {
        ListVolumesRequest listVolumesRequest = ListVolumesRequest.builder()
                .compartmentId(compartmentId)
                .build();
        client.listVolumes(listVolumesRequest).getItems().stream()
                .filter(e -> freeTagValue.equals(e.getFreeformTags().get(freeTagKey)))
                .forEach(e->detachBv(compartmentId,e.getId()));
    }
}
