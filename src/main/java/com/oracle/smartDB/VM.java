/*
 * Launches and terminates compute instances. makeVm gets the availability domain from Identity,
 * puts the same freeform tag on both the instance and its VNIC, places sshPubkey in the instance
 * metadata, and blocks until the instance is Running. deleteVm finds the instances in a
 * compartment that carry a tag and terminates each through terminateVm. No method in this class
 * assigns sshPubkey, freeTagKey or freeTagValue, so code in the package must set them before
 * makeVm is called.
 */
package com.oracle.smartDB;

import com.oracle.bmc.ConfigFileReader;
import com.oracle.bmc.auth.AuthenticationDetailsProvider;
import com.oracle.bmc.auth.ConfigFileAuthenticationDetailsProvider;
import com.oracle.bmc.core.ComputeClient;
import com.oracle.bmc.core.model.CreateVnicDetails;
import com.oracle.bmc.core.model.Instance;
import com.oracle.bmc.core.model.LaunchInstanceDetails;
import com.oracle.bmc.core.model.LaunchInstanceShapeConfigDetails;
import com.oracle.bmc.core.requests.GetInstanceRequest;
import com.oracle.bmc.core.requests.LaunchInstanceRequest;
import com.oracle.bmc.core.requests.ListInstancesRequest;
import com.oracle.bmc.core.requests.TerminateInstanceRequest;
import com.oracle.bmc.core.responses.LaunchInstanceResponse;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.io.IOException;
import java.util.HashMap;

@Singleton
public class VM {

    ComputeClient client;

    @Inject
    Identity identity;

    /**
     * Written into the instance metadata under ssh_authorized_keys. A null here is stored as a
     * null map value.
     */
    String sshPubkey;
    /**
     * freeTagKey and freeTagValue are read inside the map initializers, so their values at the
     * time of the makeVm call are what get tagged.
     */
    String freeTagKey;
    String freeTagValue;

    public VM(ComputeClient computeClient) {
        client = computeClient;
    }

    /**
     * ocpu and mem arrive as strings and are parsed with Float.valueOf. For example, "2" and "16"
     * become 2.0 OCPUs and 16.0 GB, while a non-numeric string throws NumberFormatException before
     * any request is sent.
     */
    String makeVm(String compartId, String subnetId, String shape, String ocpu, String mem, String imageId,String vmName) throws Exception {

        String adName = identity.getAd(compartId);

        LaunchInstanceDetails launchInstanceDetails = LaunchInstanceDetails.builder()
                .availabilityDomain(adName)
                .compartmentId(compartId)
                .createVnicDetails(CreateVnicDetails.builder()
                        .assignPublicIp(true)
                        .assignPrivateDnsRecord(true)
                        .displayName(vmName)
                        .freeformTags(new HashMap<String, String>() {{
                            // The VNIC gets the same tag as the instance, although deleteVm
                            // matches only the instance tag.
                            put(freeTagKey, freeTagValue);
                        }})
                        .subnetId(subnetId)
                        .build())
                .displayName(vmName)
                .extendedMetadata(new HashMap<String, Object>() {{
                    put("EXAMPLE_KEY_Ehfw9", "EXAMPLE--Value");
                }})
                .freeformTags(new HashMap<String, String>() {{
                    // deleteVm later selects instances by this tag.
                    put(freeTagKey, freeTagValue);
                }})
                .imageId(imageId)
                .metadata(new HashMap<String, String>() {{
                    put("ssh_authorized_keys", sshPubkey);
                }})
                .shape(shape)
                .shapeConfig(LaunchInstanceShapeConfigDetails.builder().ocpus(Float.valueOf(ocpu))
                        .memoryInGBs(Float.valueOf(mem)).build())
                .build();

        LaunchInstanceRequest launchInstanceRequest = LaunchInstanceRequest.builder()
                .launchInstanceDetails(launchInstanceDetails)
                .build();

        LaunchInstanceResponse response = client.launchInstance(launchInstanceRequest);
        GetInstanceRequest getInstanceRequest = GetInstanceRequest.builder()
                .instanceId(response.getInstance().getId())
                .build();

        // Blocks until the waiter sees Running, and then returns the id taken from the launch
        // response.
        client.getWaiters().forInstance(getInstanceRequest, Instance.LifecycleState.Running).execute();
        return response.getInstance().getId();
    }

    /**
     * Builds a separate client from the default config and closes it once the request is sent.
     * preserveBootVolume false deletes the boot volume along with the instance. The call returns
     * without waiting for termination.
     */
    void terminateVm(String id) throws IOException {
        // Parses the default config again on each call, and an IOException propagates to the
        // caller.
        ConfigFileReader.ConfigFile configFile = ConfigFileReader.parseDefault();
        final AuthenticationDetailsProvider provider
                = new ConfigFileAuthenticationDetailsProvider(configFile);
        final ComputeClient client = ComputeClient.builder()
                .build(provider);

        TerminateInstanceRequest terminateInstanceRequest = TerminateInstanceRequest.builder()
                .instanceId(id)
                .preserveBootVolume(false)
                .build();
        client.terminateInstance(terminateInstanceRequest);
        client.close();

    }

    /**
     * Each matching instance gets its own terminateVm call, so N matches mean N config parses and
     * N clients. An IOException is printed and the loop goes on. The method returns before any
     * instance finishes terminating, because terminateVm does not wait.
     */
    void deleteVm(String compart, String tagKey, String tagValue) throws IOException {
        ListInstancesRequest listInstancesRequest = ListInstancesRequest.builder().compartmentId(compart).build();
        // tagValue must be non-null, and instances lacking the key give null from get and are
        // skipped.
        client.listInstances(listInstancesRequest).getItems().stream()
                .filter(e->tagValue.equals(e.getFreeformTags().get(tagKey)))
                .forEach(x->{
                    try {
                        terminateVm(x.getId());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });


    }

    public static void main(String[] args) throws Exception {
    }
}
